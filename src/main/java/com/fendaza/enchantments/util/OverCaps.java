/*
 * Sets enchantment level limits. boostedCap raises eleven built-in enchantments above their own
 * m_6586_ value through a lazily built map and falls back to m_6586_ for all others. tableFloor
 * and tableCeiling give a range for table results, and mergeCeiling limits the result of combining
 * two levels.
 */
package com.fendaza.enchantments.util;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.ForgeRegistries;

public class OverCaps {
    private static Map<Enchantment, Integer> BOOSTED_CAPS = null;

    private static Map<Enchantment, Integer> caps() {
        if (BOOSTED_CAPS != null) return BOOSTED_CAPS;

        BOOSTED_CAPS = new HashMap<>();
        BOOSTED_CAPS.put(Enchantments.f_44977_,      6);
        BOOSTED_CAPS.put(Enchantments.f_44988_,      9);
        BOOSTED_CAPS.put(Enchantments.f_44984_,      6);
        BOOSTED_CAPS.put(Enchantments.f_44965_,      6);
        BOOSTED_CAPS.put(Enchantments.f_44967_,      6);
        BOOSTED_CAPS.put(Enchantments.f_44986_,      4);
        BOOSTED_CAPS.put(Enchantments.f_44987_,      4);
        BOOSTED_CAPS.put(Enchantments.f_44982_,      4);
        BOOSTED_CAPS.put(Enchantments.f_44972_,      4);
        BOOSTED_CAPS.put(Enchantments.f_44980_,      3);
        BOOSTED_CAPS.put(Enchantments.f_44989_,      3);
        return BOOSTED_CAPS;
    }

    public static int boostedCap(Enchantment enchantment) {
        return caps().getOrDefault(enchantment, enchantment.m_6586_());
    }

    private static boolean isVanilla(Enchantment enchantment) {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        return key != null && "minecraft".equals(key.m_135827_());
    }

    public static int tableFloor(Enchantment enchantment) {
        // Enchantments in the minecraft namespace start at their m_6586_ value; others, and any
        // with no registry key, start at 1.
        return isVanilla(enchantment) ? enchantment.m_6586_() : 1;
    }

    public static int tableCeiling(Enchantment enchantment) {
        return boostedCap(enchantment);
    }

    public static int mergeCeiling(Enchantment enchantment, int leftLevel, int rightLevel) {
        int vanillaMax = enchantment.m_6586_();

        // Only two levels both above m_6586_ unlock the boosted cap. With m_6586_ 5 and a boosted
        // cap of 6, 6 + 6 allows 6, 6 + 5 gives max(5, 6) = 6, and 5 + 5 gives 5.
        if (leftLevel > vanillaMax && rightLevel > vanillaMax) {
            return tableCeiling(enchantment);
        }

        return Math.max(vanillaMax, Math.max(leftLevel, rightLevel));
    }
}
