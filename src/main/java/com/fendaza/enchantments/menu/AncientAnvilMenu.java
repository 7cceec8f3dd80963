/*
 * Backs the Ancient Anvil screen with one menu that holds three tab-gated workstations: forge
 * inputs, ultimate-ritual inputs and a disenchant input, each with its own result container. Every
 * input container's m_6596_ override calls m_6199_, which routes to createForgeResult,
 * createUltimateResult or createDisenchantResult. Those methods rebuild the preview stack and
 * publish costs, counts and selections through DataSlots that the client reads via the getters.
 * Button ids handled in m_6366_ switch tabs, cycle the candidate lists and flip secret mode, and
 * recompute results where m_5776_ is false. Taking a result through the slot subclasses charges
 * levels and consumes inputs; a secret ritual also rolls a secret, records it in the SecretLedger
 * and hands the item to SecretCeremony.
 */
package com.fendaza.enchantments.menu;

import com.fendaza.enchantments.block.ModBlocks;
import com.fendaza.enchantments.event.SecretCeremony;
import com.fendaza.enchantments.item.ModItems;
import com.fendaza.enchantments.util.AncientEnchantContext;
import com.fendaza.enchantments.util.DeepDarkBalance;
import com.fendaza.enchantments.util.EnchantPower;
import com.fendaza.enchantments.util.OverCaps;
import com.fendaza.enchantments.util.SecretLedger;
import com.fendaza.enchantments.util.SecretReveal;
import com.fendaza.enchantments.util.Secrets;
import com.fendaza.enchantments.util.Ultimates;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Ancient Anvil's three-tab station.
 *
 * <ul>
 *   <li><b>Forge</b> – anvil-style combining, repairing and renaming; merged
 *       levels are clamped by {@link OverCaps} and costs ease with the
 *       surrounding structure's power.</li>
 *   <li><b>Ultimate</b> – put gear, an echo upgrade template and a crystal in
 *       the slots to browse the ultimate upgrades for enchantments already at
 *       their table ceiling; a button cycles the options. In secret mode a
 *       scarlet crystal is used and a secret enchantment may be rolled.</li>
 *   <li><b>Disenchant</b> – strip a chosen enchantment off an item.</li>
 * </ul>
 *
 * <p>Buttons switch tabs, cycle candidates and toggle secret mode; results
 * are recomputed in {@link #m_6199_(Container)} when the inputs change.</p>
 */
public class AncientAnvilMenu extends AbstractContainerMenu {

    // ---- tabs ---------------------------------------------------------------

    public static final int TAB_FORGE = 0;
    /**
     * Tab ids stored in activeTab; TabSlot and each result slot compare against them in m_6659_,
     * so a slot answers true there only while its own tab is active.
     */
    public static final int TAB_ULTIMATE = 1;
    public static final int TAB_DISENCHANT = 2;

    /**
     * Button ids 0 to 2 have the same values as the TAB_ ids, but m_6366_ maps each one to its tab
     * explicitly rather than copying the id across.
     */
    private static final int BTN_TAB_FORGE = 0;
    private static final int BTN_TAB_ULTIMATE = 1;
    private static final int BTN_TAB_DISENCHANT = 2;
    /** Cycle which ultimate upgrade the Ultimate tab is offering. */
    public static final int BTN_CYCLE_UPGRADE = 3;
    /** Cycle which enchantment the Disenchant tab will strip. */
    public static final int BTN_CYCLE_DISENCHANT = 4;
    /** Flip the Ultimate tab between the ordinary ritual and secret mode. */
    public static final int BTN_TOGGLE_SECRET = 5;

    /** Ultimate ritual cost in levels with the weakest surroundings. */
    private static final int ULTIMATE_COST = 30;
    /** Ultimate ritual cost with the strongest surroundings. */
    private static final int ULTIMATE_COST_FLOOR = 15;
    /**
     * Longest name setItemName accepts, counted in Java chars; a longer name is refused and
     * itemName keeps its old value.
     */
    private static final int MAX_NAME_LENGTH = 50;

    /** Anvil-math multiplier for ordinary combines at minimum surroundings. */
    private static final double FORGE_COST_SCALE = 0.7;
    /** The floor it reaches with the strongest surroundings. */
    private static final double FORGE_COST_SCALE_MIN = 0.4;
    /** Disenchant cost at minimum surroundings... */
    private static final int DISENCHANT_COST = 10;
    /** ...and with the strongest surroundings. */
    private static final int DISENCHANT_COST_FLOOR = 3;

    /** Sprite location for an empty echo upgrade template slot. */
    private static final ResourceLocation EMPTY_SLOT_TEMPLATE =
            new ResourceLocation("baileys_enchantments", "container/slot/echo_upgrade_template");
    /** Sprite location for an empty dark crystal slot. */
    private static final ResourceLocation EMPTY_SLOT_CRYSTAL =
            new ResourceLocation("baileys_enchantments", "container/slot/dark_crystal");

    // ---- slot indices --------------------------------------------------------

    private static final int FORGE_BASE = 0;
    /**
     * Menu slot indices follow the order the constructor adds slots; m_7648_ looks slots up by
     * these indices, so reordering the additions would misroute shift-clicks.
     */
    private static final int FORGE_ADDITIONAL = 1;
    private static final int FORGE_RESULT = 2;
    /**
     * ULT_TEMPLATE - ULT_GEAR and ULT_CRYSTAL - ULT_GEAR give the container-local indices 1 and 2
     * that createUltimateResult reads.
     */
    private static final int ULT_GEAR = 3;
    private static final int ULT_TEMPLATE = 4;
    private static final int ULT_CRYSTAL = 5;
    private static final int ULT_RESULT = 6;
    private static final int DIS_INPUT = 7;
    private static final int DIS_RESULT = 8;
    /**
     * INV_START is inclusive and INV_END exclusive, so together they cover the 27 inventory slots
     * followed by the 9 hotbar slots, menu indices 9 to 44.
     */
    private static final int INV_START = 9;
    private static final int INV_END = 45;

    // ---- state ---------------------------------------------------------------

    private final ContainerLevelAccess access;
    /**
     * The player whose inventory built the menu; blockingSecret consults the ledger only when this
     * is a ServerPlayer, and the forge compatibility check reads its f_35937_ ability flag.
     */
    private final Player owner;

    /**
     * Each input container reports changes back through m_6199_, so any insertion or removal
     * recomputes that tab's preview; super runs first so the container's own change handling
     * finishes before the recompute.
     */
    private final Container forgeInputs = new SimpleContainer(2) {
        @Override public void m_6596_() { super.m_6596_(); AncientAnvilMenu.this.m_6199_(this); }
    };
    /**
     * Filled only by createForgeResult; ForgeResultSlot refuses placement, so the player cannot
     * put items here.
     */
    private final ResultContainer forgeResult = new ResultContainer();

    /**
     * Local indices: 0 gear, 1 echo template, 2 crystal.
     */
    private final Container ultimateInputs = new SimpleContainer(3) {
        @Override public void m_6596_() { super.m_6596_(); AncientAnvilMenu.this.m_6199_(this); }
    };
    private final ResultContainer ultimateResult = new ResultContainer();

    /**
     * Single input; its slot accepts only stacks for which EnchantmentHelper.m_44831_ lists at
     * least one enchantment.
     */
    private final Container disenchantInput = new SimpleContainer(1) {
        @Override public void m_6596_() { super.m_6596_(); AncientAnvilMenu.this.m_6199_(this); }
    };
    private final ResultContainer disenchantResult = new ResultContainer();

    // Synced to the client (see getters).
    private final DataSlot activeTab = DataSlot.m_39401_();
    /** Required levels for the current forge result; 0 = nothing to combine. */
    private final DataSlot forgeCost = DataSlot.m_39401_();
    /** 1 when the ultimate slot holds a result. */
    private final DataSlot ultimateReady = DataSlot.m_39401_();
    /**
     * Size of upgradeOptions; BTN_CYCLE_UPGRADE wraps selectedUpgrade modulo this value and does
     * nothing when it is 0 or 1.
     */
    private final DataSlot upgradeCount = DataSlot.m_39401_();
    /**
     * Index into upgradeOptions; createUltimateResult clamps it into range after every rebuild.
     */
    private final DataSlot selectedUpgrade = DataSlot.m_39401_();
    /**
     * Levels charged when the ultimate result is taken, set from scaledUltimateCost on each
     * recompute.
     */
    private final DataSlot ultimateCost = DataSlot.m_39401_();
    /**
     * Size of removableOptions; cycling is refused when it is 0 or 1.
     */
    private final DataSlot disenchantCount = DataSlot.m_39401_();
    /**
     * Index into removableOptions; unlike selectedUpgrade, an out-of-range value restarts at 0
     * instead of being clamped.
     */
    private final DataSlot selectedDisenchant = DataSlot.m_39401_();
    /**
     * Levels charged when the disenchant result is taken, set from scaledDisenchantCost on each
     * recompute.
     */
    private final DataSlot disenchantCost = DataSlot.m_39401_();
    /**
     * 0 is the ordinary ritual and 1 is secret mode; the mode decides the required crystal, the
     * upgrade targets and whether taking the result rolls a secret.
     */
    private final DataSlot secretMode = DataSlot.m_39401_();
    /** Registry id of the secret that blocks a secret upgrade; -1 = none. */
    private final DataSlot secretBlockedBy = DataSlot.m_39401_();
    /** Secret odds for the current ritual, 0-100. */
    private final DataSlot secretChancePercent = DataSlot.m_39401_();
    /** Registry id of the enchantment the Disenchant tab would strip
     *  (-1 = nothing to strip). */
    private final DataSlot disenchantClue = DataSlot.m_39401_();
    /** Level of the enchantment the disenchant button will strip; -1 = none. */
    private final DataSlot disenchantClueLevel = DataSlot.m_39401_();

    /** Candidate ultimate enchantments for the current ultimate inputs. */
    private List<Enchantment> upgradeOptions = new ArrayList<>();
    /** Candidate enchantments for the current disenchant input. */
    private List<Enchantment> removableOptions = new ArrayList<>();

    /** Extra input items the current forge result consumes (vanilla anvil repair cost). */
    private int repairItemCountCost;
    /**
     * Name typed by the client; null or blank means clear a custom name on the forge result, while
     * any other value is applied when it differs from the base's current name.
     */
    private String itemName;

    // ---- construction --------------------------------------------------------

    /** Client-side constructor. */
    public AncientAnvilMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, ContainerLevelAccess.f_39287_);
    }

    public AncientAnvilMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        // The owner is read from the inventory so blockingSecret and the forge compatibility check
        // can inspect this player later.
        super(ModMenuTypes.ANCIENT_ANVIL.get(), containerId);
        this.access = access;
        this.owner = playerInventory.f_35978_;

        // Forge tab
        m_38897_(new TabSlot(forgeInputs, FORGE_BASE, 27, 47, TAB_FORGE));
        // Forge base and additional slots accept any item; createForgeResult decides whether a
        // pair is valid and empties the result when it is not.
        m_38897_(new TabSlot(forgeInputs, FORGE_ADDITIONAL, 76, 47, TAB_FORGE));
        m_38897_(new ForgeResultSlot(forgeResult, 0, 134, 47));

        // Ultimate tab
        m_38897_(new TabSlot(ultimateInputs, 0, 26, 48, TAB_ULTIMATE) {
            // Gear slot: only stacks canHoldEnchantments accepts, meaning non-empty and either
            // passing m_41792_ or already enchanted.
            @Override public boolean m_5857_(ItemStack stack) {
                return canHoldEnchantments(stack);
            }

            // Empty-slot icon: a sprite path paired with InventoryMenu.f_39692_.
            @Override public Pair<ResourceLocation, ResourceLocation> m_7543_() {
                return Pair.of(InventoryMenu.f_39692_, new ResourceLocation("item/empty_slot_sword"));
            }
        });
        m_38897_(new TabSlot(ultimateInputs, 1, 8, 48, TAB_ULTIMATE) {
            // Template slot takes only ECHO_UPGRADE_TEMPLATE items.
            @Override public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(ModItems.ECHO_UPGRADE_TEMPLATE.get());
            }

            @Override public Pair<ResourceLocation, ResourceLocation> m_7543_() {
                return Pair.of(InventoryMenu.f_39692_,
                        new ResourceLocation("baileys_enchantments", "item/empty_slot_echo_upgrade_template"));
            }
        });
        m_38897_(new TabSlot(ultimateInputs, 2, 44, 48, TAB_ULTIMATE) {
            // Both crystal kinds are accepted whatever the mode; createUltimateResult rejects the
            // one that does not match secretMode, so a wrong crystal gives an empty result instead
            // of being refused here.
            @Override public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(ModItems.DARK_CRYSTAL.get())
                        || stack.m_150930_(ModItems.SCARLET_CRYSTAL.get());
            }

            // Reads isSecretMode on each call, so the icon follows the synced secretMode value.
            @Override public Pair<ResourceLocation, ResourceLocation> m_7543_() {
                // shows the crystal the current mode consumes
                return Pair.of(InventoryMenu.f_39692_,
                        new ResourceLocation("baileys_enchantments",
                                isSecretMode() ? "item/empty_slot_scarlet_crystal"
                                        : "item/empty_slot_dark_crystal"));
            }
        });
        // Ultimate result slot, menu index 6.
        m_38897_(new UltimateResultSlot(ultimateResult, 0, 98, 48));

        // Disenchant tab (same coordinates as the ultimate tab)
        m_38897_(new TabSlot(disenchantInput, 0, 26, 48, TAB_DISENCHANT) {
            // The disenchant input uses the same coordinates as the ultimate gear slot, and
            // TabSlot's tab check separates the two; this slot only accepts stacks that have at
            // least one enchantment.
            @Override public boolean m_5857_(ItemStack stack) {
                return !EnchantmentHelper.m_44831_(stack).isEmpty();
            }
        });
        // Disenchant result slot, menu index 8.
        m_38897_(new DisenchantResultSlot(disenchantResult, 0, 98, 48));

        // player inventory (9..35) and hotbar (36..44)
        for (int row = 0; row < 3; row++) {
            // Inventory index col + row * 9 + 9 maps menu slots 9 to 35 onto inventory indices 9
            // to 35; for example row 1, col 2 is inventory index 20, drawn at x 44, y 102.
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        // Hotbar inventory indices 0 to 8 become menu slots 36 to 44, drawn at y 142.
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, 142));
        }

        // Each DataSlot is registered here in a fixed order, and the client and server
        // constructors share this order because both run this same code.
        m_38895_(activeTab);
        m_38895_(forgeCost);
        m_38895_(ultimateReady);
        m_38895_(upgradeCount);
        m_38895_(selectedUpgrade);
        // Defaults are set before registration: ULTIMATE_COST and DISENCHANT_COST are the initial
        // costs, and -1 marks the none ids. The remaining slots keep their starting value.
        ultimateCost.m_6422_(ULTIMATE_COST);
        m_38895_(ultimateCost);
        disenchantCost.m_6422_(DISENCHANT_COST);
        // -1 means there is nothing to strip, because registry ids start at 0.
        disenchantClue.m_6422_(-1);
        disenchantClueLevel.m_6422_(-1);
        m_38895_(disenchantCount);
        m_38895_(selectedDisenchant);
        m_38895_(disenchantCost);
        m_38895_(disenchantClue);
        m_38895_(disenchantClueLevel);
        secretMode.m_6422_(0);
        m_38895_(secretMode);
        // -1 means no secret is blocking; getSecretBlockedBy turns it into null.
        secretBlockedBy.m_6422_(-1);
        m_38895_(secretBlockedBy);
        // 0 makes getSecretChancePercent fall back to the default odds until a secret ritual
        // computes real ones.
        secretChancePercent.m_6422_(0);
        m_38895_(secretChancePercent);
    }

    // ---- surroundings ----------------------------------------------------------

    /** The anvil's surroundings as a power number ({@link EnchantPower});
     *  0 when there is no level to look at. */
    private int structurePower() {
        // Runs EnchantPower.totalPower against the access's level and position; when the access
        // yields nothing, the power is 0.
        return this.access.m_6721_(EnchantPower::totalPower).orElse(0);
    }

    /** The ritual cost at the given power: from {@link #ULTIMATE_COST} down
     *  to {@link #ULTIMATE_COST_FLOOR}. */
    private static int scaledUltimateCost(int power) {
        // Blends 30 toward 15 by the power factor and rounds the float result; for example, a
        // factor of 0.5 lands on 22.5, which Math.round turns into 23.
        return Math.round(Mth.m_14179_(
                EnchantPower.powerFactor(power), ULTIMATE_COST, ULTIMATE_COST_FLOOR));
    }

    /** Anvil-cost multiplier at the given power: from {@link #FORGE_COST_SCALE}
     *  easing to {@link #FORGE_COST_SCALE_MIN}. */
    private static double scaledForgeCostScale(int power) {
        // The float result is widened to double; at a factor of 0.5 the multiplier is about 0.55,
        // so an enchantment whose m_6183_ value is 10 costs ceil(5.5) = 6 levels.
        return Mth.m_14179_(
                EnchantPower.powerFactor(power), (float) FORGE_COST_SCALE, (float) FORGE_COST_SCALE_MIN);
    }

    /** The disenchant cost at the given power, eases from
     *  {@link #DISENCHANT_COST} down to the floor with power. */
    private static int scaledDisenchantCost(int power) {
        // Blends 10 toward 3 by the power factor; for example, a factor of 0.5 gives 6.5, which
        // rounds to 7.
        return Math.round(Mth.m_14179_(
                EnchantPower.powerFactor(power), DISENCHANT_COST, DISENCHANT_COST_FLOOR));
    }

    /**
     * The ultimate gear slot, createUltimateResult and createForgeResult all gate on this check.
     */
    private static boolean canHoldEnchantments(ItemStack stack) {
        return !stack.m_41619_() && (stack.m_41792_() || !EnchantmentHelper.m_44831_(stack).isEmpty());
    }

    // ---- client facing getters ---------------------------------------------------

    public int getActiveTab() {
        return this.activeTab.m_6501_();
    }

    public int getForgeCost() {
        return this.forgeCost.m_6501_();
    }

    /**
     * Any nonzero synced value counts as ready.
     */
    public boolean isUltimateReady() {
        return this.ultimateReady.m_6501_() != 0;
    }

    public int getUltimateCost() {
        return this.ultimateCost.m_6501_();
    }

    public boolean isSecretMode() {
        return this.secretMode.m_6501_() != 0;
    }

    /** The secret blocking the current secret upgrade, if any. */
    public Enchantment getSecretBlockedBy() {
        // Negative ids mean none; otherwise the id is looked up in the built-in enchantment
        // registry on whichever side is asking.
        int id = this.secretBlockedBy.m_6501_();
        return id < 0 ? null : BuiltInRegistries.f_256876_.m_7942_(id);
    }

    /** The secret odds in percent; 50 until a ritual has computed them. */
    public int getSecretChancePercent() {
        int v = this.secretChancePercent.m_6501_();
        // A synced value of 0 or less falls back to DeepDarkBalance.SECRET_SUCCESS_CHANCE
        // expressed as a percent.
        return v > 0 ? v : Math.round(DeepDarkBalance.SECRET_SUCCESS_CHANCE * 100);
    }

    public int getUpgradeCount() {
        return this.upgradeCount.m_6501_();
    }

    public int getSelectedUpgrade() {
        return this.selectedUpgrade.m_6501_();
    }

    public int getDisenchantCount() {
        return this.disenchantCount.m_6501_();
    }

    public int getSelectedDisenchant() {
        return this.selectedDisenchant.m_6501_();
    }

    public int getDisenchantCost() {
        return this.disenchantCost.m_6501_();
    }

    /** The enchantment id the disenchant button will strip; -1 when there
     *  is nothing to strip. */
    public int getDisenchantClue() {
        return this.disenchantClue.m_6501_();
    }

    /** Level of that enchantment; -1 when there is nothing to strip. */
    public int getDisenchantClueLevel() {
        return this.disenchantClueLevel.m_6501_();
    }

    // ---- client actions ------------------------------------------------------------

    /** Sets the name for the forge result; rejects over-long or unchanged names. */
    public boolean setItemName(String name) {
        // An identical name returns false so the caller can see nothing changed. The forge preview
        // is rebuilt only while the forge tab is active; a name set on another tab takes effect at
        // the next forge recompute.
        if (name.length() <= MAX_NAME_LENGTH && !name.equals(this.itemName)) {
            this.itemName = name;
            if (getActiveTab() == TAB_FORGE) {
                createForgeResult();
            }
            return true;
        }
        return false;
    }

    /** Gives back whatever sits in the ritual's input slots and clears the
     *  preview; called when secret mode is toggled. */
    private void returnRitualInputs(Player player) {
        // Each non-empty input is cleared from the container first and then offered to the
        // inventory; m_36176_ is called with the stack when m_36054_ returns false.
        for (int i = 0; i < this.ultimateInputs.m_6643_(); i++) {
            ItemStack stack = this.ultimateInputs.m_8020_(i);
            if (!stack.m_41619_()) {
                this.ultimateInputs.m_6836_(i, ItemStack.f_41583_);
                if (!player.m_150109_().m_36054_(stack)) {
                    player.m_36176_(stack, false);
                }
            }
        }
        // One change notification after the loop recomputes the ultimate preview from the emptied
        // inputs through m_6199_, and the lines below reset the preview state directly.
        this.ultimateInputs.m_6596_();
        this.ultimateResult.m_6836_(0, ItemStack.f_41583_);
        this.upgradeOptions.clear();
        this.upgradeCount.m_6422_(0);
        this.ultimateReady.m_6422_(0);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Each handled id returns true, and the cycle buttons return false when there is nothing
        // to cycle. Results are recomputed only where m_9236_().m_5776_() is false, and m_38946_
        // follows every change.
        if (id == BTN_TAB_FORGE) {
            this.activeTab.m_6422_(TAB_FORGE);
            // Switching tabs only changes activeTab; the previews of the other tabs keep their
            // last computed state.
            m_38946_();
            return true;
        }
        if (id == BTN_TAB_ULTIMATE) {
            this.activeTab.m_6422_(TAB_ULTIMATE);
            m_38946_();
            return true;
        }
        if (id == BTN_TAB_DISENCHANT) {
            this.activeTab.m_6422_(TAB_DISENCHANT);
            m_38946_();
            return true;
        }
        if (id == BTN_CYCLE_UPGRADE) {
            if (this.upgradeCount.m_6501_() <= 1) {
                return false;
            }
            // Wraps around: with 3 options, selection 2 moves to (2 + 1) % 3 = 0.
            int next = (this.selectedUpgrade.m_6501_() + 1) % this.upgradeCount.m_6501_();
            this.selectedUpgrade.m_6422_(next);
            if (!player.m_9236_().m_5776_()) {
                createUltimateResult();
            }
            m_38946_();
            return true;
        }
        if (id == BTN_TOGGLE_SECRET) {
            // Flips 0 to 1 and 1 to 0.
            this.secretMode.m_6422_(this.secretMode.m_6501_() == 0 ? 1 : 0);
            // the required crystal changes with the mode, so the inputs go back
            if (!player.m_9236_().m_5776_()) {
                returnRitualInputs(player);
            }
            // Selection restarts at the first option so the new mode's list begins at its top.
            this.selectedUpgrade.m_6422_(0);
            if (!player.m_9236_().m_5776_()) {
                createUltimateResult();
            }
            m_38946_();
            return true;
        }
        if (id == BTN_CYCLE_DISENCHANT) {
            if (this.disenchantCount.m_6501_() <= 1) {
                return false;
            }
            // Wraps the same way as the upgrade cycle; for example, with 2 removable enchantments,
            // selection 1 goes back to 0.
            int next = (this.selectedDisenchant.m_6501_() + 1) % this.disenchantCount.m_6501_();
            this.selectedDisenchant.m_6422_(next);
            if (!player.m_9236_().m_5776_()) {
                createDisenchantResult();
            }
            m_38946_();
            return true;
        }
        return false;
    }

    // ---- result computation ----------------------------------------------------------

    @Override
    public void m_6199_(Container container) {
        // Dispatches on which input container changed; any other container, including the result
        // containers, causes no recompute.
        if (container == this.forgeInputs) {
            createForgeResult();
        } else if (container == this.ultimateInputs) {
            createUltimateResult();
        } else if (container == this.disenchantInput) {
            createDisenchantResult();
        }
    }

    private void createDisenchantResult() {
        ItemStack input = this.disenchantInput.m_8020_(0);
        // A fresh list on every call, so options from a previous input never linger.
        this.removableOptions = new ArrayList<>();
        // the cost eases with the surrounding structure's power
        this.disenchantCost.m_6422_(scaledDisenchantCost(structurePower()));

        // An empty input yields an empty map, which leads into the no-options branch below.
        Map<Enchantment, Integer> current =
                input.m_41619_() ? Map.of() : EnchantmentHelper.m_44831_(input);
        for (Enchantment ench : current.keySet()) {
            // Secret enchantments stay removable even when Ultimates also classes them as
            // ultimate.
            if (Ultimates.isUltimate(ench) && !Secrets.isSecret(ench)) {
                continue; // ordinary ultimates can't be stripped
            }
            this.removableOptions.add(ench);
        }
        // Sorting by registry key string makes the order independent of the map's iteration order,
        // so selectedDisenchant keeps pointing at the same enchantment across recomputes; an
        // enchantment with no key sorts first as an empty string.
        this.removableOptions.sort(Comparator.comparing(
                e -> {
                    var key = ForgeRegistries.ENCHANTMENTS.getKey(e);
                    return key == null ? "" : key.toString();
                }));
        // The synced count lets the client know whether cycling is possible.
        this.disenchantCount.m_6422_(this.removableOptions.size());

        // Nothing removable: the selection, clue, level and result are all reset, which keeps the
        // disenchant slot empty.
        if (this.removableOptions.isEmpty()) {
            this.selectedDisenchant.m_6422_(0);
            this.disenchantClue.m_6422_(-1);
            this.disenchantClueLevel.m_6422_(-1);
            this.disenchantResult.m_6836_(0, ItemStack.f_41583_);
            m_38946_();
            return;
        }

        // An out-of-range selection restarts at 0; for example, index 2 after the input changes to
        // an item with two removable enchantments.
        if (this.selectedDisenchant.m_6501_() >= this.removableOptions.size()) {
            this.selectedDisenchant.m_6422_(0);
        }
        Enchantment target = this.removableOptions.get(this.selectedDisenchant.m_6501_());
        // tell the client which enchantment and level will be stripped
        this.disenchantClue.m_6422_(BuiltInRegistries.f_256876_.m_7447_(target));
        // current always holds the target, because removableOptions was built from its keys.
        this.disenchantClueLevel.m_6422_(current.get(target));
        // LinkedHashMap writes the remaining enchantments back in the order current iterated them.
        Map<Enchantment, Integer> remaining = new LinkedHashMap<>(current);
        remaining.remove(target);
        // The result is a copy, so the input stack stays untouched until the result is taken.
        ItemStack result = input.m_41777_();
        EnchantmentHelper.m_44865_(remaining, result);
        this.disenchantResult.m_6836_(0, result);
        m_38946_();
    }

    private void createUltimateResult() {
        ItemStack gear = this.ultimateInputs.m_8020_(0);
        // Container-local indices 1 and 2, derived from the menu index constants.
        ItemStack template = this.ultimateInputs.m_8020_(ULT_TEMPLATE - ULT_GEAR);
        ItemStack crystal = this.ultimateInputs.m_8020_(ULT_CRYSTAL - ULT_GEAR);
        boolean secret = isSecretMode();
        // Readiness is dropped first so that every early return leaves the result marked not
        // ready.
        this.ultimateReady.m_6422_(0);
        // the cost eases with the surrounding structure's power
        this.ultimateCost.m_6422_(scaledUltimateCost(structurePower()));

        // Only the crystal that matches the current mode passes the check below; for example, a
        // scarlet crystal in ordinary mode gives no result.
        ItemStack requiredCrystal = secret
                ? ModItems.SCARLET_CRYSTAL.get().m_7968_()
                : ModItems.DARK_CRYSTAL.get().m_7968_();
        // Any missing or wrong input empties the preview and resets the options, count and
        // selection.
        if (gear.m_41619_()
                || !template.m_150930_(ModItems.ECHO_UPGRADE_TEMPLATE.get())
                || !crystal.m_150930_(requiredCrystal.m_41720_())
                || !canHoldEnchantments(gear)) {
            this.ultimateResult.m_6836_(0, ItemStack.f_41583_);
            this.upgradeOptions.clear();
            this.upgradeCount.m_6422_(0);
            this.selectedUpgrade.m_6422_(0);
            m_38946_();
            return;
        }

        // offer every enchantment at its table ceiling that has an upgrade
        // target in the current mode
        Map<Enchantment, Integer> current = EnchantmentHelper.m_44831_(gear);
        // Reset before the scan so a blocker found for earlier inputs does not persist; when
        // several candidates are blocked, the last one scanned is the one reported.
        this.secretBlockedBy.m_6422_(-1);
        List<Enchantment> options = new ArrayList<>();
        for (var entry : current.entrySet()) {
            Enchantment ench = entry.getKey();
            // Only enchantments sitting exactly at OverCaps.tableCeiling qualify; for example,
            // with a ceiling of 5, a level-4 or level-6 enchantment is not offered.
            if (entry.getValue() != OverCaps.tableCeiling(ench)) {
                continue;
            }
            // Secret mode looks up targets through Secrets; ordinary mode uses Ultimates and takes
            // the gear into account.
            Enchantment target = secret
                    ? Secrets.getSecretForUltimate(ench)
                    : Ultimates.getUltimateForBase(ench, gear);
            if (target == null) {
                continue;
            }
            if (secret) {
                // The synced chance comes from the last candidate scanned that has a secret
                // target, whether or not it is blocked; for example, a chance of 0.35 syncs as 35.
                this.secretChancePercent.m_6422_(
                        Math.round(DeepDarkBalance.secretChance(target) * 100));
                // blockingSecret returns null off the server, so only the server filters out
                // blocked candidates.
                Enchantment blocker = blockingSecret(target);
                if (blocker != null) {
                    this.secretBlockedBy.m_6422_(
                            BuiltInRegistries.f_256876_.m_7447_(blocker));
                    continue; // the player's ledger blocks this secret
                }
            }
            options.add(ench);
        }
        // Replaces the list rather than editing it, and rollSecret later reads this list.
        this.upgradeOptions = options;
        this.upgradeCount.m_6422_(options.size());
        if (options.isEmpty()) {
            this.ultimateResult.m_6836_(0, ItemStack.f_41583_);
            this.selectedUpgrade.m_6422_(0);
            m_38946_();
            return;
        }

        // Clamping keeps the previous selection when it is still valid and pins it to the last
        // option when the list has shrunk; for example, selection 3 with two options becomes 1.
        int idx = Mth.m_14045_(this.selectedUpgrade.m_6501_(), 0, options.size() - 1);
        this.selectedUpgrade.m_6422_(idx);
        Enchantment chosen = options.get(idx);
        ItemStack result = gear.m_41777_();
        // The copy starts from the gear's enchantments; removeAllUltimates runs first, then the
        // chosen base enchantment is removed, and ordinary mode adds its ultimate at level 1.
        Map<Enchantment, Integer> upgraded = new HashMap<>(current);
        Ultimates.removeAllUltimates(upgraded);
        upgraded.remove(chosen);
        if (!secret) {
            upgraded.put(Ultimates.getUltimateForBase(chosen, gear), 1);
        }
        // in secret mode the preview carries no secret; it is rolled on taking
        EnchantmentHelper.m_44865_(upgraded, result);
        this.ultimateResult.m_6836_(0, result);
        this.ultimateReady.m_6422_(1);
        m_38946_();
    }

    /** The secret in the owner's ledger that blocks {@code wanted}, or null;
     *  only known server side. */
    private Enchantment blockingSecret(Enchantment wanted) {
        // Asks the ledger belonging to the player's server about the player keyed by
        // sp.m_20148_().
        if (this.owner instanceof ServerPlayer sp) {
            return SecretLedger.get(sp.f_8924_).blocking(sp.m_20148_(), wanted);
        }
        return null;
    }

    /**
     * Rolls for the secret of the selected upgrade; returns it on success,
     * otherwise null.
     */
    private Enchantment rollSecret(Player player) {
        // Uses the same clamped selection as createUltimateResult, so the roll is for the upgrade
        // the preview showed.
        if (this.upgradeOptions.isEmpty()) {
            return null;
        }
        int idx = Mth.m_14045_(this.selectedUpgrade.m_6501_(), 0, this.upgradeOptions.size() - 1);
        Enchantment chosen = this.upgradeOptions.get(idx);
        Enchantment secret = Secrets.getSecretForUltimate(chosen);
        if (secret == null) {
            return null;
        }
        // odds depend on the secret (see DeepDarkBalance)
        if (player.m_217043_().m_188501_() >= DeepDarkBalance.secretChance(secret)) {
            return null;
        }
        return secret;
    }

    private void createForgeResult() {
        ItemStack base = this.forgeInputs.m_8020_(0);
        ItemStack additional = this.forgeInputs.m_8020_(1);
        // Set to 1 up front; every exit below overwrites it, with 0 on rejection or with the
        // computed total.
        this.forgeCost.m_6422_(1);
        double forgeScale = scaledForgeCostScale(structurePower());

        // costAccrued gathers the levels this combine adds, repairCostCarry starts from both
        // inputs' RepairCost tags, and renameCost is the part charged for naming.
        int costAccrued = 0;
        long repairCostCarry = 0;
        int renameCost = 0;

        // A base that cannot hold enchantments gives no result and a cost of 0.
        if (base.m_41619_() || !canHoldEnchantments(base)) {
            this.forgeResult.m_6836_(0, ItemStack.f_41583_);
            this.forgeCost.m_6422_(0);
            m_38946_();
            return;
        }

        ItemStack result = base.m_41777_();
        // A mutable copy of the base's enchantments that merges write into; it is written onto the
        // result only at the end.
        Map<Enchantment, Integer> enchantments = new HashMap<>(EnchantmentHelper.m_44831_(result));
        CompoundTag baseTag = base.m_41783_();
        CompoundTag addTag = additional.m_41783_();
        // Summed as a long so that two large RepairCost values cannot overflow before being
        // clamped into the total.
        repairCostCarry += (long) (baseTag != null ? baseTag.m_128451_("RepairCost") : 0)
                + (addTag != null ? addTag.m_128451_("RepairCost") : 0);
        // Reset so that a previous repair combine's item count is not consumed when a later,
        // non-repair result is taken.
        this.repairItemCountCost = 0;

        if (!additional.m_41619_()) {
            // The additional item counts as a book when it carries a StoredEnchantments tag.
            boolean fromBook = addTag != null && addTag.m_128441_("StoredEnchantments");

            // Repair path: each unit of the additional stack removes up to a quarter of m_41776_
            // from the damage for one level. For example, max 1000 with damage 700 removes 250,
            // 250 and 200 over three units, costing 3 levels and setting repairItemCountCost to 3.
            if (result.m_41763_() && base.m_41720_().m_6832_(base, additional)) {
                // mend the base with the additional item
                int toRepair = Math.min(result.m_41773_(), result.m_41776_() / 4);
                // An undamaged base gives toRepair 0, so there is no result.
                if (toRepair <= 0) {
                    this.forgeResult.m_6836_(0, ItemStack.f_41583_);
                    this.forgeCost.m_6422_(0);
                    m_38946_();
                    return;
                }
                int used = 0;
                while (toRepair > 0 && used < additional.m_41613_()) {
                    result.m_41721_(result.m_41773_() - toRepair);
                    costAccrued++;
                    toRepair = Math.min(result.m_41773_(), result.m_41776_() / 4);
                    used++;
                }
                this.repairItemCountCost = used;
            } else {
                // Without a book, the additional must be the same item as the base and the base
                // must pass m_41763_; otherwise there is no result.
                if (!fromBook && (!result.m_150930_(additional.m_41720_()) || !result.m_41763_())) {
                    this.forgeResult.m_6836_(0, ItemStack.f_41583_);
                    this.forgeCost.m_6422_(0);
                    m_38946_();
                    return;
                }
                // Same-item combine: the result gets the additional's remaining durability plus
                // 12% of max as a bonus, and 2 levels are charged only if damage drops. For
                // example, max 250 with base remaining 100 and additional remaining 80 gives a
                // bonus of 80 + 30 = 110 and new damage 250 - 210 = 40.
                if (result.m_41763_() && !fromBook) {
                    int baseRemaining = base.m_41776_() - base.m_41773_();
                    int addRemaining = additional.m_41776_() - additional.m_41773_();
                    int bonus = addRemaining + result.m_41776_() * 12 / 100;
                    int newDamage = Math.max(0, result.m_41776_() - (baseRemaining + bonus));
                    if (newDamage < result.m_41773_()) {
                        result.m_41721_(newDamage);
                        costAccrued += 2;
                    }
                }

                Map<Enchantment, Integer> toMerge = EnchantmentHelper.m_44831_(additional);
                boolean anyApplied = false;
                boolean anyRejected = false;
                for (var entry : toMerge.entrySet()) {
                    Enchantment ench = entry.getKey();
                    int currentLevel = enchantments.getOrDefault(ench, 0);
                    // Equal levels step up by one; otherwise the higher level wins. For example, 3
                    // and 3 give 4, 2 and 4 give 4, and 5 and 1 give 5.
                    int mergedLevel = currentLevel == entry.getValue() ? currentLevel + 1
                            : Math.max(entry.getValue(), currentLevel);

                    // Applicability is checked inside AncientEnchantContext.runActive; the owner's
                    // f_35937_ ability flag also allows the enchantment.
                    boolean compatible = AncientEnchantContext.runActive(
                            () -> base.canApplyAtEnchantingTable(ench))
                            || this.owner.m_150110_().f_35937_;
                    // Each different enchantment already present that fails m_44695_ against the
                    // incoming one marks it incompatible, overriding the flag above, and adds one
                    // level to the cost even though the enchantment is then skipped.
                    for (Enchantment existing : enchantments.keySet()) {
                        if (!existing.equals(ench) && !existing.m_44695_(ench)) {
                            compatible = false;
                            costAccrued++;
                        }
                    }
                    // A rejected enchantment is skipped, but the combine goes on as long as some
                    // other enchantment applies.
                    if (!compatible) {
                        anyRejected = true;
                        continue;
                    }
                    anyApplied = true;

                    // clamp to the merge ceiling (see OverCaps)
                    int cap = OverCaps.mergeCeiling(ench, currentLevel, entry.getValue());
                    // The cap depends on both input levels, so the clamp comes after mergedLevel
                    // is computed.
                    if (mergedLevel > cap) {
                        mergedLevel = cap;
                    }
                    enchantments.put(ench, mergedLevel);

                    // Per-enchantment cost is m_6183_ at the merged level times the power-scaled
                    // multiplier, rounded up; books pay half with a minimum of 1. For example, a
                    // value of 9 at scale 0.7 costs ceil(6.3) = 7, or 3 from a book.
                    int anvilCost = (int) Math.ceil(ench.m_6183_(mergedLevel) * forgeScale);
                    if (fromBook) {
                        anvilCost = Math.max(1, anvilCost / 2);
                    }
                    costAccrued += anvilCost;
                    // A base stack of more than one item sets the running cost to 40 after each
                    // applied enchantment.
                    if (base.m_41613_() > 1) {
                        costAccrued = 40;
                    }
                }
                // Rejects only when nothing from the additional applied; an additional with no
                // enchantments neither applies nor rejects anything, so it falls through.
                if (anyRejected && !anyApplied) {
                    this.forgeResult.m_6836_(0, ItemStack.f_41583_);
                    this.forgeCost.m_6422_(0);
                    m_38946_();
                    return;
                }
            }
        }

        // A null or blank name counts as clearing the name: one level is charged, and m_41787_ is
        // called, only when the base answers true to m_41788_.
        if (this.itemName == null || this.itemName.isBlank()) {
            if (base.m_41788_()) {
                renameCost = 1;
                costAccrued += renameCost;
                result.m_41787_();
            }
        } else if (!this.itemName.equals(base.m_41786_().getString())) {
            renameCost = 1;
            costAccrued += renameCost;
            result.m_41714_(Component.m_237113_(this.itemName));
        }

        // The total is prior RepairCost plus this combine's levels, clamped to the int range, or 0
        // when the combine added nothing. For example, RepairCost 3 on the base and 1 on the
        // additional plus 7 accrued gives 11.
        int total = costAccrued <= 0 ? 0
                : (int) Mth.m_14036_(repairCostCarry + costAccrued, 0.0F, Integer.MAX_VALUE);
        this.forgeCost.m_6422_(total);

        // Nothing to pay means nothing changed, so the preview is emptied.
        if (costAccrued <= 0) {
            result = ItemStack.f_41583_;
        }
        if (!result.m_41619_()) {
            CompoundTag resultTag = result.m_41784_();
            // Keeps the higher of the result's RepairCost, copied from the base, and the
            // additional's.
            int baseRepair = resultTag.m_128451_("RepairCost");
            int addRepair = addTag != null ? addTag.m_128451_("RepairCost") : 0;
            if (baseRepair < addRepair) {
                baseRepair = addRepair;
            }
            // A pure rename, where the rename is the only cost, keeps RepairCost as it is; any
            // other change passes it through AnvilMenu.m_39025_.
            if (renameCost != costAccrued || renameCost == 0) {
                baseRepair = AnvilMenu.m_39025_(baseRepair);
            }
            resultTag.m_128405_("RepairCost", baseRepair);
            // The merged enchantment map is written last, on top of the repair and rename changes
            // to the copy.
            EnchantmentHelper.m_44865_(enchantments, result);
        }
        this.forgeResult.m_6836_(0, result);
        m_38946_();
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays usable only while m_38889_ accepts the player against the ANCIENT_ANVIL
        // block at the access position.
        return m_38889_(this.access, player, ModBlocks.ANCIENT_ANVIL.get());
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // All three input containers go back to the player; the result containers hold only
        // previews derived from the inputs and are not returned.
        this.access.m_39292_((level, pos) -> {
            m_150411_(player, this.forgeInputs);
            m_150411_(player, this.ultimateInputs);
            m_150411_(player, this.disenchantInput);
        });
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Returns empty when nothing moved; returns the moved copy only when part of the stack
        // actually moved.
        ItemStack moved = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return moved;
        }
        ItemStack inSlot = slot.m_7993_();
        moved = inSlot.m_41777_();

        if (index == FORGE_RESULT || index == ULT_RESULT || index == DIS_RESULT) {
            // a secret-mode prize goes to the ceremony, as on a click, not into the inventory
            if (index == ULT_RESULT && isSecretMode()) {
                // The secret prize goes through the take hook, which hands it to the ceremony and
                // empties the stack, so nothing reaches the inventory.
                slot.m_142406_(player, inSlot);
                return ItemStack.f_41583_;
            }
            // results move into the inventory, filling from the hotbar end
            if (!m_38903_(inSlot, INV_START, INV_END, true)) {
                return ItemStack.f_41583_;
            }
            // Passes the remaining stack and the original copy to m_40234_.
            slot.m_40234_(inSlot, moved);
        } else if (index >= INV_START && index < INV_END) {
            // Inventory stacks go to the active tab's input slots; the end index is exclusive, so
            // result slots are never targets, and the ultimate tab is the default.
            int target;
            int targetEnd;
            switch (getActiveTab()) {
                case TAB_FORGE -> {
                    target = FORGE_BASE;
                    targetEnd = FORGE_RESULT;
                }
                case TAB_DISENCHANT -> {
                    target = DIS_INPUT;
                    targetEnd = DIS_RESULT;
                }
                default -> {
                    target = ULT_GEAR;
                    targetEnd = ULT_RESULT;
                }
            }
            if (!m_38903_(inSlot, target, targetEnd, false)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(inSlot, INV_START, INV_END, false)) {
            return ItemStack.f_41583_;
        }

        // An emptied slot is set to EMPTY; otherwise the slot is told its stack changed.
        if (inSlot.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // If the count is unchanged, nothing moved and the result is not treated as taken.
        if (inSlot.m_41613_() == moved.m_41613_()) {
            return ItemStack.f_41583_;
        }
        // The take hook runs on the moved copy, so shift-clicked forge and disenchant results
        // still charge levels and consume inputs.
        slot.m_142406_(player, moved);
        return moved;
    }

    // ---- slot types ---------------------------------------------------------------------

    /** An input that only exists while its tab is the active one. */
    private class TabSlot extends Slot {
        /**
         * The tab id this slot belongs to, compared against activeTab.
         */
        private final int tab;

        TabSlot(Container container, int index, int x, int y, int tab) {
            super(container, index, x, y);
            this.tab = tab;
        }

        @Override
        public boolean m_6659_() {
            return getActiveTab() == this.tab;
        }
    }

    /**
     * Forge output: it can be taken only for an affordable, non-zero cost, and taking it charges
     * levels and consumes the inputs.
     */
    private class ForgeResultSlot extends Slot {
        ForgeResultSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_6659_() {
            return getActiveTab() == TAB_FORGE;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }

        @Override
        public boolean m_8010_(Player player) {
            // Requires the f_35937_ ability flag or f_36078_ of at least the cost, plus a cost
            // above 0 and an item in the slot; a cost of 0 marks that there is no valid combine.
            return (player.m_150110_().f_35937_ || player.f_36078_ >= forgeCost.m_6501_())
                    && forgeCost.m_6501_() > 0
                    && m_6657_();
        }

        @Override
        public void m_142406_(Player player, ItemStack stack) {
            // The same ability flag also skips the level charge.
            if (!player.m_150110_().f_35937_) {
                player.m_6749_(-forgeCost.m_6501_());
            }
            // The base slot is emptied entirely, even when it held a stack of several items.
            forgeInputs.m_6836_(FORGE_BASE, ItemStack.f_41583_);
            // A repair consumes only repairItemCountCost units; for example, with 5 repair items
            // and a cost of 3, 2 remain. Any other result clears the additional slot.
            if (repairItemCountCost > 0) {
                ItemStack add = forgeInputs.m_8020_(FORGE_ADDITIONAL);
                if (!add.m_41619_() && add.m_41613_() > repairItemCountCost) {
                    add.m_41774_(repairItemCountCost);
                    forgeInputs.m_6836_(FORGE_ADDITIONAL, add);
                } else {
                    forgeInputs.m_6836_(FORGE_ADDITIONAL, ItemStack.f_41583_);
                }
            } else {
                forgeInputs.m_6836_(FORGE_ADDITIONAL, ItemStack.f_41583_);
            }
            // Zeroing the cost makes m_8010_ refuse until a recompute sets a new cost.
            forgeCost.m_6422_(0);
            // Plays the anvil's completion sound at the block position.
            access.m_39292_((level, pos) -> level.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 1.0F, 1.0F));
        }
    }

    /**
     * Ultimate output: charging is shared by both modes, while the secret branch rolls, records
     * and hands the prize to the ceremony.
     */
    private class UltimateResultSlot extends Slot {
        UltimateResultSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_6659_() {
            return getActiveTab() == TAB_ULTIMATE;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }

        @Override
        public boolean m_8010_(Player player) {
            // Beyond the stack being present there is no readiness check; the required levels come
            // from the synced ultimateCost.
            return (player.m_150110_().f_35937_ || player.f_36078_ >= getUltimateCost())
                    && m_6657_();
        }

        @Override
        public void m_142406_(Player player, ItemStack stack) {
            // The f_35937_ ability flag skips the level charge.
            if (!player.m_150110_().f_35937_) {
                player.m_6749_(-getUltimateCost());
            }
            // The secret branch runs only for a ServerPlayer.
            if (isSecretMode() && player instanceof ServerPlayer sp) {
                // roll the secret and record a win in the player's ledger
                Enchantment won = rollSecret(player);
                if (won != null) {
                    // A won secret is added at level 1 to the taken stack itself, which is copied
                    // as the prize below.
                    var enchants = new HashMap<>(EnchantmentHelper.m_44831_(stack));
                    enchants.put(won, 1);
                    EnchantmentHelper.m_44865_(enchants, stack);
                    SecretLedger.get(sp.f_8924_).record(sp.m_20148_(), won);
                }
                // SecretReveal runs whether or not a secret was won.
                SecretReveal.reveal(sp);
                // the prize goes to the ceremony instead of the player's cursor
                ItemStack prize = stack.m_41777_();
                // Zeroing the taken stack keeps it off the cursor; the copy goes to SecretCeremony
                // together with whether a secret was won.
                stack.m_41764_(0);
                access.m_39292_((level, pos) -> {
                    if (level instanceof ServerLevel server) {
                        SecretCeremony.begin(server, pos, sp, prize, won != null);
                    }
                });
                // close the menu on the server thread once this click is handled
                sp.m_20194_().execute(sp::m_6915_);
            }
            // The inputs are consumed on both branches: the gear is cleared, and one template and
            // one crystal are taken.
            ultimateInputs.m_6836_(0, ItemStack.f_41583_);
            ultimateInputs.m_8020_(1).m_41774_(1);
            ultimateInputs.m_8020_(2).m_41774_(1);
            // The change notification recomputes the preview from the now-consumed inputs.
            ultimateInputs.m_6596_();
            access.m_39292_((level, pos) -> level.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 1.0F, 1.2F));
        }
    }

    /**
     * Disenchant output: charges the disenchant cost, updates the ledger for wiped secrets and
     * consumes the input.
     */
    private class DisenchantResultSlot extends Slot {
        DisenchantResultSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_6659_() {
            return getActiveTab() == TAB_DISENCHANT;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }

        @Override
        public boolean m_8010_(Player player) {
            // Requires the f_35937_ ability flag or enough f_36078_ to cover the synced disenchant
            // cost, and an item in the slot.
            return (player.m_150110_().f_35937_ || player.f_36078_ >= getDisenchantCost())
                    && m_6657_();
        }

        @Override
        public void m_142406_(Player player, ItemStack stack) {
            // The f_35937_ ability flag skips the level charge.
            if (!player.m_150110_().f_35937_) {
                player.m_6749_(-getDisenchantCost());
            }
            // Read before the input is cleared, so its enchantments can be compared with those on
            // the taken stack.
            ItemStack stripped = disenchantInput.m_8020_(0);
            // secrets no longer on the taken item are wiped from the player's ledger
            if (player instanceof ServerPlayer sp && !stripped.m_41619_()) {
                for (Enchantment ench : EnchantmentHelper.m_44831_(stripped).keySet()) {
                    // Only secrets whose level on the taken stack is 0 according to m_44843_ are
                    // reported to onWiped.
                    if (Secrets.isSecret(ench)
                            && EnchantmentHelper.m_44843_(ench, stack) == 0) {
                        SecretLedger.get(sp.f_8924_).onWiped(sp, ench);
                    }
                }
            }
            // The selection restarts so that the next input begins at its first option.
            selectedDisenchant.m_6422_(0);
            // The whole input item is consumed; the player keeps only the stripped copy.
            disenchantInput.m_6836_(0, ItemStack.f_41583_);
            // Plays a sound at the block position to confirm the strip.
            access.m_39292_((level, pos) -> level.m_5594_(null, pos, SoundEvents.f_11998_, SoundSource.BLOCKS, 1.0F, 1.1F));
        }
    }
}
