package com.fendaza.enchantments.shadow;

import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.util.Ultimates;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The Requiem blade and its bond: the blade carries the identity of the one
 * army it leads and of the player who founded it, written the first time it is
 * bound.
 *
 * <p>A bound blade answers only to its founder; {@link #carries} checks whether
 * a player holds the blade of a given army anywhere in their inventory.</p>
 */
public final class RequiemBlade {
    private static final String ARMY_KEY = "BaileysArmy";
    private static final String FOUNDER_KEY = "BaileysArmyFounder";

    private RequiemBlade() {}

    /** Whether the stack is the Requiem blade. */
    public static boolean isRequiem(ItemStack stack) {
        return !stack.m_41619_() && Ultimates.hasUltimate(stack, ModEnchantments.REQUIEM.get());
    }

    /** The Requiem in either hand, or {@link ItemStack#EMPTY}. */
    public static ItemStack held(Player player) {
        ItemStack main = player.m_21205_();
        if (isRequiem(main)) return main;
        ItemStack off = player.m_21206_();
        if (isRequiem(off)) return off;
        return ItemStack.f_41583_;
    }

    /** The hand holding the Requiem, or {@code null}. */
    @Nullable
    public static InteractionHand heldHand(Player player) {
        if (isRequiem(player.m_21205_())) return InteractionHand.MAIN_HAND;
        if (isRequiem(player.m_21206_())) return InteractionHand.OFF_HAND;
        return null;
    }

    /** The army this blade leads, if sealed. */
    @Nullable
    public static UUID armyId(ItemStack blade) {
        if (!isRequiem(blade)) return null;
        CompoundTag tag = blade.m_41783_();
        return tag != null && tag.m_128403_(ARMY_KEY) ? tag.m_128342_(ARMY_KEY) : null;
    }

    /**
     * The army this blade leads, sealing it if needed. A sealed blade answers
     * only to its founder; an unsealed one seals to whoever binds it first.
     *
     * @return the army UUID, or {@code null} when the blade is not a Requiem or
     *         the holder is not its founder
     */
    @Nullable
    public static UUID bind(ItemStack blade, Player holder) {
        if (!isRequiem(blade)) return null;
        // - army present, founder absent: the holder becomes founder.
        // - army present, founder == holder: success.
        // - army present, founder != holder: refused.
        // - nothing present: create the army and record the holder as founder.
        UUID existing = armyId(blade);
        UUID founder = founder(blade);
        if (existing != null) {
            if (founder == null) {
                blade.m_41784_().m_128362_(FOUNDER_KEY, holder.m_20148_());
                return existing;
            }
            if (!founder.equals(holder.m_20148_())) return null;
            return existing;
        }
        UUID id = UUID.randomUUID();
        CompoundTag tag = blade.m_41784_();
        tag.m_128362_(ARMY_KEY, id);
        tag.m_128362_(FOUNDER_KEY, holder.m_20148_());
        return id;
    }

    /** The player who founded the blade's army, if recorded. */
    @Nullable
    public static UUID founder(ItemStack blade) {
        if (!isRequiem(blade)) return null;
        CompoundTag tag = blade.m_41783_();
        return tag != null && tag.m_128403_(FOUNDER_KEY) ? tag.m_128342_(FOUNDER_KEY) : null;
    }

    /** Whether the player carries the blade bound to this army. */
    public static boolean carries(Player player, UUID armyId) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (armyId.equals(armyId(inv.m_8020_(i)))) return true;
        }
        return false;
    }
}
