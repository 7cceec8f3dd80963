// Stand-in for the game's Mob: goal and target selectors, target (with the change-target event), controls, equipment drops.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Each AI step ticks the selectors, navigation and controls; save and load carry flags, equipment
 * and drop chances.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected int f_21364_;

    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;

    @Nullable private LivingEntity target;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private boolean noAi;
    private boolean leftHanded;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = m_6037_(level);
        for (EquipmentSlot slot : EquipmentSlot.values()) dropChances.put(slot, 0.085F);
        if (level != null && !level.f_46443_) m_8099_();
    }

    protected void m_8099_() { }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D).m_22266_(Attributes.f_22282_);
    }

    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation m_21573_() { return navigation; }
    public MoveControl m_21566_() { return moveControl; }
    public LookControl m_21563_() { return lookControl; }

    public int m_8132_() { return 40; }

    // ---- target ----------------------------------------------------------------------------

    @Nullable public LivingEntity m_5448_() { return target; }

    public void m_6710_(@Nullable LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!MinecraftForge.EVENT_BUS.post(event)) this.target = event.getNewTarget();
    }

    // ---- flags -----------------------------------------------------------------------------

    public void m_21530_() { this.persistenceRequired = true; }
    public boolean m_21531_() { return canPickUpLoot; }
    public void m_21553_(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public boolean m_21525_() { return noAi; }

    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    protected float m_21519_(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.0F); }

    // ---- combat ----------------------------------------------------------------------------

    /** doHurtTarget: attack damage plus the weapon's enchantment bonus, as this mob's attack. */
    public boolean m_7327_(Entity victim) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (victim instanceof LivingEntity living) {
            damage += EnchantmentHelper.m_44833_(m_21205_(), living.m_6336_());
        }
        boolean hurt = victim.m_6469_(m_269291_().m_269333_(this), damage);
        // On a hit this stub does only this. The game also applies knockback and fire aspect.
        if (hurt) m_21335_(victim);
        return hurt;
    }

    /**
     * This returns the plain base reward. The game adds one to three experience for each equipped
     * item whose drop chance is at most 1.
     */
    @Override
    public int m_213860_() { return f_21364_; }

    /** dropCustomDeathLoot: equipment whose drop chance rolls (chance above 1 always drops). */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = m_21519_(slot);
            boolean always = chance > 1.0F;
            // Unlike the game, there is no vanishing-curse check, and damageable items that were
            // not sure to drop get no random wear.
            if (!stack.m_41619_() && (recentlyHit || always)
                    && Math.max(f_19796_.m_188501_() - looting * 0.01F, 0.0F) < chance) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    // ---- tick ------------------------------------------------------------------------------

    @Override
    public void m_8107_() {
        if (!m_9236_().f_46443_ && !noAi && m_6084_()) m_6140_();
        super.m_8107_();
    }

    /** serverAiStep: selectors, navigation, then the controls. */
    protected void m_6140_() {
        // Both selectors tick in full on every call. The game does so only on alternate ticks.
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        navigation.m_7638_();
        m_8024_();
        moveControl.m_8126_();
        lookControl.m_8128_();
        jumpControl.m_8124_();
    }

    protected void m_8024_() { }

    // ---- save / load -----------------------------------------------------------------------

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        ListTag armor = new ListTag();
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            armor.add(saveStack(m_6844_(slot)));
        }
        tag.m_128365_("ArmorItems", armor);
        ListTag hands = new ListTag();
        hands.add(saveStack(m_6844_(EquipmentSlot.MAINHAND)));
        hands.add(saveStack(m_6844_(EquipmentSlot.OFFHAND)));
        tag.m_128365_("HandItems", hands);
        // Chances are saved as one compound keyed by slot name, unlike the game's ArmorDropChances
        // and HandDropChances lists; loading reads the same form.
        CompoundTag chances = new CompoundTag();
        for (Map.Entry<EquipmentSlot, Float> e : dropChances.entrySet()) chances.m_128350_(e.getKey().m_20751_(), e.getValue());
        tag.m_128365_("DropChances", chances);
        if (noAi) tag.m_128379_("NoAI", true);
        if (leftHanded) tag.m_128379_("LeftHanded", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("CanPickUpLoot")) canPickUpLoot = tag.m_128471_("CanPickUpLoot");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        if (tag.m_128441_("ArmorItems")) {
            ListTag armor = tag.m_128437_("ArmorItems", 10);
            EquipmentSlot[] slots = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
            for (int i = 0; i < Math.min(armor.size(), 4); i++) m_8061_(slots[i], loadStack(armor.get(i)));
        }
        if (tag.m_128441_("HandItems")) {
            ListTag hands = tag.m_128437_("HandItems", 10);
            if (hands.size() > 0) m_8061_(EquipmentSlot.MAINHAND, loadStack(hands.get(0)));
            if (hands.size() > 1) m_8061_(EquipmentSlot.OFFHAND, loadStack(hands.get(1)));
        }
        if (tag.m_128441_("DropChances")) {
            CompoundTag chances = tag.m_128469_("DropChances");
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (chances.m_128441_(slot.m_20751_())) dropChances.put(slot, chances.m_128457_(slot.m_20751_()));
            }
        }
        noAi = tag.m_128471_("NoAI");
        leftHanded = tag.m_128471_("LeftHanded");
    }

    private static CompoundTag saveStack(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        if (!stack.m_41619_()) stack.m_41739_(tag);
        return tag;
    }

    private static ItemStack loadStack(Tag tag) {
        return tag instanceof CompoundTag compound && !compound.m_128431_().isEmpty() ? ItemStack.m_41712_(compound) : ItemStack.f_41583_;
    }
}
