// Stand-in for the game's ArmorItem: a piece worn in one armour slot, from an ArmorMaterial.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * Unlike the game's class, no attribute modifiers are built here, and defense and toughness are
 * only exposed through their getters.
 */
public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
        super(properties.m_41499_(material.m_266425_(type)));
        this.material = material;
        this.type = type;
    }

    /** getType */
    public Type m_266204_() { return type; }

    /** getDefense */
    public int m_40404_() { return material.m_7366_(type); }

    /** getToughness */
    public float m_40405_() { return material.m_6651_(); }

    @Override public boolean m_6832_(ItemStack stack, ItemStack repairCandidate) {
        return material.m_6230_().test(repairCandidate);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD),
        CHESTPLATE(EquipmentSlot.CHEST),
        LEGGINGS(EquipmentSlot.LEGS),
        BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) { this.slot = slot; }
    }
}
