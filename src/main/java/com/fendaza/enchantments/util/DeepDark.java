/*
 * Tag checks for deep-dark bonuses: the entity's biome against DEEP_DARK_BIOMES, its type against
 * DEEP_DARK_MOBS, and its four armor slots against CORRUPTED_ARMOR. Each method returns false for
 * a null first argument.
 */
package com.fendaza.enchantments.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class DeepDark {

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    private DeepDark() {}

    public static boolean isInDeepDark(Entity entity) {
        if (entity == null) return false;
        return entity.m_9236_().m_204166_(entity.m_20183_()).m_203656_(ModTags.Biomes.DEEP_DARK_BIOMES);
    }

    public static boolean isDeepDarkMob(Entity entity) {
        if (entity == null) return false;
        return entity.m_6095_().m_204039_(ModTags.EntityTypes.DEEP_DARK_MOBS);
    }

    public static boolean bonusApplies(LivingEntity self, Entity other) {
        if (self == null) return false;
        // Either case is enough: standing in a tagged biome works against any other, and a tagged
        // other works anywhere.
        return isInDeepDark(self) || isDeepDarkMob(other);
    }

    public static boolean hasFullCorruptedSet(LivingEntity entity) {
        if (entity == null) return false;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = entity.m_6844_(slot);
            // An empty slot fails at once, so all four pieces must be present and tagged.
            if (stack.m_41619_() || !stack.m_204117_(ModTags.Items.CORRUPTED_ARMOR)) return false;
        }
        return true;
    }
}
