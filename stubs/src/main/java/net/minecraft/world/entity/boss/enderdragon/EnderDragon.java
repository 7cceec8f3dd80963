// Stand-in for the game's EnderDragon: flies where its current phase points, breaks blocks it flies into, takes damage through its parts.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.eventbus.api.Event;

public class EnderDragon extends Mob implements Enemy {
    /** Ticks of the death animation before removal. */
    private static final int DEATH_TICKS = 200;

    /** The phase manager (a subclass may swap it by reflection under this name). */
    private EnderDragonPhaseManager f_31074_;
    /** dragonDeathTime */
    public int f_31084_;
    private final EnderDragonPart head;
    private final EnderDragonPart body;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        this.head = new EnderDragonPart(this, "head");
        this.body = new EnderDragonPart(this, "body");
        this.f_31074_ = new EnderDragonPhaseManager(this);
        m_20242_(true);
        this.f_21364_ = 500;
    }

    /** createAttributes */
    public static AttributeSupplier.Builder m_31167_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 200.0);
    }

    /** aiStep: the phase ticks and names a fly target; the dragon flies straight at it (never lands). */
    @Override
    public void m_8107_() {
        if (m_21224_()) return;
        DragonPhaseInstance phase = f_31074_.m_31415_();
        if (m_9236_().f_46443_) {
            phase.m_6991_();
        } else {
            phase.m_6989_();
            phase = f_31074_.m_31415_();
            Vec3 target = phase.m_5535_();
            Vec3 motion = Vec3.f_82478_;
            if (target != null) {
                Vec3 to = target.m_82546_(m_20182_());
                double dist = to.m_82553_();
                if (dist > 1.0E-4) motion = to.m_82541_().m_82490_(Math.min(dist, phase.m_7072_()));
            }
            m_20256_(motion);
        }
        Vec3 motion = m_20184_();
        if (motion.m_82556_() > 0.0) m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        head.m_6034_(m_20185_(), m_20186_(), m_20189_());
        body.m_6034_(m_20185_(), m_20186_(), m_20189_());
        if (!m_9236_().f_46443_) checkWalls(m_20191_());
    }

    /** checkWalls: blocks inside the dragon's box are broken, unless the mob-griefing event denies it. */
    private void checkWalls(AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x <= (int) Math.floor(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y <= (int) Math.floor(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z <= (int) Math.floor(box.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (m_9236_().m_8055_(pos).m_60795_()) continue;
                    EntityMobGriefingEvent griefing = new EntityMobGriefingEvent(this);
                    MinecraftForge.EVENT_BUS.post(griefing);
                    if (griefing.getResult() != Event.Result.DENY) m_9236_().m_46953_(pos, false, this);
                }
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return !m_9236_().f_46443_ && m_31120_(body, source, amount);
    }

    /** hurt(part, ...): the current phase may change the amount, then the dragon is hurt. */
    public boolean m_31120_(EnderDragonPart part, DamageSource source, float amount) {
        amount = f_31074_.m_31415_().m_7584_(source, amount);
        if (amount < 0.01F) return false;
        return super.m_6469_(source, amount);
    }

    /** onCrystalDestroyed: the current phase is told. */
    public void m_31124_(EndCrystal crystal, BlockPos pos, DamageSource source) {
        f_31074_.m_31415_().m_8059_(crystal, pos, source, null);
    }

    /** tickDeath: removed once the death animation has run. */
    @Override
    protected void m_6153_() {
        f_31084_++;
        if (f_31084_ >= DEATH_TICKS && !m_9236_().f_46443_) m_142687_(RemovalReason.KILLED);
    }
}
