// Stand-in for the game's DamageTypeTags: damage type tag keys the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private DamageTypeTags() {}

    /** IS_FIRE */
    public static final TagKey<DamageType> f_268745_ = create("is_fire");
    /** BYPASSES_INVULNERABILITY */
    public static final TagKey<DamageType> f_268738_ = create("bypasses_invulnerability");
    /** BYPASSES_EFFECTS */
    public static final TagKey<DamageType> f_268413_ = create("bypasses_effects");
    /** IS_FREEZING */
    public static final TagKey<DamageType> f_268419_ = create("is_freezing");
    /** IS_EXPLOSION */
    public static final TagKey<DamageType> f_268415_ = create("is_explosion");
    /** IS_PROJECTILE */
    public static final TagKey<DamageType> f_268524_ = create("is_projectile");

    /** Host-used tags (not named by the mod): falls, and what skips armour, Resistance and protection enchantments. */
    public static final TagKey<DamageType> IS_FALL = create("is_fall");
    public static final TagKey<DamageType> BYPASSES_ARMOR = create("bypasses_armor");
    public static final TagKey<DamageType> BYPASSES_RESISTANCE = create("bypasses_resistance");
    public static final TagKey<DamageType> BYPASSES_ENCHANTMENTS = create("bypasses_enchantments");

    private static TagKey<DamageType> create(String name) {
        return TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation(name));
    }
}
