package com.fendaza.enchantments.event;

import com.fendaza.enchantments.menu.AncientAnvilMenu;
import com.fendaza.enchantments.util.Ultimates;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Builds anvil results when either input carries an enchantment above its max level,
 * capping each merged level at {@code max(enchantmentMax, left, right)}. Everything
 * else stays with vanilla.
 * <p>
 * An ultimate on either side locks the anvil: the event is cancelled and no result
 * is shown.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public class ModAnvilEvents {

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        if (event.getPlayer().m_9236_().m_5776_()) {
            return;
        }
        // The ancient anvil applies its own rules
        if (event.getPlayer().f_36096_ instanceof AncientAnvilMenu) {
            return;
        }
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        // Any ultimate's anvil is locked: no input changes, no result
        if (Ultimates.hasAnyUltimate(left) || Ultimates.hasAnyUltimate(right)) {
            block(event);
            return;
        }
        // Only results involving an over-cap enchantment are built here
        if (!hasOverCapEnchantment(left) && !hasOverCapEnchantment(right)) {
            return;
        }
        buildOverCapResult(event, left, right);
    }

    private static void block(AnvilUpdateEvent event) {
        event.setCanceled(true);
    }

    /** Does any enchantment on this stack sit above its max level? */
    private static boolean hasOverCapEnchantment(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.m_44831_(stack).entrySet()) {
            if (entry.getValue() > entry.getKey().m_6586_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Highest level a merge may produce: the enchantment's max level, or the higher of
     * the two input levels if that is above it — so an over-cap pair merges but never
     * climbs past what either source already held.
     */
    private static int ceilingFor(Enchantment ench, int sourceLeft, int sourceRight) {
        return Math.max(ench.m_6586_(), Math.max(sourceLeft, sourceRight));
    }

    private static void buildOverCapResult(AnvilUpdateEvent event, ItemStack left, ItemStack right) {
        Player player = event.getPlayer();
        ItemStack result = left.m_41777_();
        Map<Enchantment, Integer> merged = new HashMap<>(EnchantmentHelper.m_44831_(result));
        // Cost of this operation, accrued the way vanilla's anvil does
        int costAccrued = 0;
        // The part of the cost that came from renaming
        int renameCost = 0;
        // Number of repair items consumed
        int materialCost = 0;
        // Prior-work penalty carried from both inputs
        int repairCostCarry = left.m_41610_() + (right.m_41619_() ? 0 : right.m_41610_());

        if (!right.m_41619_()) {
            boolean rightIsBook = right.m_150930_(Items.f_42690_) && !EnchantedBookItem.m_41163_(right).isEmpty();
            if (result.m_41763_() && result.m_41720_().m_6832_(left, right)) {
                // Repair with material: each unit restores up to a quarter of max durability
                int perUnit = Math.min(result.m_41773_(), result.m_41776_() / 4);
                if (perUnit <= 0) {
                    block(event);
                    return;
                }
                int unitsUsed = 0;
                while (perUnit > 0 && unitsUsed < right.m_41613_()) {
                    result.m_41721_(result.m_41773_() - perUnit);
                    unitsUsed++;
                    costAccrued += 1;
                    perUnit = Math.min(result.m_41773_(), result.m_41776_() / 4);
                }
                materialCost = unitsUsed;
            } else {
                // Not a repair setup: must be a same-type item/book to merge in
                if (!rightIsBook && !(result.m_150930_(right.m_41720_()) && result.m_41763_())) {
                    block(event);
                    return;
                }
                // Combining two of the same item adds the right's remaining durability
                // plus a 12% bonus
                if (result.m_41763_() && !rightIsBook) {
                    int leftDur = left.m_41776_() - left.m_41773_();
                    int rightDur = right.m_41776_() - right.m_41773_();
                    int bonus = rightDur + result.m_41776_() * 12 / 100;
                    int newDamage = Math.max(0, result.m_41776_() - (leftDur + bonus));
                    if (newDamage < result.m_41773_()) {
                        result.m_41721_(newDamage);
                        costAccrued += 2;
                    }
                }
                boolean appliedAny = false;
                boolean blockedAny = false;
                for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.m_44831_(right).entrySet()) {
                    Enchantment ench = entry.getKey();
                    if (ench == null) {
                        continue;
                    }
                    int sourceLeft = merged.getOrDefault(ench, 0);
                    int sourceRight = entry.getValue();
                    // Equal levels combine one higher; the result is clamped by ceilingFor
                    int combined = sourceLeft == sourceRight ? sourceRight + 1 : Math.max(sourceRight, sourceLeft);

                    // The enchantment must fit the left item unless in creative or merging
                    // into a book, and must be compatible with every other enchantment
                    // already present; each conflict adds one to the cost.
                    boolean compatible = ench.m_6081_(left);
                    if (player.m_150110_().f_35937_ || left.m_150930_(Items.f_42690_)) {
                        compatible = true;
                    }
                    for (Enchantment existing : merged.keySet()) {
                        if (existing != ench && !ench.m_44695_(existing)) {
                            compatible = false;
                            costAccrued++;
                        }
                    }
                    if (!compatible) {
                        blockedAny = true; // an incompatible enchantment is skipped
                        continue;
                    }

                    appliedAny = true;
                    int ceiling = ceilingFor(ench, sourceLeft, sourceRight);
                    int finalLevel = combined > ceiling ? ceiling : combined;
                    merged.put(ench, finalLevel);

                    // Vanilla's per-level cost by rarity, halved for books
                    int rarityCost = switch (ench.m_44699_()) {
                        case COMMON -> 1;
                        case UNCOMMON -> 2;
                        case RARE -> 4;
                        case VERY_RARE -> 8;
                    };
                    if (rightIsBook) {
                        rarityCost = Math.max(1, rarityCost / 2);
                    }
                    costAccrued += rarityCost * finalLevel;
                    if (left.m_41613_() > 1) {
                        costAccrued = 40; // a stacked left input is always too expensive
                    }
                }
                // Only refuse the whole op if it was entirely incompatible; a partial merge of
                // the compatible enchantments is still applied.
                if (blockedAny && !appliedAny) {
                    block(event);
                    return;
                }
            }
        }

        // Renaming adds one to the cost; an empty name clears a custom name.
        String newName = event.getName();
        if (newName != null && !newName.isBlank()) {
            if (!newName.equals(left.m_41786_().getString())) {
                renameCost = 1;
                costAccrued += renameCost;
                result.m_41714_(Component.m_237113_(newName));
            }
            // re-entering the current name is not a rename and costs nothing
        } else if (left.m_41788_()) {
            renameCost = 1;
            costAccrued += renameCost;
            result.m_41787_();
        }

        if (costAccrued <= 0) {
            block(event);
            return;
        }

        // Too expensive at 40 levels unless in creative; a rename alone is capped at 39.
        int expectedCost = repairCostCarry + costAccrued;
        if (renameCost == costAccrued && renameCost > 0 && expectedCost >= 40) {
            expectedCost = 39;
        }
        if (expectedCost >= 40 && !player.m_150110_().f_35937_) {
            block(event);
            return;
        }

        // The result's prior-work penalty is the higher of the inputs', raised one step
        // unless the only change was a rename.
        int resultRepairCost = result.m_41610_();
        if (!right.m_41619_() && resultRepairCost < right.m_41610_()) {
            resultRepairCost = right.m_41610_();
        }
        if (renameCost != costAccrued || renameCost == 0) {
            resultRepairCost = AnvilMenu.m_39025_(resultRepairCost);
        }
        result.m_41742_(resultRepairCost);

        EnchantmentHelper.m_44865_(merged, result);

        event.setOutput(result);
        event.setCost(expectedCost);
        event.setMaterialCost(materialCost);
    }

}
