// Stand-in for the game's AnvilMenu: two inputs and a result; AnvilUpdateEvent first, then a plain combine/rename.
package net.minecraft.world.inventory;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;

/**
 * Holds two input slots and a result slot beside the player's inventory. Every input change
 * rebuilds the result and its level cost. Taking the result pays that cost and consumes the
 * inputs.
 */
public class AnvilMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final Player player;
    private final SimpleContainer inputSlots = new SimpleContainer(2) {
        @Override public void m_6596_() { super.m_6596_(); AnvilMenu.this.m_6199_(this); }
    };
    private final ResultContainer resultSlots = new ResultContainer();
    private final DataSlot cost = DataSlot.m_39401_();
    private int repairItemCountCost;
    private String itemName;

    public AnvilMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.f_39287_);
    }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ANVIL, containerId);
        this.access = access;
        this.player = inventory.f_35978_;
        m_38897_(new Slot(inputSlots, 0, 27, 47));
        m_38897_(new Slot(inputSlots, 1, 76, 47));
        m_38897_(new Slot(resultSlots, 0, 134, 47) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
            @Override public boolean m_8010_(Player p) {
                return (p.m_150110_().f_35937_ || p.f_36078_ >= cost.m_6501_()) && cost.m_6501_() > 0;
            }
            @Override public void m_142406_(Player p, ItemStack stack) { onTake(p); }
        });
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        m_38895_(cost);
    }

    /** calculateIncreasedRepairCost */
    public static int m_39025_(int repairCost) {
        return repairCost * 2 + 1;
    }

    /** getCost */
    public int m_39028_() { return cost.m_6501_(); }

    @Override public void m_6199_(Container container) {
        super.m_6199_(container);
        if (container == inputSlots) m_6640_();
    }

    /**
     * Taking the result here neither plays a sound nor damages the anvil, unlike the game, which
     * can downgrade or break the anvil block on use.
     */
    private void onTake(Player p) {
        if (!p.m_150110_().f_35937_) p.m_6749_(-cost.m_6501_());
        inputSlots.m_6836_(0, ItemStack.f_41583_);
        ItemStack right = inputSlots.m_8020_(1);
        if (repairItemCountCost > 0 && right.m_41613_() > repairItemCountCost) {
            right.m_41774_(repairItemCountCost);
            inputSlots.m_6836_(1, right);
        } else {
            inputSlots.m_6836_(1, ItemStack.f_41583_);
        }
        cost.m_6422_(0);
    }

    /** createResult: posts AnvilUpdateEvent when there is a right input (cancel = no result, output = taken as is). */
    public void m_6640_() {
        ItemStack left = inputSlots.m_8020_(0);
        ItemStack right = inputSlots.m_8020_(1);
        repairItemCountCost = 0;
        resultSlots.m_6836_(0, ItemStack.f_41583_);
        cost.m_6422_(0);
        if (left.m_41619_()) {
            m_38946_();
            return;
        }
        int baseCost = left.m_41610_() + (right.m_41619_() ? 0 : right.m_41610_());
        if (!right.m_41619_()) {
            AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, itemName, baseCost, player);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                m_38946_();
                return;
            }
            if (!event.getOutput().m_41619_()) {
                resultSlots.m_6836_(0, event.getOutput());
                cost.m_6422_(event.getCost());
                repairItemCountCost = event.getMaterialCost();
                m_38946_();
                return;
            }
        }
        ItemStack result = left.m_41777_();
        Map<Enchantment, Integer> enchants = new HashMap<>(EnchantmentHelper.m_44831_(result));
        int added = 0;
        int renameCost = 0;
        if (!right.m_41619_()) {
            boolean book = right.m_150930_(Items.f_42690_) && !EnchantedBookItem.m_41163_(right).isEmpty();
            if (result.m_41763_() && result.m_41720_().m_6832_(left, right)) {
                int step = Math.min(result.m_41773_(), result.m_41776_() / 4);
                if (step <= 0) {
                    m_38946_();
                    return;
                }
                int used = 0;
                for (; step > 0 && used < right.m_41613_(); used++) {
                    result.m_41721_(result.m_41773_() - step);
                    added++;
                    step = Math.min(result.m_41773_(), result.m_41776_() / 4);
                }
                repairItemCountCost = used;
            } else {
                if (!book && (!result.m_150930_(right.m_41720_()) || !result.m_41763_())) {
                    m_38946_();
                    return;
                }
                if (result.m_41763_() && !book) {
                    int remaining = left.m_41776_() - left.m_41773_() + right.m_41776_() - right.m_41773_()
                            + result.m_41776_() * 12 / 100;
                    int damage = Math.max(0, result.m_41776_() - remaining);
                    if (damage < result.m_41773_()) {
                        result.m_41721_(damage);
                        added += 2;
                    }
                }
                boolean anyApplied = false;
                boolean anyRejected = false;
                for (Map.Entry<Enchantment, Integer> e : EnchantmentHelper.m_44831_(right).entrySet()) {
                    Enchantment ench = e.getKey();
                    int current = enchants.getOrDefault(ench, 0);
                    int level = current == e.getValue() ? current + 1 : Math.max(current, e.getValue());
                    boolean ok = ench.m_6081_(left) || player.m_150110_().f_35937_ || left.m_150930_(Items.f_42690_);
                    for (Enchantment other : enchants.keySet()) {
                        if (other != ench && !ench.m_44695_(other)) {
                            ok = false;
                            added++;
                        }
                    }
                    if (!ok) {
                        anyRejected = true;
                        continue;
                    }
                    anyApplied = true;
                    level = Math.min(level, ench.m_6586_());
                    enchants.put(ench, level);
                    int perLevel = switch (ench.m_44699_()) {
                        case COMMON -> 1;
                        case UNCOMMON -> 2;
                        case RARE -> 4;
                        case VERY_RARE -> 8;
                    };
                    added += (book ? Math.max(1, perLevel / 2) : perLevel) * level;
                }
                if (anyRejected && !anyApplied) {
                    m_38946_();
                    return;
                }
            }
        }
        if (itemName == null || itemName.isBlank()) {
            if (left.m_41788_()) {
                renameCost = 1;
                result.m_41787_();
            }
        } else if (!itemName.equals(left.m_41786_().getString())) {
            renameCost = 1;
            result.m_41714_(Component.m_237113_(itemName));
        }
        added += renameCost;
        int total = baseCost + added;
        // A rename-only result costing 40 or more is refused here for a non-creative player,
        // unlike the game, which caps a pure rename at 39 so that it stays allowed.
        if (added <= 0 || (total >= 40 && !player.m_150110_().f_35937_)) {
            m_38946_();
            return;
        }
        int repairCost = Math.max(result.m_41610_(), right.m_41619_() ? 0 : right.m_41610_());
        if (renameCost != added) repairCost = m_39025_(repairCost);
        result.m_41742_(repairCost);
        EnchantmentHelper.m_44865_(enchants, result);
        resultSlots.m_6836_(0, result);
        cost.m_6422_(total);
        m_38946_();
    }

    @Override public boolean m_6875_(Player p) {
        // Only distance is checked in this stub, unlike the game, which also requires the block at
        // the position to still be an anvil.
        return access.m_39299_((level, pos) -> p.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    @Override public void m_6877_(Player p) {
        super.m_6877_(p);
        access.m_39292_((level, pos) -> m_150411_(p, inputSlots));
    }

    @Override public ItemStack m_7648_(Player p, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        if (index == 2) {
            if (!m_38903_(stack, 3, 39, true)) return ItemStack.f_41583_;
        } else if (index < 2) {
            if (!m_38903_(stack, 3, 39, false)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, 2, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        if (stack.m_41613_() == before.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(p, stack);
        return before;
    }
}
