/*
 * Runs an enchanting-table style menu with an item slot, an Echo Shard slot and the player's
 * inventory, and syncs three rows of offers to the client through data slots. Whenever the input
 * slots change, m_6199_ reads the surrounding power and rolls a preview for each row that the
 * power unlocks, recording the row's cost, first enchantment id and level. A row click in m_6366_
 * checks shards and levels, replays the earlier rows to rebuild the same exclusion set, rolls that
 * row again with extras, and writes the enchanted result back. Both paths draw from the shared
 * seed plus the row index inside AncientEnchantContext.runActive, so a preview and its pick begin
 * from identical random draws. The seed is read again from the player after each pick.
 */
package com.fendaza.enchantments.menu;

import com.fendaza.enchantments.block.ModBlocks;
import com.fendaza.enchantments.util.AncientEnchantContext;
import com.fendaza.enchantments.util.EnchantPower;
import com.fendaza.enchantments.util.OverCaps;
import com.fendaza.enchantments.util.Ultimates;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The container for the {@code ancient_enchanting_table}, in the vanilla enchanting-table
 * style: each row is gated on the surrounding enchantment power, costs XP levels and an
 * Echo Shard, and its offer is rolled in {@link #rollOffer}.
 */
public class AncientEnchantmentMenu extends AbstractContainerMenu {

    /** Texture location for the empty echo-shard slot sprite. */
    static final ResourceLocation EMPTY_SLOT_ECHO_SHARD =
        new ResourceLocation("baileys_enchantments", "container/slot/echo_shard");

    /** Minimum enchantment power (see EnchantPower.totalPower) for the top/mid/bottom rows to be available. */
    public static final int[] ROW_POWER = {0, 8, 15};
    /** Player XP level required for the top/mid/bottom rows. */
    public static final int[] REQUIRED_LEVELS = {10, 20, 30};
    /** Player XP levels consumed on a successful pick. */
    public static final int[] LEVELS_CONSUMED = {3, 6, 9};
    /** Echo Shards consumed on a successful pick, top/mid/bottom. */
    public static final int[] SHARD_COSTS = {1, 1, 1};

    /** How far full table power pulls the rolled level toward the ceiling. */
    private static final float CEILING_BIAS_AT_FULL_POWER = 0.5F;
    /** Chance of a +1 level upgrade on a pick, at minimum power. */
    private static final float UPGRADE_CHANCE = 0.15F;

    /** Chance of a +1 level upgrade on a pick, at full power. */
    private static final float UPGRADE_CHANCE_MAX = 0.45F;
    /** Base chance extra enchantments roll onto the top, middle and bottom row offers. */
    private static final float[] ROW_BONUS_CHANCE = {0.35F, 0.45F, 0.55F};
    /** Chance extra enchantments roll onto the top, middle and bottom row offers, at full power. */
    private static final float[] ROW_BONUS_CHANCE_MAX = {0.55F, 0.7F, 0.8F};

    /**
     * Two input slots: index 0 holds the item to enchant and index 1 holds the shards. The
     * override forwards every change to this menu's m_6199_, so editing either slot recomputes all
     * three row offers.
     */
    private final Container enchantSlots = new SimpleContainer(2) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            m_6199_(this);
        }
    };
    private final ContainerLevelAccess access;
    /**
     * Synced to the client with the other data slots. rollOffer seeds its random source from this
     * value, so the same value always gives the same offers for an unchanged item and power.
     */
    private final DataSlot enchantmentSeed = DataSlot.m_39401_();
    /**
     * Per row, either REQUIRED_LEVELS for that row or 0 when the row is locked by power or has no
     * offer; m_6366_ treats 0 as "row not available".
     */
    public final int[] costs = new int[3];
    /**
     * Per row, the numeric registry id of the offer's first enchantment, or -1 when the row has no
     * offer.
     */
    public final int[] enchantClue = new int[]{-1, -1, -1};
    /**
     * Per row, the level of the offer's first enchantment, or -1 when the row has no offer.
     */
    public final int[] levelClue = new int[]{-1, -1, -1};

    /**
     * Builds the menu with ContainerLevelAccess.f_39287_ in place of a real level and position;
     * this is the constructor that ModMenuTypes uses.
     */
    public AncientEnchantmentMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, ContainerLevelAccess.f_39287_);
    }

    public AncientEnchantmentMenu(int containerId, Inventory playerInventory,
                                  net.minecraft
                                  .world
                                  .inventory
                                  .ContainerLevelAccess access) {
        super(ModMenuTypes.ANCIENT_ENCHANTING_TABLE.get(), containerId);
        this.access = access;

        // Slot 0 is capped at a single item, so exactly one item is enchanted per pick.
        this.m_38897_(
                new Slot(enchantSlots, 0, 15, 47) {
                    @Override
                    public int m_6641_() {
                        return 1;
                    }
                });
        this.m_38897_(
                new Slot(enchantSlots, 1, 35, 47) {
                    @Override
                    public boolean m_5857_(ItemStack item) {
                        // Only Items.f_220224_ can be placed here, which is also the item that
                        // m_7648_ routes into this slot.
                        return item.m_150930_(Items.f_220224_);
                    }

                    @Override
                    public Pair<
                            net.minecraft
                                    .resources
                                    .ResourceLocation,
                            net.minecraft
                                    .resources
                                    .ResourceLocation> m_7543_() {
                        // Supplies EMPTY_SLOT_ECHO_SHARD as the sprite drawn while this slot is
                        // empty.
                        return Pair.of(
                                InventoryMenu.f_39692_,
                                EMPTY_SLOT_ECHO_SHARD
                        );
                    }
                });

        int k;
        // The 27 main inventory slots (inventory indices 9 to 35) are added as menu slots 2 to 28
        // in three rows of nine, 18 pixels apart starting at y 84. The hotbar (indices 0 to 8)
        // follows as menu slots 29 to 37 at y 142. m_7648_ relies on this order through its 2 to
        // 38 range.
        for (k = 0; k < 3; k++) {
            for (int j = 0; j < 9; j++) {
                this.m_38897_(new Slot(playerInventory, j + k * 9 + 9, 8 + j * 18, 84 + k * 18));
            }
        }

        for (k = 0; k < 9; k++) {
            this.m_38897_(new Slot(playerInventory, k, 8 + k * 18, 142));
        }

        // Ten data slots are registered in a fixed order: three costs, the seed, three enchantment
        // clues and three level clues. Client and server must register them in the same order for
        // the values to line up.
        this.m_38895_(DataSlot.m_39406_(this.costs, 0));
        this.m_38895_(DataSlot.m_39406_(this.costs, 1));
        this.m_38895_(DataSlot.m_39406_(this.costs, 2));
        // Starts the seed from the player's own m_36322_ value, so reopening the table shows the
        // same offers until a pick changes it.
        this.m_38895_(this.enchantmentSeed).m_6422_(playerInventory.f_35978_.m_36322_());
        this.m_38895_(DataSlot.m_39406_(this.enchantClue, 0));
        this.m_38895_(DataSlot.m_39406_(this.enchantClue, 1));
        this.m_38895_(DataSlot.m_39406_(this.enchantClue, 2));
        this.m_38895_(DataSlot.m_39406_(this.levelClue, 0));
        this.m_38895_(DataSlot.m_39406_(this.levelClue, 1));
        this.m_38895_(DataSlot.m_39406_(this.levelClue, 2));
    }

    public void m_6199_(Container inventory) {
        if (inventory == this.enchantSlots) {
            ItemStack itemstack = inventory.m_8020_(0);
            // With no item, or one that fails m_41792_, every row is cleared to cost 0 and clues
            // -1, and the level access is never consulted.
            if (itemstack.m_41619_() || !itemstack.m_41792_()) {
                for (int i = 0; i < 3; i++) {
                    this.costs[i] = 0;
                    this.enchantClue[i] = -1;
                    this.levelClue[i] = -1;
                }
                return;
            }
            this.access
                    .m_39292_((level, pos) -> AncientEnchantContext.runActive(
                            () -> {
                                int power = EnchantPower.totalPower(level, pos);
                                // Collects each shown row's first enchantment so that later rows
                                // cannot offer it. With three eligible enchantments, for example,
                                // the three rows show three different primary enchantments.
                                Set<Enchantment> usedEnchants = new HashSet<>();

                                for (int i = 0; i < 3; i++) {
                                    this.costs[i] = 0;
                                    this.enchantClue[i] = -1;
                                    this.levelClue[i] = -1;
                                    // ROW_POWER gates the rows: power 10 unlocks rows 0 and 1
                                    // (thresholds 0 and 8) but not row 2 (threshold 15), so row 2
                                    // stays at cost 0.
                                    if (power >= ROW_POWER[i]) {
                                        // The preview is rolled without extras. Because extras are
                                        // drawn only after the pick and its level, the first entry
                                        // shown here matches the first entry of the later pick.
                                        List<EnchantmentInstance> offer = this.rollOffer(itemstack, i, false, usedEnchants, power);
                                        if (!offer.isEmpty()) {
                                            this.costs[i] = REQUIRED_LEVELS[i];
                                            this.enchantClue[i] = BuiltInRegistries.f_256876_.m_7447_(offer.get(0).f_44947_);
                                            this.levelClue[i] = offer.get(0).f_44948_;
                                            usedEnchants.add(offer.get(0).f_44947_);
                                        }
                                    }
                                }

                                // Sends the recomputed costs and clues to the client.
                                this.m_38946_();
                            }
                    )
                    );
        }
    }

    /**
     * Handles a click on row id. It returns true once the shard, cost, item and level checks pass,
     * even if the roll inside the access callback then yields nothing.
     */
    public boolean m_6366_(Player player, int id) {
        if (id >= 0 && id < this.costs.length) {
            ItemStack itemstack = this.enchantSlots.m_8020_(0);
            ItemStack shards = this.enchantSlots.m_8020_(1);
            int shardCost = SHARD_COSTS[id];
            // Missing or too few shards block the pick unless the player's f_35937_ ability is
            // set.
            if (shards.m_41619_() || shards.m_41613_() < shardCost) {
                if (!player.m_150110_().f_35937_) {
                    return false;
                }
            }

            // costs[id] greater than 0 means the row was available when last computed. The level
            // check uses REQUIRED_LEVELS, which is larger than the LEVELS_CONSUMED actually taken
            // (for example, 30 needed and 9 spent on row 2).
            if (this.costs[id] > 0 && !itemstack.m_41619_() && (player.f_36078_ >= REQUIRED_LEVELS[id] || player.m_150110_().f_35937_)) {
                this.access
                        .m_39292_((level, pos) -> {
                            AncientEnchantContext.runActive(
                                    () -> {
                                        int power = EnchantPower.totalPower(level, pos);
                                        Set<Enchantment> usedEnchants = new HashSet<>();

                                        // Re-roll the rows above so this row excludes the same enchants it did when shown
                                        for (int i = 0; i < id; i++) {
                                            if (power >= ROW_POWER[i]) {
                                                List<EnchantmentInstance> prior = this.rollOffer(itemstack, i, false, usedEnchants, power);
                                                if (!prior.isEmpty()) {
                                                    usedEnchants.add(prior.get(0).f_44947_);
                                                }
                                            }
                                        }

                                        // The chosen row is rolled with extras from the same seed
                                        // and the same exclusion set as its preview, so its first
                                        // enchantment and base level repeat the shown clue before
                                        // any upgrade or bonus.
                                        List<EnchantmentInstance> offer = this.rollOffer(itemstack, id, true, usedEnchants, power);
                                        if (!offer.isEmpty()) {
                                            // Spends the row's levels before the result is built.
                                            // The seed is read from the player again further down,
                                            // after this call.
                                            player.m_7408_(itemstack, LEVELS_CONSUMED[id]);
                                            ItemStack result = applyEnchantments(itemstack, offer);
                                            this.enchantSlots.m_6836_(0, result);
                                            // Shards are taken from the stack already in slot 1.
                                            // An emptied stack is then replaced with
                                            // ItemStack.f_41583_.
                                            shards.m_41774_(shardCost);
                                            if (shards.m_41619_()) {
                                                this.enchantSlots.m_6836_(1, ItemStack.f_41583_);
                                            }

                                            player.m_36220_(Stats.f_12964_);
                                            if (player instanceof ServerPlayer sp) {
                                                CriteriaTriggers.f_10575_.m_27668_(sp, result, LEVELS_CONSUMED[id]);
                                            }

                                            this.enchantSlots.m_6596_();
                                            // Takes a new seed from the player and recomputes all
                                            // rows, so the next offers are drawn from it rather
                                            // than repeating this pick.
                                            this.enchantmentSeed.m_6422_(player.m_36322_());
                                            this.m_6199_(this.enchantSlots);
                                            level.m_5594_(
                                                    null,
                                                    pos,
                                                    SoundEvents.f_11887_,
                                                    SoundSource.BLOCKS,
                                                    1.0F,
                                                    level.f_46441_.m_188501_() * 0.1F + 0.9F
                                            );
                                        }
                                    }
                            );
                        });
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Rolls the offer for one row from the enchantment seed plus the row index. A random eligible
     * enchantment not in {@code exclude} is picked, and its level is placed between the table floor
     * and ceiling by row and table power. With {@code withExtras}, the level may be upgraded by one
     * and compatible bonus enchantments may be added at their table floor.
     */
    private List<EnchantmentInstance> rollOffer(ItemStack stack, int row, boolean withExtras,
                                                Set<Enchantment> exclude, int power) {
        // Adding the row index gives each row its own stream from one seed. For example, seed 100
        // gives rows 100, 101 and 102, and each is reproducible.
        RandomSource random = RandomSource.m_216335_(this.enchantmentSeed.m_6501_() + row);
        float factor = EnchantPower.powerFactor(power);
        List<Enchantment> candidates = new ArrayList<>();

        for (Enchantment ench : ForgeRegistries.ENCHANTMENTS.getValues()) {
            // Candidates must be outside the exclusion set, pass m_6592_, fail m_6589_, not be
            // ultimates, and either apply to the stack or the stack must be Items.f_42517_, which
            // accepts any enchantment that passes the other tests.
            if (!exclude.contains(ench) && ench.m_6592_() && !ench.m_6589_() && !Ultimates.isUltimate(ench) && (ench.m_6081_(stack) || stack.m_150930_(Items.f_42517_))) {
                candidates.add(ench);
            }
        }

        // No candidates gives an empty offer, which callers treat as "row unavailable".
        if (candidates.isEmpty()) {
            return List.of();
        } else {
            Enchantment picked = candidates.get(random.m_188503_(candidates.size()));
            int floor = OverCaps.tableFloor(picked);
            int ceiling = OverCaps.tableCeiling(picked);
            // The row picks a third of the floor-to-ceiling span and the random draw places the
            // level inside it; power then moves t part of the way toward 1. Example: floor 1,
            // ceiling 5, row 1, draw 0.5, factor 0.6 gives t = 0.5 + 0.5 × 0.6 × 0.5 = 0.65, so
            // the level is 1 + round(4 × 0.65) = 4.
            double t = (row + random.m_188500_()) / 3.0;
            t += (1.0 - t) * factor * CEILING_BIAS_AT_FULL_POWER;
            int level = floor + (int) Math.round((ceiling - floor) * t);
            if (!withExtras) {
                return List.of(new EnchantmentInstance(picked, level));
            } else {
                // The upgrade chance moves from 0.15 to 0.45 with the power factor, and the level
                // never passes the ceiling.
                if (random.m_188501_() < Mth.m_14179_(factor, UPGRADE_CHANCE, UPGRADE_CHANCE_MAX) && level < ceiling) {
                    level++;
                }

                List<EnchantmentInstance> result = new ArrayList<>();
                result.add(new EnchantmentInstance(picked, level));
                // Each bonus is rolled with a chance that halves after every success. For row 2 at
                // factor 0, this gives 0.55, then 0.275, then 0.1375, and so on.
                float bonusChance = Mth.m_14179_(factor, ROW_BONUS_CHANCE[row], ROW_BONUS_CHANCE_MAX[row]);

                while (random.m_188501_() < bonusChance) {
                    List<Enchantment> compatible = new ArrayList<>();

                    // A bonus must differ from every enchantment already in the result and be
                    // compatible with each of them under m_44695_. When none qualifies, the loop
                    // ends early.
                    for (Enchantment c : candidates) {
                        boolean ok = true;

                        for (EnchantmentInstance inst : result) {
                            if (inst.f_44947_.equals(c) || !inst.f_44947_.m_44695_(c)) {
                                ok = false;
                                break;
                            }
                        }

                        if (ok) {
                            compatible.add(c);
                        }
                    }

                    if (compatible.isEmpty()) {
                        break;
                    }

                    Enchantment bonus = compatible.get(random.m_188503_(compatible.size()));
                    // Bonus enchantments are always added at their table floor, not rolled like
                    // the main level.
                    result.add(new EnchantmentInstance(bonus, OverCaps.tableFloor(bonus)));
                    bonusChance /= 2.0F;
                }

                return result;
            }
        }
    }

    /**
     * Applies an enchantment offer to a copy of the item, keeping the higher level where an
     * enchantment is already present; books become enchanted books holding the offer.
     */
    private static ItemStack applyEnchantments(ItemStack base, List<EnchantmentInstance> enchantments) {
        // A book becomes a new enchanted book that holds only the offer; a duplicate enchantment
        // within the offer keeps its highest level.
        if (base.m_150930_(Items.f_42517_)) {
            ItemStack enchBook = new ItemStack(Items.f_42690_);
            Map<Enchantment, Integer> stored = new HashMap<>();

            for (EnchantmentInstance inst : enchantments) {
                stored.merge(inst.f_44947_, inst.f_44948_, Math::max);
            }

            EnchantmentHelper.m_44865_(stored, enchBook);
            return enchBook;
        } else {
            // Other items are copied, and the offer is merged into their existing enchantments by
            // maximum. For example, existing level 4 plus an offered level 3 of the same
            // enchantment stays at 4.
            ItemStack result = base.m_41777_();
            Map<Enchantment, Integer> existing = new HashMap<>(EnchantmentHelper.m_44831_(result));

            for (EnchantmentInstance inst : enchantments) {
                existing.merge(inst.f_44947_, inst.f_44948_, Math::max);
            }

            EnchantmentHelper.m_44865_(existing, result);
            return result;
        }
    }

    /**
     * Number of echo shards in the shard slot.
     * */
    public int getShardCount() {
        ItemStack s = this.enchantSlots.m_8020_(1);
        // An empty slot counts as 0 whatever its stored count.
        return s.m_41619_() ? 0 : s.m_41613_();
    }

    /**
     * Return the current enchantment seed.
     * */
    public int getEnchantmentSeed() {
        return this.enchantmentSeed.m_6501_();
    }

    public void m_6877_(Player player) {
        super.m_6877_(player);
        // When the menu closes, the contents of both input slots are handed back to the player
        // through m_150411_.
        this.access.m_39292_((level, pos) -> this.m_150411_(player, this.enchantSlots));
    }

    public boolean m_6875_(Player player) {
        // The menu stays open only while the ANCIENT_ENCHANTING_TABLE block is still at the
        // accessed position and the player is within the range that m_38889_ checks.
        return m_38889_(this.access, player, ModBlocks.ANCIENT_ENCHANTING_TABLE.get());
    }

    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack source = slot.m_7993_();
            result = source.m_41777_();
            // Items in either input slot (0 or 1) are shift-moved into the player inventory range,
            // menu slots 2 to 37.
            if (index == 0) {
                if (!this.m_38903_(source, 2, 38, true)) {
                    return ItemStack.f_41583_;
                }
            } else if (index == 1) {
                if (!this.m_38903_(source, 2, 38, true)) {
                    return ItemStack.f_41583_;
                }
            } else if (source.m_150930_(Items.f_220224_)) {
                if (!this.m_38903_(source, 1, 2, true)) {
                    return ItemStack.f_41583_;
                }
            } else {
                // Any other item goes to slot 0 only when that slot is empty and accepts it. Just
                // one item is moved, to match the slot's cap of 1.
                if (this.f_38839_.get(0).m_6657_() || !this.f_38839_.get(0).m_5857_(source)) {
                    return ItemStack.f_41583_;
                }

                ItemStack one = source.m_255036_(1);
                source.m_41774_(1);
                this.f_38839_.get(0).m_269060_(one);
            }

            if (source.m_41619_()) {
                slot.m_269060_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }

            // An unchanged count means nothing moved, so ItemStack.f_41583_ is returned and the
            // move stops.
            if (source.m_41613_() == result.m_41613_()) {
                return ItemStack.f_41583_;
            }

            slot.m_142406_(player, source);
        }

        return result;
    }
}
