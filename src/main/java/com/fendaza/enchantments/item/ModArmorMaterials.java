/*
 * Armour materials of the mod's own armour. CORRUPTED is worn by the four corrupted armour pieces.
 */
package com.fendaza.enchantments.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

public enum ModArmorMaterials implements ArmorMaterial {
    /**
     * With the base durabilities below, the multiplier of 37 gives boots 13 × 37 = 481, leggings
     * 555, chestplate 592 and helmet 407; the defense array, in the same order, gives boots 3,
     * leggings 6, chestplate 8 and helmet 3.
     */
    CORRUPTED("baileys_enchantments:corrupted", 37, new int[] { 3, 6, 8, 3 }, 15, 3.0F, 0.1F);

    /** Durability of each piece before the multiplier, by armour type: boots, leggings, chestplate, helmet. */
    private static final int[] BASE_DURABILITY = { 13, 15, 16, 11 };

    private final String name;
    private final int durabilityMultiplier;
    /** Defense by armour type: boots, leggings, chestplate, helmet. */
    private final int[] defense;
    private final int enchantmentValue;
    private final float toughness;
    private final float knockbackResistance;

    ModArmorMaterials(String name, int durabilityMultiplier, int[] defense, int enchantmentValue, float toughness, float knockbackResistance) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        // The array is kept as passed, and it is read through index, so its entries must stay in
        // the boots, leggings, chestplate, helmet order.
        this.defense = defense;
        this.enchantmentValue = enchantmentValue;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
    }

    /**
     * Maps each armour type to its slot in both BASE_DURABILITY and defense; the switch expression
     * has no default, so it covers exactly these four types.
     */
    private static int index(ArmorItem.Type type) {
        return switch (type) {
            case BOOTS -> 0;
            case LEGGINGS -> 1;
            case CHESTPLATE -> 2;
            case HELMET -> 3;
        };
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        // Durability is the base for the type times the multiplier, for example a CORRUPTED
        // chestplate gets 16 × 37 = 592.
        return BASE_DURABILITY[index(type)] * this.durabilityMultiplier;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return this.defense[index(type)];
    }

    @Override
    public int m_6646_() {
        return this.enchantmentValue;
    }

    @Override
    public SoundEvent m_7344_() {
        return SoundEvents.f_11679_;
    }

    @Override
    public Ingredient m_6230_() {
        // The ingredient matches only the mod's dark crystal item.
        return Ingredient.m_43929_(ModItems.DARK_CRYSTAL.get());
    }

    @Override
    public String m_6082_() {
        return this.name;
    }

    @Override
    public float m_6651_() {
        return this.toughness;
    }

    @Override
    public float m_6649_() {
        return this.knockbackResistance;
    }
}
