/*
 * A PathfinderMob that copies a player: snapshotOf builds entity NBT from a ServerPlayer, and
 * m_7378_ reads its ProfileName, ProfileId and BaseHealth keys back. ArmorItems and HandItems are
 * not read here and are left to the superclass. Profile name and id live in synced entity data, so
 * clients tracking the mob receive them, and m_7380_ writes them and the current base value out
 * again so a reloaded copy keeps them. No goals are registered, and eye height and two sounds are
 * fixed.
 */
package com.fendaza.enchantments.shadow;

import com.fendaza.enchantments.entity.ModEntities;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A mob standing in for a player, carrying their profile name and id, their gear and their base health.
 */
public class ShadowPlayer extends PathfinderMob {

    /**
     * Both keys get their defaults in m_8097_, which has to run before any read or write of them.
     */
    private static final EntityDataAccessor<String> PROFILE_NAME = SynchedEntityData.m_135353_(ShadowPlayer.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Optional<UUID>> PROFILE_ID = SynchedEntityData.m_135353_(ShadowPlayer.class, EntityDataSerializers.f_135041_);

    public ShadowPlayer(EntityType<? extends ShadowPlayer> type, Level level) {
        super(type, level);
        // Never drops its equipment.
        for (EquipmentSlot slot : EquipmentSlot.values()) m_21409_(slot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The f_22276_ value of 20.0 here is the one a BaseHealth entry in the tag replaces.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22284_, 0.0D);
    }

    /** Entity NBT for a shadow copy of the player: profile, armor, hands and base health. */
    public static CompoundTag snapshotOf(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        // The id key names this mob's own type, so entity loading from the tag creates a
        // ShadowPlayer and not a player.
        tag.m_128359_("id", EntityType.m_20613_(ModEntities.SHADOW_PLAYER.get()).toString());
        tag.m_128359_("ProfileName", player.m_36316_().getName());
        // Written as a UUID tag; m_7378_ reads it back only in that form.
        tag.m_128362_("ProfileId", player.m_20148_());

        ListTag armor = new ListTag();
        // Feet first through head, and main hand before off hand, since the lists are read back by
        // index.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            armor.add(saved(player.m_6844_(slot)));
        }
        ListTag hands = new ListTag();
        hands.add(saved(player.m_6844_(EquipmentSlot.MAINHAND)));
        hands.add(saved(player.m_6844_(EquipmentSlot.OFFHAND)));

        tag.m_128365_("ArmorItems", armor);
        tag.m_128365_("HandItems", hands);
        tag.m_128347_("BaseHealth", player.m_21172_(Attributes.f_22276_));
        return tag;
    }

    private static CompoundTag saved(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        // An empty stack becomes an empty compound, keeping every slot at its list position.
        if (!stack.m_41619_()) stack.m_41739_(tag);
        return tag;
    }

    public String profileName() {
        return f_19804_.m_135370_(PROFILE_NAME);
    }

    /**
     * Changes only the synced name; the profile id is left as it was.
     */
    public void setProfileForPreview(String name) {
        f_19804_.m_135381_(PROFILE_NAME, name);
    }

    @Nullable
    public UUID profileId() {
        // Null when no id was loaded, such as from a tag without a ProfileId UUID.
        return f_19804_.m_135370_(PROFILE_ID).orElse(null);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(PROFILE_NAME, "");
        f_19804_.m_135372_(PROFILE_ID, Optional.empty());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_19804_.m_135381_(PROFILE_NAME, tag.m_128461_("ProfileName"));
        // A tag without ProfileId clears the id rather than keeping the current one.
        f_19804_.m_135381_(PROFILE_ID, tag.m_128403_("ProfileId") ? Optional.of(tag.m_128342_("ProfileId")) : Optional.empty());
        // Without BaseHealth the attribute keeps its current base, 20.0 for a newly created mob.
        if (tag.m_128441_("BaseHealth")) {
            m_21051_(Attributes.f_22276_).m_22100_(tag.m_128459_("BaseHealth"));
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("ProfileName", profileName());
        UUID id = profileId();
        // A missing id is left out of the tag entirely, and m_7378_ reads that back as empty.
        if (id != null) tag.m_128362_("ProfileId", id);
        // The current base value is written each time, so a change made after spawning survives a
        // reload.
        tag.m_128347_("BaseHealth", m_21172_(Attributes.f_22276_));
    }

    @Override
    protected void m_8099_() {
        // No default goals.
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions size) {
        // The same value for every pose and size.
        return 1.62F;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12323_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12322_;
    }

    @Override
    public boolean m_21531_() {
        return false;
    }
}
