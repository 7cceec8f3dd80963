// Stand-in for the game's EntityType: factory, size, category and key of an entity kind; the vanilla types the mod names.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.jodah.typetools.TypeResolver;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagRegistry;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** The vanilla types, by key, in declaration order (also registered under "minecraft" in the loader's registry). */
    private static final Map<ResourceLocation, EntityType<?>> VANILLA = new LinkedHashMap<>();

    public static final EntityType<Arrow> f_20548_ = vanilla("arrow", Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F), Arrow.class);
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20698_().m_20699_(0.0F, 0.0F), LightningBolt.class);
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F), ItemEntity.class);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = vanilla("experience_orb", Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F), ExperienceOrb.class);
    public static final EntityType<Player> f_20532_ = vanilla("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20698_().m_20699_(0.6F, 1.8F), Player.class);
    // Vanilla mobs the jobs are tried on (their attribute suppliers are in DefaultAttributes).
    public static final EntityType<Zombie> ZOMBIE = vanilla("zombie", Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F), Zombie.class);
    public static final EntityType<Skeleton> SKELETON = vanilla("skeleton", Builder.<Skeleton>m_20704_(Skeleton::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F), Skeleton.class);
    public static final EntityType<Drowned> DROWNED = vanilla("drowned", Builder.<Drowned>m_20704_(Drowned::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F), Drowned.class);
    public static final EntityType<Warden> WARDEN = vanilla("warden", Builder.<Warden>m_20704_(Warden::new, MobCategory.MONSTER).m_20699_(0.9F, 2.9F).m_20719_(), Warden.class);
    public static final EntityType<Hoglin> HOGLIN = vanilla("hoglin", Builder.<Hoglin>m_20704_(Hoglin::new, MobCategory.MONSTER).m_20699_(1.3965F, 1.4F), Hoglin.class);
    public static final EntityType<EnderDragon> ENDER_DRAGON = vanilla("ender_dragon", Builder.<EnderDragon>m_20704_(EnderDragon::new, MobCategory.MONSTER).m_20719_().m_20699_(16.0F, 8.0F), EnderDragon.class);

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean serialize;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final String buildId;
    private Class<? extends Entity> baseClass;

    private EntityType(@Nullable EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions,
                       boolean serialize, boolean fireImmune, int clientTrackingRange, int updateInterval, String buildId) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.serialize = serialize;
        this.fireImmune = fireImmune;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.buildId = buildId;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder, Class<T> cls) {
        EntityType<T> type = builder.m_20712_(name);
        type.baseClass = cls;
        VANILLA.put(new ResourceLocation("minecraft", name), type);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    @Nullable
    public static ResourceLocation m_20613_(EntityType<?> type) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (key != null) return key;
        for (Map.Entry<ResourceLocation, EntityType<?>> e : VANILLA.entrySet()) {
            if (e.getValue() == type) return e.getKey();
        }
        // A type found in neither registry gives null here, while the game's defaulted entity
        // registry answers any unknown type with its default key, minecraft:pig.
        return null;
    }

    public static Optional<EntityType<?>> m_20632_(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        if (key == null) return Optional.empty();
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(key);
        if (type == null) type = VANILLA.get(key);
        return Optional.ofNullable(type);
    }

    public static Optional<EntityType<?>> m_20637_(CompoundTag tag) {
        return m_20632_(tag.m_128461_("id"));
    }

    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public EntityDimensions m_20680_() { return dimensions; }
    public boolean m_20584_() { return serialize; }
    public boolean m_20672_() { return fireImmune; }

    public String m_20675_() {
        ResourceLocation key = m_20613_(this);
        return key != null ? "entity." + key.m_135827_() + "." + key.m_135815_() : "entity.minecraft." + buildId;
    }

    public Component m_20676_() { return Component.m_237115_(m_20675_()); }

    /** The class the factory makes (resolved from the factory's type, else Entity). */
    public Class<? extends Entity> m_142225_() {
        if (baseClass == null) {
            Class<?> resolved = null;
            if (factory != null) {
                try {
                    resolved = TypeResolver.resolveRawArguments(EntityFactory.class, factory.getClass())[0];
                } catch (RuntimeException ignored) {
                    resolved = null;
                }
            }
            baseClass = resolved != null && Entity.class.isAssignableFrom(resolved)
                    ? resolved.asSubclass(Entity.class) : Entity.class;
        }
        return baseClass;
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        ResourceLocation key = m_20613_(this);
        return key != null && TagRegistry.contains(tag, key);
    }

    @Override
    public String toString() {
        ResourceLocation key = m_20613_(this);
        return key != null ? key.toString() : buildId;
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private boolean serialize = true;
        private boolean fireImmune;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(@Nullable EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        public Builder<T> m_20698_() {
            this.serialize = false;
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, dimensions, serialize, fireImmune, clientTrackingRange, updateInterval, id);
        }
    }
}
