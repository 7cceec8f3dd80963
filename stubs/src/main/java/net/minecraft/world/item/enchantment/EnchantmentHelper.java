// Stand-in for the game's EnchantmentHelper: enchantments read from / written to item NBT by registry id (books: StoredEnchantments).
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    private static final String ENCHANTMENTS = "Enchantments";
    private static final String STORED = "StoredEnchantments";

    /** The NBT list an enchanted book (StoredEnchantments) or any other stack (Enchantments) keeps them in. */
    private static String listKey(ItemStack stack) {
        return stack.m_150930_(Items.f_42690_) ? STORED : ENCHANTMENTS;
    }

    /** getEnchantments: enchantment -> level, in list order. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? new LinkedHashMap<>() : deserialize(tag.m_128437_(listKey(stack), 10));
    }

    /** setEnchantments: replaces the stack's list (removed when empty). */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            ResourceLocation id = getEnchantmentId(e.getKey());
            if (id != null) list.add(storeEnchantment(id, e.getValue()));
        }
        String key = listKey(stack);
        if (list.isEmpty()) {
            stack.m_41749_(key);
        } else {
            stack.m_41784_().m_128365_(key, list);
        }
    }

    /** getItemEnchantmentLevel: the level in the stack's Enchantments list (books' stored ones do not count). */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation wanted = getEnchantmentId(enchantment);
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (wanted != null && wanted.equals(ResourceLocation.m_135820_(entry.m_128461_("id")))) {
                return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
            }
        }
        return 0;
    }

    /** getDamageProtection: the protection points of all enchantments on the stacks against the source. */
    public static int m_44856_(Iterable<ItemStack> stacks, DamageSource source) {
        int total = 0;
        for (ItemStack stack : stacks) {
            for (Map.Entry<Enchantment, Integer> e : m_44831_(stack).entrySet()) {
                total += e.getKey().m_7205_(e.getValue(), source);
            }
        }
        return total;
    }

    /** getDamageBonus: the extra melee damage of the weapon's enchantments against the mob type. */
    public static float m_44833_(ItemStack weapon, MobType mobType) {
        float total = 0.0F;
        for (Map.Entry<Enchantment, Integer> e : m_44831_(weapon).entrySet()) {
            total += e.getKey().m_7335_(e.getValue(), mobType);
        }
        return total;
    }

    @Nullable
    public static ResourceLocation getEnchantmentId(Enchantment enchantment) {
        return ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
    }

    /** One list entry: {id: "namespace:path", lvl: level}. */
    public static CompoundTag storeEnchantment(ResourceLocation id, int level) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", id.toString());
        entry.m_128376_("lvl", (short) level);
        return entry;
    }

    private static Map<Enchantment, Integer> deserialize(ListTag list) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            Enchantment ench = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (ench != null) map.put(ench, entry.m_128451_("lvl"));
        }
        return map;
    }
}
