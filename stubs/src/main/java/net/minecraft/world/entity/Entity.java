// Stand-in for the game's Entity: position, motion, box, ids, tick count, synched/persistent data, save/load, removal.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Entity {
    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean save;

        /**
         * The destroy flag is ignored here; in the game it decides whether removal also stops the
         * entity riding.
         */
        RemovalReason(boolean destroy, boolean save) {
            this.save = save;
        }

        public boolean m_146966_() { return save; }
    }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private String stringUUID = uuid.toString();
    protected final RandomSource f_19796_ = RandomSource.m_216335_(ThreadLocalRandom.current().nextLong());
    protected final SynchedEntityData f_19804_;

    public int f_19797_;
    public boolean f_19794_;
    public float f_19789_;
    public float f_19859_;
    public float f_19860_;
    public boolean f_19864_;

    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB bb;
    protected EntityDimensions dimensions;
    private float eyeHeight;
    private boolean onGround;
    private Pose pose = Pose.STANDING;

    private RemovalReason removalReason;
    private EntityInLevelCallback levelCallback = EntityInLevelCallback.f_156799_;
    private CompoundTag persistentData;
    private final Set<String> tags = new HashSet<>();
    private int remainingFireTicks;
    private int ticksFrozen;
    private boolean invulnerable, glowingTag, noGravity, silent, invisible, shiftKeyDown;
    @Nullable private Component customName;
    private boolean customNameVisible;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
        this.eyeHeight = m_6380_(Pose.STANDING, dimensions);
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);

    // ---- identity --------------------------------------------------------------------------

    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public String m_20149_() { return stringUUID; }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
        this.stringUUID = uuid.toString();
    }

    public String m_6302_() { return stringUUID; }

    public Level m_9236_() { return level; }

    public void m_284535_(Level level) { this.level = level; }

    @Nullable
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }

    public DamageSources m_269291_() { return level.m_269111_(); }

    public RandomSource m_217043_() { return f_19796_; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- names -----------------------------------------------------------------------------

    public Component m_7755_() {
        return customName != null ? customName : type.m_20676_();
    }

    @Nullable public Component m_7770_() { return customName; }
    public void m_6593_(@Nullable Component name) { this.customName = name; }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }

    // ---- position, rotation, motion --------------------------------------------------------

    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public Vec3 m_20182_() { return position; }
    public BlockPos m_20183_() { return blockPosition; }
    public double m_20227_(double scale) { return position.f_82480_ + m_20206_() * scale; }
    public double m_20188_() { return position.f_82480_ + eyeHeight; }
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }

    public void m_20343_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.m_274561_(x, y, z);
        levelCallback.m_142044_();
    }

    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
        m_20011_(dimensions.m_20384_(position));
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public void m_5616_(float yHeadRot) { }

    public Vec3 m_20154_() { return m_20171_(xRot, yRot); }
    /**
     * The partial tick is ignored: the game blends the previous and current rotation by it, while
     * this stub always uses the current one.
     */
    public Vec3 m_20252_(float partialTick) { return m_20154_(); }

    protected final Vec3 m_20171_(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cy = (float) Math.cos(yaw), sy = (float) Math.sin(yaw);
        float cp = (float) Math.cos(pitch), sp = (float) Math.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    /** getDirection: the horizontal facing from the yaw. */
    public Direction m_6350_() {
        int quarter = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return new Direction[]{Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[quarter];
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    public void m_246865_(Vec3 add) { m_20256_(deltaMovement.m_82549_(add)); }
    public void m_5997_(double x, double y, double z) { m_20256_(deltaMovement.m_82520_(x, y, z)); }

    /** Moves by the given offset; falling onto a non-air block lands (fall damage for the living). */
    public void m_6478_(MoverType mover, Vec3 delta) {
        if (delta.m_82556_() == 0) return;
        // Nothing collides here: the entity moves straight through blocks, and only a downward
        // move sets onGround, by testing whether the block just below is air, whereas the game
        // clips the motion against block shapes.
        m_6034_(m_20185_() + delta.f_82479_, m_20186_() + delta.f_82480_, m_20189_() + delta.f_82481_);
        if (delta.f_82480_ < 0) {
            f_19789_ -= (float) delta.f_82480_;
            boolean landed = level != null && !level.m_8055_(BlockPos.m_274561_(m_20185_(), m_20186_() - 1.0E-3, m_20189_())).m_60795_();
            onGround = landed;
            if (landed) {
                if (f_19789_ > 0) m_142535_(f_19789_, 1.0F, null);
                f_19789_ = 0;
            }
        }
    }

    public boolean m_142535_(float distance, float multiplier, @Nullable DamageSource source) { return false; }

    // ---- size and box ----------------------------------------------------------------------

    public AABB m_20191_() { return bb; }
    public void m_20011_(AABB bb) { this.bb = bb; }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    public void m_20124_(Pose pose) { this.pose = pose; }

    protected float m_6380_(Pose pose, EntityDimensions size) { return size.f_20378_ * 0.85F; }

    // ---- distances -------------------------------------------------------------------------

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); }
    public double m_20238_(Vec3 pos) { return position.m_82557_(pos); }
    public double m_20275_(double x, double y, double z) { return m_20238_(new Vec3(x, y, z)); }

    /** Ray from the eyes along the view vector to the first non-air block within the distance. */
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        Vec3 from = m_146892_();
        Vec3 dir = m_20252_(partialTick);
        double step = 0.05;
        BlockPos last = null;
        // Marches in 0.05 steps and takes any non-air block as a full cube, ignoring the fluids
        // flag; the game clips against the real block shapes and, when asked, fluid shapes.
        for (double d = 0; d <= distance; d += step) {
            Vec3 at = from.m_82549_(dir.m_82490_(d));
            BlockPos pos = BlockPos.m_274446_(at);
            if (pos.equals(last)) continue;
            if (!level.m_8055_(pos).m_60795_()) {
                Direction face = last == null ? nearest(-dir.f_82479_, -dir.f_82480_, -dir.f_82481_)
                        : nearest(last.m_123341_() - pos.m_123341_(), last.m_123342_() - pos.m_123342_(), last.m_123343_() - pos.m_123343_());
                return new BlockHitResult(at, face, pos, false);
            }
            last = pos;
        }
        Vec3 end = from.m_82549_(dir.m_82490_(distance));
        return BlockHitResult.m_82426_(end, nearest(dir.f_82479_, dir.f_82480_, dir.f_82481_), BlockPos.m_274446_(end));
    }

    private static Direction nearest(double x, double y, double z) {
        Direction best = Direction.NORTH;
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : Direction.values()) {
            double dot = d.m_122429_() * x + d.m_122430_() * y + d.m_122431_() * z;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    // ---- flags -----------------------------------------------------------------------------

    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }
    public boolean m_20145_() { return invisible; }
    public void m_146915_(boolean glowing) { this.glowingTag = glowing; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }

    public boolean m_5825_() { return type.m_20672_(); }

    public int m_20094_() { return remainingFireTicks; }
    /**
     * The game first lowers the ticks for a living entity by its fire protection enchantment; this
     * stub does not.
     */
    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }
    public void m_20095_() { remainingFireTicks = 0; }
    public boolean m_6060_() { return !m_5825_() && remainingFireTicks > 0; }
    public int m_146888_() { return ticksFrozen; }
    public void m_146917_(int ticks) { this.ticksFrozen = ticks; }

    // ---- behaviour hooks -------------------------------------------------------------------

    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_5829_() { return false; }
    public boolean m_6097_() { return true; }

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** playerTouch: a player's box touches this entity (items and arrows get picked up). */
    public void m_6123_(Player player) { }

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        f_19864_ = true;
        return false;
    }

    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }

    /**
     * Null here, whereas the game builds the packet that spawns this entity on clients.
     */
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    @Nullable
    public PlayerTeam m_5647_() {
        return level == null ? null : level.m_6188_().m_83500_(m_6302_());
    }

    public boolean m_7307_(Entity other) {
        PlayerTeam mine = m_5647_();
        return mine != null && mine == other.m_5647_();
    }

    @Nullable
    public ItemEntity m_19983_(ItemStack stack) { return m_5552_(stack, 0.0F); }

    @Nullable
    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level == null || level.f_46443_) return null;
        // Unlike the game, the item is not given its default pickup delay.
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_() + yOffset, m_20189_(), stack);
        // captureDrops always returns null in this stub, so drops always go to the level; under
        // Forge it returns the collection while drops are being captured.
        if (captureDrops() != null) captureDrops().add(item);
        else level.m_7967_(item);
        return item;
    }

    /** The loader's drop capture list (null when drops go straight to the level). */
    @Nullable
    public java.util.Collection<ItemEntity> captureDrops() { return null; }

    // ---- tick ------------------------------------------------------------------------------

    public void m_8119_() { m_6075_(); }

    /**
     * Of the game's base tick only the fire countdown is kept: fire-immune entities lose one tick
     * at a time instead of four, burning counts down on clients too, and water, lava and falling
     * below the world are not handled.
     */
    public void m_6075_() {
        f_19797_++;
        f_19859_ = yRot;
        f_19860_ = xRot;
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0 && !m_5825_() && level != null && !level.f_46443_) m_6469_(m_269291_().onFire(), 1.0F);
            remainingFireTicks--;
        }
    }

    // ---- removal ---------------------------------------------------------------------------

    public boolean m_6084_() { return !m_213877_(); }
    public boolean m_213877_() { return removalReason != null; }

    public void m_142687_(RemovalReason reason) { m_142467_(reason); }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    public void m_142467_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        levelCallback.m_142472_(reason);
    }

    public void m_141960_(EntityInLevelCallback callback) { this.levelCallback = callback; }

    // ---- save / load -----------------------------------------------------------------------

    @Nullable
    public final String m_20078_() {
        if (!type.m_20584_()) return null;
        net.minecraft.resources.ResourceLocation key = EntityType.m_20613_(type);
        return key == null ? null : key.toString();
    }

    public boolean m_20086_(CompoundTag tag) {
        String id = m_20078_();
        if (id == null || m_213877_() && !removalReason.m_146966_()) return false;
        tag.m_128359_("id", id);
        m_20240_(tag);
        return true;
    }

    /**
     * Pos and Motion are stored as compounds keyed X, Y, Z, Rotation as one keyed Yaw and Pitch,
     * and the custom name as plain text, whereas the game writes number lists and JSON; m_20258_
     * below reads only this layout, so the two formats cannot read each other's saves.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", vec(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", vec(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        CompoundTag rotation = new CompoundTag();
        rotation.m_128350_("Yaw", yRot);
        rotation.m_128350_("Pitch", xRot);
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (silent) tag.m_128379_("Silent", true);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (glowingTag) tag.m_128379_("Glowing", true);
        if (ticksFrozen > 0) tag.m_128405_("TicksFrozen", ticksFrozen);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.m_129297_(t));
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("Motion")) {
            CompoundTag m = tag.m_128469_("Motion");
            m_20334_(m.m_128459_("X"), m.m_128459_("Y"), m.m_128459_("Z"));
        }
        if (tag.m_128441_("Pos")) {
            CompoundTag p = tag.m_128469_("Pos");
            m_6034_(p.m_128459_("X"), p.m_128459_("Y"), p.m_128459_("Z"));
        }
        if (tag.m_128441_("Rotation")) {
            CompoundTag r = tag.m_128469_("Rotation");
            m_146922_(r.m_128457_("Yaw"));
            m_146926_(r.m_128457_("Pitch"));
            f_19859_ = yRot;
            f_19860_ = xRot;
        }
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) m_20084_(tag.m_128342_("UUID"));
        if (tag.m_128441_("CustomName")) m_6593_(Component.m_237113_(tag.m_128461_("CustomName")));
        customNameVisible = tag.m_128471_("CustomNameVisible");
        silent = tag.m_128471_("Silent");
        noGravity = tag.m_128471_("NoGravity");
        glowingTag = tag.m_128471_("Glowing");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        tags.clear();
        for (Tag t : tag.m_128437_("Tags", 8)) tags.add(t.m_7916_());
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    private static CompoundTag vec(double x, double y, double z) {
        CompoundTag v = new CompoundTag();
        v.m_128347_("X", x);
        v.m_128347_("Y", y);
        v.m_128347_("Z", z);
        return v;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " @ " + position + "]";
    }
}
