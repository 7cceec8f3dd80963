package com.fendaza.enchantments.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The ledger of which secret each player is holding right now: at most one weapon secret and one
 * armour secret at a time. Stored as saved data of the overworld.
 *
 * <p><b>Reveal state is not stored here.</b> It rides on the player (see {@link SecretReveal}). The
 * ledger only remembers <em>which</em> secret is held.
 */
public final class SecretLedger extends SavedData {

	/** The slot a secret occupies: weapon-category secrets are WEAPON, everything else ARMOR. */
	public enum Category {
		WEAPON, ARMOR;

		public static Category of(Enchantment secret) {
			return secret.f_44672_ == EnchantmentCategory.WEAPON ? WEAPON : ARMOR;
		}

		/** The NBT key for this category. */
		public String key() {
			return name().toLowerCase();
		}
	}

	private static final String NAME = "baileys_secret_ledger";

	/** player UUID -> (category -> the secret they hold in that category) */
	private final Map<UUID, Map<Category, ResourceLocation>> held = new HashMap<>();

	public static SecretLedger get(MinecraftServer server) {
		return server.m_129783_().m_8895_().m_164861_(
			SecretLedger::load, SecretLedger::new, NAME);
	}

	/** The secret this player holds in {@code category}, or null if that category is free. */
	@Nullable
	public Enchantment holding(UUID player, Category category) {
		Map<Category, ResourceLocation> mine = held.get(player);
		if (mine == null) {
			return null;
		}
		ResourceLocation id = mine.get(category);
		return id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
	}

	/**
	 * The secret the player already holds in {@code wanted}'s category, if it is a different one;
	 * otherwise null.
	 */
	@Nullable
	public Enchantment blocking(UUID player, Enchantment wanted) {
		Enchantment current = holding(player, Category.of(wanted));
		return current != null && current != wanted ? current : null;
	}

	/**
	 * Records that {@code player} now holds {@code won}, which displaces whatever they already held in
	 * that category.
	 */
	public void record(UUID player, Enchantment won) {
		ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(won);
		if (id == null) {
			return;
		}
		held.computeIfAbsent(player, p -> new HashMap<>()).put(Category.of(won), id);
		m_77762_();
	}

	/**
	 * Called when {@code secret} was wiped from one of the player's items. Frees its category only if
	 * the player carries no other copy of it and the ledger still records that same secret.
	 */
	public void onWiped(Player player, Enchantment secret) {
		if (stillCarries(player, secret)) {
			return;
		}
		Map<Category, ResourceLocation> mine = held.get(player.m_20148_());
		if (mine == null) {
			return;
		}
		ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(secret);
		if (id != null && id.equals(mine.get(Category.of(secret)))) {
			mine.remove(Category.of(secret));
			m_77762_();
		}
	}

	/**
	 * Whether any stack in the player's own inventory still carries {@code secret}.
	 */
	private static boolean stillCarries(Player player, Enchantment secret) {
		Inventory inv = player.m_150109_();
		for (int i = 0; i < inv.m_6643_(); i++) {
			ItemStack stack = inv.m_8020_(i);
			if (!stack.m_41619_() && EnchantmentHelper.m_44843_(secret, stack) > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		CompoundTag all = new CompoundTag();
		for (Map.Entry<UUID, Map<Category, ResourceLocation>> e : held.entrySet()) {
			CompoundTag mine = new CompoundTag();
			for (Map.Entry<Category, ResourceLocation> c : e.getValue().entrySet()) {
				mine.m_128359_(c.getKey().key(), c.getValue().toString());
			}
			all.m_128365_(e.getKey().toString(), mine);
		}
		tag.m_128365_("Held", all);
		return tag;
	}

	private static SecretLedger load(CompoundTag tag) {
		SecretLedger data = new SecretLedger();
		CompoundTag all = tag.m_128469_("Held");
		for (String key : all.m_128431_()) {
			try {
				UUID player = UUID.fromString(key);
				CompoundTag mine = all.m_128469_(key);
				Map<Category, ResourceLocation> map = new HashMap<>();
				for (Category c : Category.values()) {
					if (mine.m_128441_(c.key())) {
						ResourceLocation id = ResourceLocation.m_135820_(mine.m_128461_(c.key()));
						if (id != null) {
							map.put(c, id);
						}
					}
				}
				data.held.put(player, map);
			} catch (IllegalArgumentException ignored) {
				// an entry whose key is not a valid UUID is skipped
			}
		}
		return data;
	}
}
