// Stand-in for the game's AbstractArrow: flies by its motion, hits the first entity (AABB test along the motion) or non-air block, posting ProjectileImpactEvent.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    /** Ticks an arrow stuck in a block stays before it is removed. */
    private static final int GROUND_LIFE = 1200;

    public AbstractArrow.Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean critArrow;
    private int knockback;
    private byte pierceLevel;
    private boolean inGround;
    private boolean leftOwner;
    private int life;
    private final Set<Integer> piercedIds = new HashSet<>();

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    /** Shot by a living entity: starts just below its eyes; arrows from players can be picked up. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
        if (shooter instanceof Player) f_36705_ = Pickup.ALLOWED;
    }

    /** The stack a player picks up. */
    protected abstract ItemStack getPickupItem();

    /** setBaseDamage */
    public void m_36781_(double damage) { this.baseDamage = damage; }
    /** getBaseDamage */
    public double m_36789_() { return baseDamage; }
    /** setCritArrow */
    public void m_36762_(boolean crit) { this.critArrow = crit; }
    /** setKnockback */
    public void m_36735_(int knockback) { this.knockback = knockback; }
    public int getKnockback() { return knockback; }
    public boolean isInGround() { return inGround; }

    @Override
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        super.m_6686_(x, y, z, velocity, inaccuracy);
        life = 0;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // A stuck arrow stays put even if its block goes; the game sets it falling again.
        if (inGround) {
            if (m_9236_().f_46443_) return;
            if (++life >= GROUND_LIFE) m_146870_();
            else ItemEntity.touchPlayers(this);
            return;
        }
        Vec3 motion = m_20184_();
        if (motion.m_82556_() == 0.0) return;
        if (!leftOwner) leftOwner = hasLeftOwner();

        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(motion);
        if (!m_9236_().f_46443_) {
            HitResult hit = null;
            BlockHitResult blockHit = firstBlock(from, motion);
            if (blockHit != null) {
                hit = blockHit;
                to = blockHit.m_82450_();
            }
            EntityHitResult entityHit = firstEntity(from, to);
            if (entityHit != null) hit = entityHit;
            if (hit != null && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) {
                m_6532_(hit);
            }
            if (m_213877_() || inGround) return;
        }
        // No gravity or drag: the motion stays constant, where the game slows it by 0.99 each tick
        // (0.6 in water) and pulls it down by 0.05.
        Vec3 now = m_20184_();
        m_6034_(from.f_82479_ + now.f_82479_, from.f_82480_ + now.f_82480_, from.f_82481_ + now.f_82481_);
    }

    /** The first non-air block along the motion, sampled at most every 0.2 blocks. */
    @Nullable
    private BlockHitResult firstBlock(Vec3 from, Vec3 motion) {
        int steps = Math.max(1, (int) Math.ceil(motion.m_82553_() / 0.2));
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.m_82549_(motion.m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274446_(p);
            // Any non-air block stops it here, water and tall grass included; the game tests
            // collision shapes, so those let it pass.
            if (!m_9236_().m_8055_(pos).m_60795_()) {
                return new BlockHitResult(p, facing(motion), pos, false);
            }
        }
        return null;
    }

    /** The side the arrow comes in through: against the strongest component of its motion. */
    private static Direction facing(Vec3 motion) {
        double ax = Math.abs(motion.f_82479_), ay = Math.abs(motion.f_82480_), az = Math.abs(motion.f_82481_);
        if (ay >= ax && ay >= az) return motion.f_82480_ > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return motion.f_82479_ > 0 ? Direction.WEST : Direction.EAST;
        return motion.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    /** The nearest hittable entity whose box (grown by 0.3) the segment from..to crosses. */
    @Nullable
    private EntityHitResult firstEntity(Vec3 from, Vec3 to) {
        Entity owner = m_19749_();
        AABB swept = new AABB(from, to).m_82400_(1.0 + m_20205_());
        Entity best = null;
        double bestT = Double.MAX_VALUE;
        // Spectators aren't excluded and living entities count even if not pickable; the game
        // wants pickable non-spectators.
        for (Entity e : m_9236_().m_6443_(Entity.class, swept, e -> e != this && e.m_6084_()
                && (e instanceof LivingEntity || e.m_6087_())
                && (leftOwner || e != owner) && !piercedIds.contains(e.m_19879_()))) {
            double t = clip(e.m_20191_().m_82400_(0.3), from, to);
            if (t >= 0 && t < bestT) {
                bestT = t;
                best = e;
            }
        }
        if (best == null) return null;
        return new EntityHitResult(best, from.m_82549_(to.m_82546_(from).m_82490_(bestT)));
    }

    /** Where along from..to (0..1) the segment enters the box, or -1 if it misses. */
    private static double clip(AABB box, Vec3 from, Vec3 to) {
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double enter = 0.0, exit = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(delta[i]) < 1.0E-9) {
                if (start[i] < min[i] || start[i] > max[i]) return -1;
                continue;
            }
            double t1 = (min[i] - start[i]) / delta[i];
            double t2 = (max[i] - start[i]) / delta[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return -1;
        }
        return enter;
    }

    private boolean hasLeftOwner() {
        Entity owner = m_19749_();
        return owner == null || !owner.m_20191_().m_82400_(1.0).m_82381_(m_20191_());
    }

    /** onHitEntity: hurts with an arrow damage source; knockback and fire on a hit, bounces back when refused. */
    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        double speed = m_20184_().m_82553_();
        int damage = (int) Math.ceil(Math.max(0.0, Math.min(speed * baseDamage, Integer.MAX_VALUE)));
        // Always the top of the game's range: there the bonus is random, from 0 to damage / 2 + 1.
        if (critArrow) damage += damage / 2 + 1;
        Entity owner = m_19749_();
        DamageSource source = m_9236_().m_269111_().m_269418_(this, owner == null ? this : owner);
        if (!target.m_6469_(source, damage)) {
            m_20256_(m_20184_().m_82490_(-0.1));
            return;
        }
        if (target instanceof LivingEntity living) {
            if (knockback > 0) {
                // Knockback resistance is ignored here; the game scales the push by one minus it.
                Vec3 push = new Vec3(m_20184_().f_82479_, 0.0, m_20184_().f_82481_).m_82541_().m_82490_(knockback * 0.6);
                if (push.m_82556_() > 0.0) living.m_5997_(push.f_82479_, 0.1, push.f_82481_);
            }
            if (m_6060_()) living.m_20254_(5);
        }
        if (pierceLevel > 0 && piercedIds.size() < pierceLevel) {
            piercedIds.add(target.m_19879_());
            return;
        }
        m_146870_();
    }

    /** onHitBlock: sticks where it struck. */
    @Override
    protected void m_8060_(BlockHitResult result) {
        // The struck block isn't told of the hit (targets, bells), the pierce level isn't reset to
        // 0, and no sound plays; the game does all three.
        Vec3 at = result.m_82450_();
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        m_20256_(Vec3.f_82478_);
        inGround = true;
        critArrow = false;
        piercedIds.clear();
    }

    /** playerTouch: a stuck arrow goes to the player's inventory when its pickup rule allows. */
    @Override
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || !inGround) return;
        boolean taken = switch (f_36705_) {
            case ALLOWED -> player.m_150109_().m_36054_(getPickupItem());
            case CREATIVE_ONLY -> player.m_150110_().f_35937_;
            case DISALLOWED -> false;
        };
        if (taken) m_146870_();
    }

    @Override
    protected void m_8097_() { }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("crit", critArrow);
        tag.m_128405_("Knockback", knockback);
        tag.m_128405_("PierceLevel", pierceLevel);
        tag.m_128405_("pickup", f_36705_.ordinal());
        tag.m_128379_("inGround", inGround);
        tag.m_128405_("life", life);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("damage")) baseDamage = tag.m_128459_("damage");
        critArrow = tag.m_128471_("crit");
        knockback = tag.m_128451_("Knockback");
        pierceLevel = (byte) tag.m_128451_("PierceLevel");
        f_36705_ = Pickup.values()[Math.max(0, Math.min(2, tag.m_128451_("pickup")))];
        inGround = tag.m_128471_("inGround");
        life = tag.m_128451_("life");
    }
}
