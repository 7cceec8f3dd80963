package com.fendaza.enchantments.util;

import com.fendaza.enchantments.enchantment.ModEnchantments;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Maps each base enchantment to the ultimate it leads to, and each ultimate back to its base.
 */
public class Ultimates {

	private static Map<Enchantment, Enchantment> baseToUltimate = null; // base -> ultimate
	private static Map<Enchantment, Enchantment> ultimateToBase = null; // ultimate -> base

	private static void ensureBuilt() {
		if (baseToUltimate != null) {
			return;
		}
		baseToUltimate = new HashMap<>();
		ultimateToBase = new HashMap<>();
		add(Enchantments.f_44977_,    ModEnchantments.EXECUTE.get());
		add(Enchantments.f_44988_,    ModEnchantments.OBLITERATE.get());
		// on an axe this base gives TIMBER instead - see getUltimateForBase(Enchantment, ItemStack)
		add(Enchantments.f_44984_,    ModEnchantments.OVERDRIVE.get());
		add(Enchantments.f_44965_,    ModEnchantments.AEGIS.get());
		add(Enchantments.f_44967_,    ModEnchantments.ZEPHYR.get());
		add(Enchantments.f_44986_,    ModEnchantments.ETERNAL.get());
		add(Enchantments.f_44987_,    ModEnchantments.ABUNDANCE.get());
		add(Enchantments.f_44982_,    ModEnchantments.PLUNDER.get());
		add(Enchantments.f_44972_,    ModEnchantments.RETRIBUTION.get());
		add(Enchantments.f_44980_,    ModEnchantments.SHOCKWAVE.get());
		add(Enchantments.f_44989_,    ModEnchantments.TEMPEST.get());
		add(Enchantments.f_44981_,    ModEnchantments.LIGHTNING_STRIKE.get());
		add(Enchantments.f_44952_,    ModEnchantments.MULTISHOT.get());
		add(ModEnchantments.SCULKBANE.get(), ModEnchantments.SHATTER.get());
		add(ModEnchantments.DEEPWARD.get(),  ModEnchantments.SILENCE.get());
		add(Enchantments.f_44969_,    ModEnchantments.MIRAGE.get());
		add(Enchantments.f_44978_,    ModEnchantments.UMBRA.get());
		add(Enchantments.f_44990_,    ModEnchantments.SHORTBOW.get());

		// TIMBER maps back to the same base as OVERDRIVE, but that base keeps OVERDRIVE as its forward
		// entry; the axe case is handled in getUltimateForBase(Enchantment, ItemStack).
		ultimateToBase.put(ModEnchantments.TIMBER.get(), Enchantments.f_44984_);
	}

	private static void add(Enchantment base, Enchantment ultimate) {
		baseToUltimate.put(base, ultimate);
		ultimateToBase.put(ultimate, base);
	}

	/** An ultimate is anything mapped above or any {@link ModEnchantments.UltimateEnchantment}, so a
	 *  new ultimate enchantment counts even when it is not listed here. */
	public static boolean isUltimate(Enchantment ench) {
		ensureBuilt();
		return ultimateToBase.containsKey(ench) || ench instanceof ModEnchantments.UltimateEnchantment;
	}

	public static Enchantment getUltimateForBase(Enchantment base) {
		ensureBuilt();
		return baseToUltimate.get(base);
	}

	/** Gear-aware: the OVERDRIVE base on an axe gives TIMBER; anything else uses the ordinary
	 *  mapping. */
	public static Enchantment getUltimateForBase(Enchantment base, ItemStack gear) {
		ensureBuilt();
		if (base == Enchantments.f_44984_ && gear.m_41720_() instanceof AxeItem) {
			return ModEnchantments.TIMBER.get();
		}
		return baseToUltimate.get(base);
	}

	public static Enchantment getBaseForUltimate(Enchantment ultimate) {
		ensureBuilt();
		return ultimateToBase.get(ultimate);
	}

	public static boolean hasUltimate(ItemStack stack, Enchantment ultimate) {
		return EnchantmentHelper.m_44831_(stack).getOrDefault(ultimate, 0) > 0;
	}

	public static int getLevel(ItemStack stack, Enchantment enchantment) {
		return EnchantmentHelper.m_44831_(stack).getOrDefault(enchantment, 0);
	}

	/** Whether the weapon carries EXECUTE or its secret, RESONANCE. */
	public static boolean hasExecutePerk(ItemStack weapon) {
		return hasUltimate(weapon, ModEnchantments.EXECUTE.get())
			|| hasUltimate(weapon, ModEnchantments.RESONANCE.get());
	}

	/** Whether the stack carries any ultimate. */
	public static boolean hasAnyUltimate(ItemStack stack) {
		ensureBuilt();
		for (Enchantment ench : EnchantmentHelper.m_44831_(stack).keySet()) {
			if (ultimateToBase.containsKey(ench) || ench instanceof ModEnchantments.UltimateEnchantment) {
				return true;
			}
		}
		return false;
	}

	/** Removes every ultimate from the given map, in place. */
	public static void removeAllUltimates(Map<Enchantment, Integer> enchants) {
		ensureBuilt();
		enchants.keySet().removeIf(Ultimates::isUltimate);
	}
}
