// Stand-in for the game's Level: block states by position, block entities and tickers, entities, particles, sounds, game events.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.VanillaGameEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = dimensionKey("overworld");
    public static final ResourceKey<Level> f_46429_ = dimensionKey("the_nether");
    public static final ResourceKey<Level> f_46430_ = dimensionKey("the_end");

    /** isClientSide */
    public final boolean f_46443_;
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    protected long gameTime;

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();

    private Holder<Biome> biome = biomeHolder(new ResourceLocation("plains"));
    private final Map<BlockPos, Holder<Biome>> biomeAt = new HashMap<>();
    private final Scoreboard scoreboard = new Scoreboard();
    private final DamageSources damageSources = new DamageSources();

    /** What was shown or heard here, in order (particles, sounds, game events that were not cancelled). */
    public final List<ParticleRecord> particles = new ArrayList<>();
    public final List<SoundRecord> sounds = new ArrayList<>();
    public final List<GameEventRecord> gameEvents = new ArrayList<>();

    public record ParticleRecord(ParticleOptions type, double x, double y, double z, int count,
                                 double dx, double dy, double dz, double speed, @Nullable Player target) {}

    public record SoundRecord(@Nullable Player except, double x, double y, double z, SoundEvent sound,
                              SoundSource source, float volume, float pitch) {}

    public record GameEventRecord(GameEvent event, Vec3 pos, GameEvent.Context context) {}

    protected Level(boolean clientSide, ResourceKey<Level> dimension, long seed) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.f_46441_ = RandomSource.m_216335_(seed);
    }

    public static ResourceKey<Level> dimensionKey(String path) {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation(path));
    }

    private static Holder<Biome> biomeHolder(ResourceLocation id) {
        return Holder.of(id, new Biome(id));
    }

    // ---- identity, time, services ---------------------------------------------------------

    @Override
    public boolean m_5776_() { return f_46443_; }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public long m_46467_() { return gameTime; }

    @Nullable
    public MinecraftServer m_7654_() { return null; }

    public DamageSources m_269111_() { return damageSources; }

    /**
     * Always hands back the same static RegistryAccess, whereas the game's level returns the
     * registry access it was built with.
     */
    public RegistryAccess m_9598_() { return RegistryAccess.f_243945_; }

    public Scoreboard m_6188_() { return scoreboard; }

    // ---- biomes -----------------------------------------------------------------------------

    public Holder<Biome> m_204166_(BlockPos pos) {
        // The game derives biomes from its biome source for four-block cells; here a per-position
        // map is read first, then the one level-wide biome set by the host.
        return biomeAt.getOrDefault(pos.m_7949_(), biome);
    }

    /** Host: the biome of the whole level, by id (e.g. minecraft:deep_dark). */
    public void setBiome(ResourceLocation id) { this.biome = biomeHolder(id); }

    /** Host: the biome at one block position. */
    public void setBiome(BlockPos pos, ResourceLocation id) { biomeAt.put(pos.m_7949_(), biomeHolder(id)); }

    // ---- blocks -----------------------------------------------------------------------------

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        // Any position without a stored state reads as plain air at every height, where the game
        // gives void air outside the build limits.
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /** setBlock: stores the state; the old block's onRemove runs and a block with an entity gets one. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: unlike the game there are no neighbour or shape updates, no
        // client sync and no lighting.
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(key);
        else blocks.put(key, state);
        if (!f_46443_) old.m_60753_(this, key, state, false);
        if (state.m_155947_()) {
            BlockEntity be = blockEntities.get(key);
            if (be == null || !be.m_58903_().m_155262_(state)) {
                BlockEntity made = ((EntityBlock) state.m_60734_()).m_142194_(key, state);
                if (made != null) m_151523_(made);
            } else {
                be.m_155250_(state);
                updateTicker(be);
            }
        }
        return true;
    }


    /** destroyBlock: drops (as item entities) when asked, sets air, and announces BLOCK_DESTROY. */
    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity entity) {
        // Unlike the game, this always leaves air (not the broken block's fluid) and fires no
        // break-effect level event.
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) {
            BlockEntity be = state.m_155947_() ? m_7702_(pos) : null;
            Block.m_49881_(state, this, pos, be, entity, ItemStack.f_41583_);
        }
        boolean changed = m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        if (changed) m_220407_(GameEvent.BLOCK_DESTROY, Vec3.m_82512_(pos), GameEvent.Context.m_223719_(entity, state));
        return changed;
    }

    // ---- block entities ---------------------------------------------------------------------

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** Host: the block entities here. */
    public List<BlockEntity> blockEntities() { return new ArrayList<>(blockEntities.values()); }

    /** setBlockEntity: binds it to this level and asks its block for a ticker. */
    public void m_151523_(BlockEntity be) {
        // Unlike the game, it does not first check that the block state at this position has a
        // block entity.
        BlockPos key = be.m_58899_();
        BlockEntity old = blockEntities.put(key, be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this);
        be.m_6339_();
        updateTicker(be);
    }

    @SuppressWarnings("unchecked")
    private void updateTicker(BlockEntity be) {
        BlockState state = be.m_58900_();
        BlockEntityTicker<BlockEntity> ticker = state.m_60734_() instanceof EntityBlock eb
                ? (BlockEntityTicker<BlockEntity>) eb.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.m_58903_())
                : null;
        if (ticker != null) tickers.put(be.m_58899_(), ticker);
        else tickers.remove(be.m_58899_());
    }

    /** removeBlockEntity: marks it removed and drops its ticker. */
    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        tickers.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** Host: runs every block entity's ticker once. */
    public void tickBlockEntities() {
        // Unlike the game, the ticker runs without checking that the block entity's type is still
        // valid for the current block state.
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = blockEntities.get(e.getKey());
            if (be == null || be.m_58901_()) continue;
            e.getValue().m_155252_(this, e.getKey(), m_8055_(e.getKey()), be);
        }
    }

    // ---- collision and rays -----------------------------------------------------------------

    /** noCollision: no block's collision shape overlaps the box. */
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        // Only block shapes are tested; the game's noCollision also tests the world border and
        // entities with hard collision.
        int x1 = (int) Math.floor(box.f_82288_), x2 = (int) Math.floor(box.f_82291_ - 1.0E-7);
        int y1 = (int) Math.floor(box.f_82289_), y2 = (int) Math.floor(box.f_82292_ - 1.0E-7);
        int z1 = (int) Math.floor(box.f_82290_), z2 = (int) Math.floor(box.f_82293_ - 1.0E-7);
        for (int x = x1; x <= x2; x++) for (int y = y1; y <= y2; y++) for (int z = z1; z <= z2; z++) {
            BlockPos pos = new BlockPos(x, y, z);
            VoxelShape shape = m_8055_(pos).m_60812_(this, pos);
            for (AABB b : shape.m_83299_()) {
                if (b.m_82386_(x, y, z).m_82381_(box)) return false;
            }
        }
        return true;
    }

    // ---- entities ---------------------------------------------------------------------------

    /** addFreshEntity: posts EntityJoinLevelEvent; when not cancelled the entity is added. */
    public boolean m_7967_(Entity entity) {
        // Unlike the game's server level, an entity whose UUID is already present is not refused;
        // it overwrites the earlier map entries.
        if (entity.m_213877_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        addEntity(entity);
        return true;
    }

    /** Host: adds an entity without the join event (already-joined entities moving in, loading). */
    public void addEntity(Entity entity) {
        entity.m_284535_(this);
        entitiesById.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        entity.m_141960_(new EntityInLevelCallback() {
            @Override public void m_142044_() { }
            @Override public void m_142472_(Entity.RemovalReason reason) { removeEntity(entity); }
        });
    }

    /** Host: forgets an entity (it was removed or left this level). */
    public void removeEntity(Entity entity) {
        if (entitiesById.get(entity.m_19879_()) == entity) entitiesById.remove(entity.m_19879_());
        if (entitiesByUuid.get(entity.m_20148_()) == entity) entitiesByUuid.remove(entity.m_20148_());
        entity.m_141960_(EntityInLevelCallback.f_156799_);
    }

    /** getEntity by id */
    @Nullable
    public Entity m_6815_(int id) { return entitiesById.get(id); }

    /** Host: the entity with this UUID in this level, or null. */
    @Nullable
    public Entity entityByUuid(UUID uuid) { return entitiesByUuid.get(uuid); }

    /** Host: every entity in this level, in the order they joined. */
    public List<Entity> entities() { return new ArrayList<>(entitiesById.values()); }

    public <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (clazz.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box)) {
                T t = clazz.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> clazz, AABB box) {
        return m_6443_(clazz, box, e -> true);
    }

    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, e -> e != except && filter.test(e));
    }

    /** players */
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** getNearestPlayer within distance (negative: any distance); spectators never count. */
    @Nullable
    public Player m_45924_(double x, double y, double z, double distance, boolean noCreative) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || noCreative && p.m_7500_()) continue;
            double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z;
            double sq = dx * dx + dy * dy + dz * dz;
            if ((distance < 0.0 || sq < distance * distance) && sq < bestSq) {
                best = p;
                bestSq = sq;
            }
        }
        return best;
    }

    /** getPlayerByUUID */
    @Nullable
    public Player m_46003_(UUID uuid) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }

    /** Host: one tick of every entity here (a player's tick posts its own tick events); removed ones are dropped after. */
    public void tickEntities() {
        for (Entity e : entities()) {
            if (!e.m_213877_()) e.m_8119_();
        }
        for (Entity e : entities()) if (e.m_213877_()) removeEntity(e);
    }

    // ---- particles, sounds, game events -----------------------------------------------------

    /** addParticle: recorded (the client shows it). */
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        // The game's base Level ignores this call; the stub keeps every call in the particles
        // list.
        particles.add(new ParticleRecord(type, x, y, z, 1, dx, dy, dz, 0.0, null));
    }

    /** playSound at a block position's centre. */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** playSound at a point: recorded. */
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Posts no Forge sound event and sends nothing to players, unlike the game's server level;
        // the call is only recorded.
        sounds.add(new SoundRecord(except, x, y, z, sound, source, volume, pitch));
    }

    /** gameEvent: posts VanillaGameEvent; when not cancelled it is recorded as heard. */
    public void m_220407_(GameEvent event, Vec3 pos, GameEvent.Context context) {
        // Cancellation works as in Forge, but the event is never dispatched to game event
        // listeners; it is only recorded.
        if (MinecraftForge.EVENT_BUS.post(new VanillaGameEvent(this, event, pos, context))) return;
        gameEvents.add(new GameEventRecord(event, pos, context));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
