/*
 * Declares the mod's enchantments as suppliers in one deferred register under the
 * "baileys_enchantments" namespace, along with the base classes that fix their level counts, cost
 * values and compatibility rules. Ultimate and secret enchantments report a single level, are
 * applicable only while EnchantCommandOverride reports active, and refuse to sit beside any other
 * ultimate. Simple mod enchantments scale their cost values with level and also accept the
 * Items.f_42517_ stack. The weapon-effect and deep dark variants add extra incompatibilities on
 * top of that. A few anonymous subclasses override m_7335_ to return flat damage bonuses.
 */
package com.fendaza.enchantments.enchantment;

import com.fendaza.enchantments.util.DeepDarkBalance;
import com.fendaza.enchantments.util.EnchantCommandOverride;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.DamageEnchantment;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ProtectionEnchantment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEnchantments {

    /**
     * Every RegistryObject below comes from this register, and their suppliers are invoked by the
     * register later rather than during this class's static initialization.
     */
    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "baileys_enchantments");
    /**
     * Custom category that matches any AxeItem, including subclasses; TIMBER is the only
     * enchantment here that uses it.
     */
    public static final EnchantmentCategory AXES = EnchantmentCategory.create("BAILEY_AXES", item -> item instanceof AxeItem);


    /**
     * The four armor slots, shared by every armor-wide enchantment so they all read the same
     * array.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
    /**
     * Adds both hands to the armor slots; ETERNAL is the only user, pairing it with the BREAKABLE
     * category.
     */
    private static final EquipmentSlot[] ALL_SLOTS = { EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };

    /**
     * Sharpness VII raw bonus (applies to all mobs).
     */
    private static final float SHARPNESS_VII_DAMAGE = 4.0f;

    public static final RegistryObject<Enchantment> EXECUTE = ENCHANTMENTS.register("execute",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEAPON, EquipmentSlot.MAINHAND) {
                // Ignores both the level and the mob type, so every target gets the same 4.0
                // bonus.
                @Override
                public float m_7335_(int level, MobType creatureType) {
                    return SHARPNESS_VII_DAMAGE;
                }
            });

    public static final RegistryObject<Enchantment> OBLITERATE = ENCHANTMENTS.register("obliterate",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BOW, EquipmentSlot.MAINHAND));

    public static final RegistryObject<Enchantment> OVERDRIVE = ENCHANTMENTS.register("overdrive",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.DIGGER, EquipmentSlot.MAINHAND));

    public static final RegistryObject<Enchantment> AEGIS = ENCHANTMENTS.register("aegis",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR, ARMOR_SLOTS));

    public static final RegistryObject<Enchantment> ZEPHYR = ENCHANTMENTS.register("zephyr",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR_FEET, EquipmentSlot.FEET));

    public static final RegistryObject<Enchantment> ETERNAL = ENCHANTMENTS.register("eternal",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BREAKABLE, ALL_SLOTS));

    public static final RegistryObject<Enchantment> ABUNDANCE = ENCHANTMENTS.register("abundance",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.DIGGER, EquipmentSlot.MAINHAND));

    public static final RegistryObject<Enchantment> PLUNDER = ENCHANTMENTS.register("plunder",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEAPON, EquipmentSlot.MAINHAND));

    public static final RegistryObject<Enchantment> RETRIBUTION = ENCHANTMENTS.register("retribution",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR, ARMOR_SLOTS));

    public static final RegistryObject<Enchantment> SHOCKWAVE = ENCHANTMENTS.register("shockwave",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEAPON, EquipmentSlot.MAINHAND));

    public static final RegistryObject<Enchantment> TEMPEST = ENCHANTMENTS.register("tempest",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BOW, EquipmentSlot.MAINHAND));

    public static final RegistryObject<Enchantment> LIGHTNING_STRIKE = ENCHANTMENTS.register("lightning_strike",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEAPON, EquipmentSlot.MAINHAND));

    /**
     * Restricted to the axe-only category declared above rather than a vanilla one.
     */
    public static final RegistryObject<Enchantment> TIMBER = ENCHANTMENTS.register("timber",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, AXES, EquipmentSlot.MAINHAND));

    public static final RegistryObject<Enchantment> MULTISHOT = ENCHANTMENTS.register("multishot",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BOW, EquipmentSlot.MAINHAND));

    public static final RegistryObject<Enchantment> MIRAGE = ENCHANTMENTS.register("mirage",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR, ARMOR_SLOTS));

    /**
     * DISSONANCE is a SecretEnchantment, so it inherits the ultimate rules and also conflicts with
     * every ultimate, secret or not.
     */
    public static final RegistryObject<Enchantment> DISSONANCE = ENCHANTMENTS.register("dissonance",
            () -> new SecretEnchantment(EnchantmentCategory.ARMOR, ARMOR_SLOTS));

    // ── Further ultimates ───────────────────────────────────────────

    // Umbra — Smite VII bonus vs undead.
    private static final float SMITE_VII_DAMAGE = 17.5f;
    public static final RegistryObject<Enchantment> UMBRA = ENCHANTMENTS.register("umbra",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEAPON, EquipmentSlot.MAINHAND) {
                // Returns 17.5 only when the mob type is MobType.f_21641_, and 0 for every other
                // type; the level is ignored.
                @Override
                public float m_7335_(int level, MobType creatureType) {
                    return creatureType == MobType.f_21641_ ? SMITE_VII_DAMAGE : 0.0f;
                }
            });

    // Requiem — secret enchantment with the Smite VII bonus vs undead.
    public static final RegistryObject<Enchantment> REQUIEM = ENCHANTMENTS.register("requiem",
            () -> new SecretEnchantment(EnchantmentCategory.WEAPON, EquipmentSlot.MAINHAND) {
                // Same undead-only rule as UMBRA, and because both are ultimates they can never
                // appear together on one weapon.
                @Override
                public float m_7335_(int level, MobType creatureType) {
                    return creatureType == MobType.f_21641_ ? SMITE_VII_DAMAGE : 0.0f;
                }
            });

    public static final RegistryObject<Enchantment> SHORTBOW = ENCHANTMENTS.register("shortbow",
            () -> new UltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BOW, EquipmentSlot.MAINHAND));

    public static final RegistryObject<Enchantment> IMMORTAL = ENCHANTMENTS.register("immortal",
            () -> new SecretEnchantment(EnchantmentCategory.ARMOR, ARMOR_SLOTS));

    // ── Common enchantments ─────────────────────────────────────────

    public static final RegistryObject<Enchantment> HOMING = ENCHANTMENTS.register("homing",
            () -> new SimpleModEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.BOW, 1, EquipmentSlot.MAINHAND));

    /**
     * WITHER_TOUCH, VENOM and FROSTBITE are all WeaponEffectEnchantment, whose m_5975_ returns
     * false for one another, so none of the three pairs with another.
     */
    public static final RegistryObject<Enchantment> WITHER_TOUCH = ENCHANTMENTS.register("wither_touch",
            () -> new WeaponEffectEnchantment(Enchantment.Rarity.UNCOMMON, 3));

    public static final RegistryObject<Enchantment> LAVA_WALKER = ENCHANTMENTS.register("lava_walker",
            () -> new SimpleModEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_FEET, 1, EquipmentSlot.FEET) {
                @Override
                public boolean m_6591_() { return true; }
            });

    public static final RegistryObject<Enchantment> AUTO_SMELT = ENCHANTMENTS.register("auto_smelt",
            () -> new SimpleModEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.DIGGER, 1, EquipmentSlot.MAINHAND));

    public static final RegistryObject<Enchantment> VEIN_MINER = ENCHANTMENTS.register("vein_miner",
            () -> new SimpleModEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.DIGGER, 1, EquipmentSlot.MAINHAND));

    public static final RegistryObject<Enchantment> VENOM = ENCHANTMENTS.register("venom",
            () -> new WeaponEffectEnchantment(Enchantment.Rarity.UNCOMMON, 3));

    public static final RegistryObject<Enchantment> FROSTBITE = ENCHANTMENTS.register("frostbite",
            () -> new WeaponEffectEnchantment(Enchantment.Rarity.UNCOMMON, 2));

    /**
     * VAMPIRIC uses two levels, so its cost values run 10 and 30, with upper values of 60 and 80.
     */
    public static final RegistryObject<Enchantment> VAMPIRIC = ENCHANTMENTS.register("vampiric",
            () -> new SimpleModEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, 2, EquipmentSlot.MAINHAND));

    public static final RegistryObject<Enchantment> SWIFTNESS = ENCHANTMENTS.register("swiftness",
            () -> new SimpleModEnchantment(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.ARMOR_FEET, 3, EquipmentSlot.FEET));

    public static final RegistryObject<Enchantment> VITALITY = ENCHANTMENTS.register("vitality",
            () -> new SimpleModEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR, 2, ARMOR_SLOTS));

    // ── Deep Dark enchantments ──────────────────────────────────────

    public static final RegistryObject<Enchantment> SCULKBANE = ENCHANTMENTS.register("sculkbane",
            () -> new DeepDarkEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON,
                    DeepDarkBalance.SCULKBANE_MAX_LEVEL, DamageEnchantment.class, EquipmentSlot.MAINHAND));

    /**
     * Passing ProtectionEnchantment.class makes every ProtectionEnchantment instance incompatible
     * with DEEPWARD.
     */
    public static final RegistryObject<Enchantment> DEEPWARD = ENCHANTMENTS.register("deepward",
            () -> new DeepDarkEnchantment(Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR,
                    DeepDarkBalance.DEEPWARD_MAX_LEVEL, ProtectionEnchantment.class, ARMOR_SLOTS));

    /**
     * SHATTER combines the family rule for DamageEnchantment with the ultimate rule, so it rejects
     * both that family (except f_44977_) and every other ultimate.
     */
    public static final RegistryObject<Enchantment> SHATTER = ENCHANTMENTS.register("shatter",
            () -> new DeepDarkUltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEAPON,
                    DamageEnchantment.class, EquipmentSlot.MAINHAND));

    public static final RegistryObject<Enchantment> SILENCE = ENCHANTMENTS.register("silence",
            () -> new DeepDarkUltimateEnchantment(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR,
                    ProtectionEnchantment.class, ARMOR_SLOTS));

    // Resonance — secret weapon enchantment with the Sharpness VII bonus against all mobs.
    public static final RegistryObject<Enchantment> RESONANCE = ENCHANTMENTS.register("resonance",
            () -> new SecretEnchantment(EnchantmentCategory.WEAPON, EquipmentSlot.MAINHAND) {
                @Override
                public float m_7335_(int level, MobType creatureType) {
                    return SHARPNESS_VII_DAMAGE;
                }
            });

    // ── Enchantment base classes ────────────────────────────────────

    public static class UltimateEnchantment extends Enchantment {
        public UltimateEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot... slots) {
            super(rarity, category, slots);
        }
        /**
         * Reports a fixed 1 from m_6586_, whereas SimpleModEnchantment reports its maxLevel.
         */
        @Override public int m_6586_() { return 1; }
        /**
         * Both cost values ignore the level: 100 here and 250 in the next override.
         */
        @Override public int m_6183_(int level) { return 100; }
        @Override public int m_6175_(int level) { return 250; }
        @Override public boolean m_6591_() { return true; }
        @Override public boolean m_6594_() { return false; }
        @Override public boolean m_6592_() { return false; }

        // Only applicable while the enchant command override is active.
        @Override
        public boolean m_6081_(ItemStack stack) {
            // The stack is never examined, so while the override is active any stack passes, and
            // while it is inactive none does.
            return EnchantCommandOverride.isActive();
        }

        @Override
        protected boolean m_5975_(Enchantment enchantment) {
            // Matches every UltimateEnchantment subclass too, including SecretEnchantment and
            // DeepDarkUltimateEnchantment; anything else falls through to the base Enchantment
            // check.
            if (enchantment instanceof UltimateEnchantment) return false;
            return super.m_5975_(enchantment);
        }
    }

    /** Secret/hidden enchantment — always very rare, otherwise the same behaviour as UltimateEnchantment. */
    public static class SecretEnchantment extends UltimateEnchantment {
        public SecretEnchantment(EnchantmentCategory category, EquipmentSlot... slots) {
            // Fixes the rarity at VERY_RARE, so secret enchantments take no rarity argument.
            super(Rarity.VERY_RARE, category, slots);
        }
    }

    public static class SimpleModEnchantment extends Enchantment {
        /**
         * The value m_6586_ returns, set once per instance by the constructor.
         */
        private final int maxLevel;

        public SimpleModEnchantment(Rarity rarity, EnchantmentCategory category, int maxLevel, EquipmentSlot... slots) {
            super(rarity, category, slots);
            this.maxLevel = maxLevel;
        }

        @Override public int m_6586_() { return maxLevel; }
        /**
         * Grows by 20 per level from 10: level 1 gives 10, level 2 gives 30 and level 3 gives 50.
         */
        @Override public int m_6183_(int level) { return 10 + (level - 1) * 20; }
        /**
         * Always 50 above the value for the same level: 60, 80 and 100 for levels 1 to 3.
         */
        @Override public int m_6175_(int level) { return m_6183_(level) + 50; }
        @Override public boolean m_6591_() { return true; }
        @Override public boolean m_6594_() { return false; }

        @Override
        public boolean m_6081_(ItemStack stack) {
            // A stack matching Items.f_42517_ is accepted before the category check, and this
            // holds for every subclass, including the weapon-effect and deep dark ones.
            if (stack.m_150930_(Items.f_42517_)) return true;
            return super.m_6081_(stack);
        }
    }

    /** Weapon effect enchantments conflict with each other so only one can be on a weapon. */
    public static class WeaponEffectEnchantment extends SimpleModEnchantment {
        public WeaponEffectEnchantment(Rarity rarity, int maxLevel) {
            // The category is fixed to WEAPON and the slot to MAINHAND, so callers supply only
            // rarity and maxLevel.
            super(rarity, EnchantmentCategory.WEAPON, maxLevel, EquipmentSlot.MAINHAND);
        }

        @Override
        protected boolean m_5975_(Enchantment other) {
            if (other instanceof WeaponEffectEnchantment) return false;
            return super.m_5975_(other);
        }
    }

    /**
     * Deep dark enchantment base with supersede logic.
     * It is incompatible with the vanilla enchantment family it supersedes.
     */
    public static class DeepDarkEnchantment extends SimpleModEnchantment {
        /**
         * The class whose instances this enchantment rejects; it is checked with isInstance, so
         * subclasses of it are rejected as well.
         */
        private final Class<? extends Enchantment> supersedes;

        public DeepDarkEnchantment(Rarity rarity, EnchantmentCategory category, int maxLevel,
                                    Class<? extends Enchantment> supersedes, EquipmentSlot... slots) {
            super(rarity, category, maxLevel, slots);
            this.supersedes = supersedes;
        }

        @Override
        protected boolean m_5975_(Enchantment other) {
            // The family test runs first. SimpleModEnchantment does not override m_5975_, so
            // anything outside the family goes straight to Enchantment's own check.
            if (supersedesFamily(supersedes, other)) return false;
            return super.m_5975_(other);
        }
    }

    /** Deep dark ultimate enchantment with supersede logic. */
    public static class DeepDarkUltimateEnchantment extends UltimateEnchantment {
        private final Class<? extends Enchantment> supersedes;

        public DeepDarkUltimateEnchantment(Rarity rarity, EnchantmentCategory category,
                                            Class<? extends Enchantment> supersedes, EquipmentSlot... slots) {
            super(rarity, category, slots);
            this.supersedes = supersedes;
        }

        @Override
        protected boolean m_5975_(Enchantment other) {
            // The family test runs first and then UltimateEnchantment's check, so a deep dark
            // ultimate rejects both its family and every other ultimate.
            if (supersedesFamily(supersedes, other)) return false;
            return super.m_5975_(other);
        }
    }

    /**
     * Returns true if {@code other} belongs to the enchantment family represented by {@code family}.
     * <p>{@link Enchantments#f_44977_ Sharpness} is never counted as part of a family.</p>
     */
    private static boolean supersedesFamily(Class<? extends Enchantment> family, Enchantment other) {
        // Compares by identity, so only that one registered instance is exempt. For SCULKBANE's
        // DamageEnchantment family, f_44977_ stays compatible while every other DamageEnchantment
        // instance is rejected.
        if (other == Enchantments.f_44977_) return false;
        return family.isInstance(other);
    }
}
