package com.fendaza.enchantments.util;

import com.fendaza.enchantments.enchantment.ModEnchantments;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Pairs each secret with the ultimate it belongs to, in both directions, and answers whether an
 * enchantment or a stack is secret.
 */
public final class Secrets {

	private Secrets() {
	}

	private static Map<Enchantment, Enchantment> ultimateToSecret = null;
	private static Map<Enchantment, Enchantment> secretToUltimate = null;

	private static void ensureBuilt() {
		if (ultimateToSecret != null) {
			return;
		}
		ultimateToSecret = new HashMap<>();
		secretToUltimate = new HashMap<>();
		add(ModEnchantments.EXECUTE.get(),  ModEnchantments.RESONANCE.get());
		add(ModEnchantments.MIRAGE.get(),   ModEnchantments.DISSONANCE.get());
		add(ModEnchantments.UMBRA.get(),    ModEnchantments.REQUIEM.get());
		add(ModEnchantments.AEGIS.get(),    ModEnchantments.IMMORTAL.get());
	}

	private static void add(Enchantment ultimate, Enchantment secret) {
		ultimateToSecret.put(ultimate, secret);
		secretToUltimate.put(secret, ultimate);
	}

	/** A secret is anything paired above or any {@link ModEnchantments.SecretEnchantment}, so a new
	 *  secret enchantment counts even when it is not listed here. */
	public static boolean isSecret(Enchantment ench) {
		ensureBuilt();
		return secretToUltimate.containsKey(ench) || ench instanceof ModEnchantments.SecretEnchantment;
	}

	public static Enchantment getSecretForUltimate(Enchantment ultimate) {
		ensureBuilt();
		return ultimateToSecret.get(ultimate);
	}

	public static Enchantment getUltimateForSecret(Enchantment secret) {
		ensureBuilt();
		return secretToUltimate.get(secret);
	}

	/** Whether the stack carries any secret enchantment. */
	public static boolean hasAnySecret(ItemStack stack) {
		ensureBuilt();
		for (Enchantment ench : EnchantmentHelper.m_44831_(stack).keySet()) {
			if (isSecret(ench)) {
				return true;
			}
		}
		return false;
	}
}
