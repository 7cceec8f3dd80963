// Stand-in for the game's LivingEntity: health, absorption, attributes, effects, equipment, the hurt pipeline and death.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain = new Brain<>();

    private float health;
    private float absorption;
    public boolean f_20890_;
    public int f_20919_;
    public int f_20916_;
    @Nullable protected Player f_20888_;
    protected int f_20889_;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND;
    @Nullable private java.util.Collection<ItemEntity> capturedDrops;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : m_21183_().m_22265_());
        this.health = m_21233_();
    }

    @Override
    protected void m_8097_() { }

    public Brain<?> m_6274_() { return brain; }

    // ---- attributes ------------------------------------------------------------------------

    public AttributeMap m_21204_() { return attributes; }

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }

    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }

    public double m_21172_(Attribute attribute) { return attributes.m_22185_(attribute); }

    /**
     * The loader's own living attributes, such as swim speed and entity gravity, are left out,
     * though the game with the loader adds them here.
     */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    // ---- health ----------------------------------------------------------------------------

    public float m_21223_() { return health; }

    public void m_21153_(float value) { this.health = Math.max(0.0F, Math.min(value, m_21233_())); }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public float m_6103_() { return absorption; }

    public void m_7911_(float value) { this.absorption = Math.max(0.0F, value); }

    /**
     * No heal event is posted, so listeners cannot change or cancel healing as they can in the
     * game.
     */
    public void m_5634_(float amount) {
        if (m_21223_() > 0.0F) m_21153_(m_21223_() + amount);
    }

    public boolean m_21224_() { return m_21223_() <= 0.0F; }

    @Override
    public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }

    /**
     * Armour items add their defence straight from the stack here; in the game worn armour counts
     * only through the attribute modifiers it applies.
     */
    public int m_21230_() {
        double armor = m_21133_(Attributes.f_22284_);
        for (ItemStack stack : m_6168_()) {
            if (stack.m_41720_() instanceof ArmorItem item) armor += item.m_40404_();
        }
        return (int) Math.floor(armor);
    }

    protected double armorToughness() {
        double toughness = attributes.m_22171_(Attributes.f_22285_) ? m_21133_(Attributes.f_22285_) : 0.0;
        for (ItemStack stack : m_6168_()) {
            if (stack.m_41720_() instanceof ArmorItem item) toughness += item.m_40405_();
        }
        return toughness;
    }

    public MobType m_6336_() { return MobType.f_21640_; }

    /**
     * Head yaw is ignored here, where the game stores it.
     */
    @Override
    public void m_5616_(float yHeadRot) { }

    @Override
    public void m_146922_(float yRot) {
        super.m_146922_(yRot);
    }

    // ---- effects ---------------------------------------------------------------------------

    public boolean m_7292_(MobEffectInstance instance) { return m_147207_(instance, null); }

    public boolean m_147207_(MobEffectInstance instance, @Nullable Entity source) {
        if (!m_7301_(instance)) return false;
        MobEffectInstance existing = activeEffects.get(instance.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, existing, instance, source));
        if (existing == null) {
            activeEffects.put(instance.m_19544_(), instance);
            instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
            return true;
        }
        if (existing.m_19558_(instance)) {
            existing.m_19544_().m_6386_(this, attributes, existing.m_19564_());
            existing.m_19544_().m_6385_(this, attributes, existing.m_19564_());
            return true;
        }
        return false;
    }

    /** canBeAffected: the loader's Applicable event decides first (DENY refuses, ALLOW accepts). */
    public boolean m_7301_(MobEffectInstance instance) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(event);
        // A DEFAULT result accepts any effect here, while the game then still refuses Regeneration
        // and Poison on undead mobs.
        return event.getResult() != Event.Result.DENY;
    }

    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect, activeEffects.get(effect)))) return false;
        return removeEffectNoUpdate(effect);
    }

    private boolean removeEffectNoUpdate(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        effect.m_6386_(this, attributes, removed.m_19564_());
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }

    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }

    protected void m_21217_() {
        Iterator<Map.Entry<MobEffect, MobEffectInstance>> it = activeEffects.entrySet().iterator();
        List<MobEffectInstance> expired = new ArrayList<>();
        while (it.hasNext()) {
            MobEffectInstance instance = it.next().getValue();
            if (!instance.m_19552_(this, () -> { })) expired.add(instance);
        }
        if (!m_9236_().f_46443_) {
            for (MobEffectInstance instance : expired) {
                MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance));
                removeEffectNoUpdate(instance.m_19544_());
            }
        }
    }

    // ---- equipment -------------------------------------------------------------------------

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> armor = new ArrayList<>(4);
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            armor.add(m_6844_(slot));
        }
        return armor;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public InteractionHand m_7655_() { return f_20912_; }

    public void m_6674_(InteractionHand hand) {
        this.f_20912_ = hand;
    }

    /**
     * Empty here; the game starts the arm swing and sends its animation.
     */
    public void m_21190_(InteractionHand hand) { }

    // ---- using items -----------------------------------------------------------------------

    /** startUsingItem: the held stack is used for its use duration (a bow draws). */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        // No use-start or use-stop event is posted here or on release, so listeners cannot change
        // the duration or cancel as they can in the game.
        if (stack.m_41619_() || m_6117_()) return;
        this.useItem = stack;
        this.useItemRemaining = stack.m_41720_().m_8105_(stack);
        this.f_20912_ = hand;
    }

    public boolean m_6117_() { return !useItem.m_41619_(); }

    /** releaseUsingItem: the item is told how long was left (a bow fires). */
    public void m_21253_() {
        if (!useItem.m_41619_()) useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        m_5810_();
    }

    public void m_5810_() {
        this.useItem = ItemStack.f_41583_;
        this.useItemRemaining = 0;
    }

    public void m_21166_(EquipmentSlot slot) { }

    /** The ammunition this entity would use for the given weapon (none by default). */
    public ItemStack m_6298_(ItemStack weapon) { return ItemStack.f_41583_; }

    // ---- combat memory ---------------------------------------------------------------------

    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }

    public void m_6703_(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    @Nullable public LivingEntity m_21214_() { return lastHurtMob; }
    public int m_21215_() { return lastHurtMobTimestamp; }

    public void m_21335_(@Nullable Entity entity) {
        this.lastHurtMob = entity instanceof LivingEntity living ? living : null;
        this.lastHurtMobTimestamp = f_19797_;
    }

    // ---- hurt pipeline ---------------------------------------------------------------------

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // There is no invulnerability window after a hit and no fire-resistance, shield or
        // knockback handling, so every call that gets past these checks deals its full damage,
        // unlike the game.
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source)) return false;
        if (m_9236_().f_46443_) return false;
        if (m_21224_()) return false;

        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) {
            m_6703_(living);
            living.m_21335_(this);
        }
        if (attacker instanceof Player player) {
            this.f_20888_ = player;
            this.f_20889_ = 100;
        }
        this.f_20916_ = 10;
        this.f_19864_ = true;
        m_6475_(source, amount);

        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** actuallyHurt: hurt event, armour, protection, damage event, then absorption and health. */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return;

        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);

        // The damage event sees the amount before absorption; the game takes absorption off first
        // and posts this event with only what is left for health.
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return;
        amount = damage.getAmount();
        if (amount <= 0.0F) return;

        float afterAbsorption = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - afterAbsorption));
        if (afterAbsorption != 0.0F) m_21153_(m_21223_() - afterAbsorption);
    }

    /** getDamageAfterArmorAbsorb. */
    protected float m_21161_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.BYPASSES_ARMOR)) return amount;
        m_6472_(source, amount);
        float armor = m_21230_();
        float toughness = (float) armorToughness();
        float t = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(armor - amount / t, 20.0F));
        return amount * (1.0F - effective / 25.0F);
    }

    /** hurtArmor: nothing for plain living entities. */
    protected void m_6472_(DamageSource source, float amount) { }

    /** getDamageAfterMagicAbsorb: Resistance, then protection enchantments. */
    protected float m_6515_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268413_)) return amount;
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null && !source.m_269533_(DamageTypeTags.BYPASSES_RESISTANCE)) {
            int points = (resistance.m_19564_() + 1) * 5;
            amount = Math.max(amount * (25 - points) / 25.0F, 0.0F);
        }
        if (amount <= 0.0F) return 0.0F;
        if (source.m_269533_(DamageTypeTags.BYPASSES_ENCHANTMENTS)) return amount;
        int protection = EnchantmentHelper.m_44856_(m_6168_(), source);
        if (protection > 0) amount = amount * (1.0F - Math.max(0, Math.min(protection, 20)) / 25.0F);
        return amount;
    }

    /** causeFallDamage: the fall event may change or cancel it. */
    @Override
    public boolean m_142535_(float distance, float multiplier, @Nullable DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // Jump Boost is not taken off the distance here, unlike the game. Example: 10 blocks with
        // multiplier 1 gives ceil(7) = 7 damage.
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        m_6469_(source != null ? source : m_269291_().m_268989_(), damage);
        return true;
    }

    // ---- death -----------------------------------------------------------------------------

    /** die: the death event first (cancel keeps it alive), then drops and experience. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        this.f_20890_ = true;
        if (m_9236_() instanceof ServerLevel) m_6668_(source);
        m_20124_(Pose.DYING);
    }

    /** dropAllDeathLoot: custom loot, equipment and experience, all through the drops event. */
    protected void m_6668_(DamageSource source) {
        Entity killer = source.m_7639_();
        // Looting comes straight from the killer's main-hand enchantment, without the loader's
        // looting-level event the game posts, and the doMobLoot rule is not checked.
        int looting = killer instanceof LivingEntity living
                ? EnchantmentHelper.m_44843_(Enchantments.f_44982_, living.m_21205_()) : 0;
        boolean recentlyHit = f_20889_ > 0;
        captureDrops(new ArrayList<>());
        m_7625_(source, recentlyHit);
        m_7472_(source, looting, recentlyHit);
        m_5907_();
        m_21226_();
        Collection<ItemEntity> drops = captureDrops(null);
        LivingDropsEvent event = new LivingDropsEvent(this, source, drops, looting, recentlyHit);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            for (ItemEntity item : drops) m_9236_().m_7967_(item);
        }
    }

    /** getLootTable: entities/<type path> in the type's namespace. */
    public ResourceLocation m_5743_() {
        ResourceLocation type = EntityType.m_20613_(m_6095_());
        return new ResourceLocation(type.getNamespace(), "entities/" + type.getPath());
    }

    /** dropFromLootTable: the tables hold nothing here; the global loot modifiers add to the roll, which is dropped. */
    protected void m_7625_(DamageSource source, boolean recentlyHit) {
        if (m_9236_() instanceof ServerLevel sl) {
            LootModifierManager.apply(new ObjectArrayList<>(), new LootContext(sl, m_5743_())).forEach(this::m_19983_);
        }
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) { }

    protected void m_5907_() { }

    protected void m_21226_() {
        if (!(m_9236_() instanceof ServerLevel)) return;
        if (!(m_6124_() || f_20889_ > 0 && m_6149_())) return;
        LivingExperienceDropEvent event = new LivingExperienceDropEvent(this, f_20888_, m_213860_());
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        int xp = event.getDroppedExperience();
        // All the experience goes into one orb; the game splits the amount into several orbs.
        if (xp > 0) m_9236_().m_7967_(new ExperienceOrb(m_9236_(), m_20185_(), m_20186_(), m_20189_(), xp));
    }

    public int m_213860_() { return 0; }

    protected boolean m_6124_() { return false; }

    protected boolean m_6149_() { return true; }

    @Override
    @Nullable
    public Collection<ItemEntity> captureDrops() { return capturedDrops; }

    @Nullable
    public Collection<ItemEntity> captureDrops(@Nullable Collection<ItemEntity> value) {
        Collection<ItemEntity> previous = capturedDrops;
        capturedDrops = value;
        return previous;
    }

    /** tickDeath: removed 20 ticks after dying. */
    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    // ---- sounds and size -------------------------------------------------------------------

    @Nullable protected SoundEvent m_7975_(DamageSource source) { return null; }

    /**
     * Hurt and death sounds are null here; the game's defaults are its generic hurt and death
     * sounds.
     */
    @Nullable protected SoundEvent m_5592_() { return null; }

    @Override
    protected float m_6380_(Pose pose, EntityDimensions size) { return m_6431_(pose, size); }

    protected float m_6431_(Pose pose, EntityDimensions size) { return size.f_20378_ * 0.85F; }

    // ---- tick ------------------------------------------------------------------------------

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        m_8107_();
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        m_21217_();
        if (m_21223_() > m_21233_()) m_21153_(m_21233_());
        // Running out only ends the use; for items not used on release the game finishes it
        // instead, calling the item's finishUsingItem so food is eaten, which never happens here.
        if (m_6117_() && --useItemRemaining <= 0) m_5810_();
        if (f_20916_ > 0) f_20916_--;
        if (m_21224_()) m_6153_();
        if (f_20889_ > 0) {
            f_20889_--;
        } else {
            f_20888_ = null;
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            m_6703_(null);
        }
    }

    /** aiStep: moves by the current motion (horizontally, and down onto blocks); the motion then fades. */
    public void m_8107_() {
        net.minecraft.world.phys.Vec3 motion = m_20184_();
        if (motion.m_82556_() < 1.0E-8) {
            if (motion.m_82556_() != 0) m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
            return;
        }
        // Gravity is never applied: upward motion is dropped unless no-gravity is set, and motion
        // fades by 0.6 a tick, whereas the game's travel pulls down by 0.08 and scales horizontal
        // motion by block friction times 0.91.
        double dy = motion.f_82480_ < 0 || m_20068_() ? motion.f_82480_ : 0.0;
        m_6478_(MoverType.SELF, new net.minecraft.world.phys.Vec3(motion.f_82479_, dy, motion.f_82481_));
        m_20256_(motion.m_82490_(0.6));
    }

    // ---- save / load -----------------------------------------------------------------------

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        tag.m_128350_("AbsorptionAmount", m_6103_());
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", f_20919_);
        tag.m_128365_("Attributes", attributes.m_22180_());
        if (!activeEffects.isEmpty()) {
            net.minecraft.nbt.ListTag effects = new net.minecraft.nbt.ListTag();
            for (MobEffectInstance instance : activeEffects.values()) effects.add(instance.m_19555_(new CompoundTag()));
            tag.m_128365_("ActiveEffects", effects);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128441_("Attributes")) attributes.m_22168_(tag.m_128437_("Attributes", 10));
        if (tag.m_128441_("ActiveEffects")) {
            for (net.minecraft.nbt.Tag t : tag.m_128437_("ActiveEffects", 10)) {
                MobEffectInstance instance = MobEffectInstance.m_19560_((CompoundTag) t);
                if (instance != null) activeEffects.put(instance.m_19544_(), instance);
            }
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        f_20916_ = tag.m_128451_("HurtTime");
        f_20919_ = tag.m_128451_("DeathTime");
    }
}
