// Stand-in for the game's ItemEntity: a dropped stack with an owner, a pickup delay and an age; players pick it up through EntityItemPickupEvent.
package net.minecraft.world.entity.item;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public class ItemEntity extends Entity {
    /** Ticks a dropped item lasts. */
    private static final int LIFETIME = 6000;
    /** A pickup delay that never counts down. */
    private static final int INFINITE_PICKUP_DELAY = 32767;

    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private boolean unlimitedLifetime;
    @Nullable private UUID owner;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_32045_(stack);
    }

    /** getItem */
    public ItemStack m_32055_() { return item; }

    /** setItem */
    public void m_32045_(ItemStack stack) { this.item = stack; }

    /** setPickUpDelay */
    public void m_32010_(int ticks) { this.pickupDelay = ticks; }

    /** Records who the item belongs to (whoever dropped or earned it). */
    public void m_32052_(@Nullable UUID owner) { this.owner = owner; }

    /** Makes the item never despawn. */
    public void m_149678_() { this.unlimitedLifetime = true; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        Vec3 motion = m_20184_();
        if (motion.m_82556_() > 0.0) {
            m_6478_(MoverType.SELF, motion);
            m_20256_(motion.m_82490_(0.98));
        }
        if (!unlimitedLifetime) age++;
        if (!m_9236_().f_46443_ && age >= LIFETIME) m_146870_();
        if (!m_9236_().f_46443_ && !m_213877_()) touchPlayers(this);
    }

    /** playerTouch: after the pickup delay, EntityItemPickupEvent (cancel refuses), then as much as fits into the inventory. */
    @Override
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || pickupDelay > 0 || m_213877_() || item.m_41619_()) return;
        EntityItemPickupEvent event = new EntityItemPickupEvent(player, this);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) m_146870_();
    }

    /** Players whose box (grown by 1 sideways, 0.5 up and down) reaches the entity touch it. */
    public static void touchPlayers(Entity entity) {
        for (Player player : entity.m_9236_().m_6443_(Player.class, entity.m_20191_().m_82377_(1.0, 0.5, 1.0), Player::m_6084_)) {
            if (entity.m_213877_()) return;
            entity.m_6123_(player);
        }
    }

    @Override
    protected void m_8097_() { }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", unlimitedLifetime ? -32768 : age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (owner != null) tag.m_128362_("Owner", owner);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        int savedAge = tag.m_128451_("Age");
        unlimitedLifetime = savedAge == -32768;
        age = unlimitedLifetime ? 0 : savedAge;
        if (tag.m_128441_("PickupDelay")) pickupDelay = tag.m_128451_("PickupDelay");
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
        if (item.m_41619_()) m_146870_();
    }
}
