/*
 * Draws the ancient enchanting table's three-row offer panel on the client and handles clicks on
 * it, reading the costs, clues, shard count and seed from the menu every frame. The background
 * pass paints each row's cell, tier orb, level number and generated clue text, coloured by whether
 * the shards and the player's f_36078_ value cover the row. The foreground pass adds the two
 * labels and an info badge, and the render pass adds tooltips for the hovered row or the badge. A
 * click on a row takes effect only when the menu's m_6366_ check passes for that row; the row
 * index and the menu's f_38840_ id are then handed to f_91072_.m_105208_.
 */
package com.fendaza.enchantments.client;

import com.fendaza.enchantments.menu.AncientEnchantmentMenu;
import com.google.common.collect.Lists;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentNames;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * The Ancient Enchanting Table screen. Mirrors the vanilla enchanting table's
 * layout (three offer slots) but every offer also costs shards. The clue text
 * stays visible while the player can't afford an offer — only the click is
 * gated, so they always know what they'd get.
 */
public class AncientEnchantingTableScreen extends AbstractContainerScreen<AncientEnchantmentMenu> {
    /**
     * The whole panel is drawn from the top-left of this texture at the panel's width and height,
     * with the sheet treated as 256 by 256.
     */
    private static final ResourceLocation ANCIENT_TABLE_LOCATION =
            new ResourceLocation("baileys_enchantments", "textures/gui/container/ancient_enchanting_table.png");

    // Slot colours (ARGB).
    private static final int COLOR_SLOT_DISABLED = 0xFF2B3036; // muted, unaffordable or empty
    /**
     * Affordable rows that are not hovered use this fill. Unaffordable rows keep
     * COLOR_SLOT_DISABLED even when hovered.
     */
    private static final int COLOR_SLOT_ENABLED = 0xFF15353A;
    private static final int COLOR_SLOT_HOVER = 0xFF1E5259;    // slightly brighter on hover
    private static final int COLOR_SLOT_BORDER = 0xFF0E1014;   // dark edge

    // The tier-coded shard "orb" colours per offer row: a rim ring, a fill
    // and a glint pip, all built from plain fill() calls.
    private static final int[] ORB_RIM = {0xFF0D5C0D, 0xFF5C4A0D, 0xFF3D1055};
    /**
     * Each array is indexed by row 0 to 2, so each needs exactly three entries to match the row
     * loops and SHARD_COSTS.
     */
    private static final int[] ORB_FILL = {0xFF22AA22, 0xFFBBA000, 0xFF8833CC};
    private static final int[] ORB_GLINT = {0xFF55EE55, 0xFFFFDD44, 0xFFCC66FF};

    public AncientEnchantingTableScreen(AncientEnchantmentMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Same panel-relative label offsets as the vanilla enchanting screen.
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        // The inventory label's offset is derived from f_97727_, the same value the background
        // pass uses as the panel height, so it stays 94 pixels above the panel's bottom edge.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The panel's top-left is found the same way as in the background pass, so the 108 by 19
        // hit boxes at x 60 and y 14 + 19·row match the drawn cells; row 1, for example, covers y
        // offsets 33 to 51. Rows are tried in order, and the first row that is hit and passes
        // m_6366_ wins.
        int left = (this.f_96543_ - this.f_97726_) / 2;
        int top = (this.f_96544_ - this.f_97727_) / 2;
        for (int row = 0; row < 3; row++) {
            double dx = mouseX - (left + 60);
            double dy = mouseY - (top + 14 + 19 * row);
            if (dx >= 0 && dy >= 0 && dx < 108 && dy < 19
                    && this.f_97732_.m_6366_(this.f_96541_.f_91074_, row)) {
                // Returning true straight after handing off the choice keeps this click from
                // reaching super. A hit on a row whose check fails falls through to super like any
                // other click.
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, row);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** The enchantment hinted in a given row's clue, or null if none. */
    private Enchantment clueEnchantment(int row) {
        // A clue of -1 marks a row with no hint. Any other value is looked up by numeric id in the
        // enchantment registry.
        if (this.f_97732_.enchantClue[row] == -1) return null;
        return BuiltInRegistries.f_256876_.m_7942_(this.f_97732_.enchantClue[row]);
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // This centering must stay identical to the click handler's, or clicks and drawn cells
        // drift apart.
        int left = (this.f_96543_ - this.f_97726_) / 2;
        int top = (this.f_96544_ - this.f_97727_) / 2;
        // The panel body.
        guiGraphics.m_280163_(ANCIENT_TABLE_LOCATION, left, top, 0, 0, this.f_97726_, this.f_97727_, 256, 256);

        int shards = this.f_97732_.getShardCount();
        // The name generator is given the menu's enchantment seed before any row asks it for clue
        // text. Rows then ask in order 0 to 2, and rows with no offer skip the call.
        EnchantmentNames.m_98734_().m_98735_(this.f_97732_.getEnchantmentSeed());

        for (int row = 0; row < 3; row++) {
            int x = left + 60;
            int y = top + 14 + 19 * row;
            int requiredLevel = this.f_97732_.costs[row];
            Enchantment clue = clueEnchantment(row);

            // A zero cost and a missing clue both mean there is no offer. Such a row gets no orb,
            // number, text or hover colour.
            if (requiredLevel == 0 || clue == null) {
                // No offer in this row. Flat cells, no rims.
                guiGraphics.m_280509_(x, y, x + 108, y + 19, COLOR_SLOT_BORDER);
                guiGraphics.m_280509_(x + 1, y + 1, x + 107, y + 18, COLOR_SLOT_DISABLED);
                continue;
            }
            // A row is affordable when the shard count reaches SHARD_COSTS[row] and f_36078_
            // reaches the row's level, or whenever the f_35937_ ability flag is set. For example,
            // with 2 shards against a shard cost of 3 the row is greyed out, but its clue is still
            // drawn.
            boolean affordable = (shards >= AncientEnchantmentMenu.SHARD_COSTS[row]
                    && this.f_96541_.f_91074_.f_36078_ >= requiredLevel)
                    || this.f_96541_.f_91074_.m_150110_().f_35937_;
            // Hover uses the same absolute 108 by 19 box as the click handler.
            boolean hovered = mouseX >= x && mouseY >= y && mouseX < x + 108 && mouseY < y + 19;
            // Flat square cells: a dark border, then a solid fill.
            int fill = !affordable ? COLOR_SLOT_DISABLED
                    : (hovered ? COLOR_SLOT_HOVER : COLOR_SLOT_ENABLED);
            guiGraphics.m_280509_(x, y, x + 108, y + 19, COLOR_SLOT_BORDER);
            guiGraphics.m_280509_(x + 1, y + 1, x + 107, y + 18, fill);

            // The tier-coded shard orb: a flat pixel gem (rim ring + fill
            // disc + glint pip) in this offer's colour, greyed when short.
            int ox = x + 3, oy = y + 5;
            // The orb fills a 9 by 9 box at (x+3, y+5). The three rim fills form a square with its
            // corner pixels left out, the body then covers the inner 7 by 7 and leaves a 1-pixel
            // ring, and the glint is a 2 by 2 pip at the body's top-left. The order matters
            // because each fill paints over the earlier ones.
            int rim = affordable ? ORB_RIM[row] : 0xFF2A2A2A;
            int body = affordable ? ORB_FILL[row] : 0xFF404040;
            int gem = affordable ? ORB_GLINT[row] : 0xFF484848;
            guiGraphics.m_280509_(ox + 1, oy, ox + 8, oy + 1, rim);
            guiGraphics.m_280509_(ox, oy + 1, ox + 9, oy + 8, rim);
            guiGraphics.m_280509_(ox + 1, oy + 8, ox + 8, oy + 9, rim);
            guiGraphics.m_280509_(ox + 1, oy + 1, ox + 8, oy + 8, body);
            guiGraphics.m_280509_(ox + 2, oy + 2, ox + 4, oy + 4, gem);

            // The level the offer requires, right-aligned.
            String levelStr = "" + requiredLevel;
            // The number's right edge is fixed at x + 100, and its left edge is found by
            // subtracting its font width. A string 12 pixels wide starts at x + 88.
            int textRight = x + 100;
            int textColor = affordable ? (hovered ? 0xFF77DDFF : 0xFFBBBBBB) : 0xFF666666;
            guiGraphics.m_280056_(this.f_96547_, levelStr, textRight - this.f_96547_.m_92895_(levelStr),
                    y + 6, textColor, false);

            // The clue, wrapped to the slot and shown even when short.
            int nameWidth = 80 - this.f_96547_.m_92895_(levelStr);
            // The clue starts at x + 15, just right of the orb, and gets 80 pixels minus the
            // number's width. With a 12-pixel number that leaves 68 pixels, and longer text wraps
            // instead of running under the number.
            FormattedText name =
                    EnchantmentNames.m_98734_().m_98737_(this.f_96547_, nameWidth);
            int nameColor = affordable ? (hovered ? 0xFFDDAA22 : 0xFF997733) : 0xFF555544;
            guiGraphics.m_280554_(this.f_96547_, name, x + 15, y + 6, nameWidth, nameColor);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Coordinates in this pass are panel-relative, so the constructor's offsets are used as
        // they stand.
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("container.enchant"), this.f_97728_, this.f_97729_, 0xFFFFFFFF, true);
        guiGraphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0xFFFFFFFF, true);

        // The info-orb badge in the top-left of the panel.
        int ix = 8, iy = 16;
        // The badge is a black 9 by 9 square with a grey 7 by 7 inside, at panel offset (8, 16).
        // The render pass tests exactly this box for the info tooltip, so moving one means moving
        // the other.
        guiGraphics.m_280509_(ix, iy, ix + 9, iy + 9, 0xFF000000);
        guiGraphics.m_280509_(ix + 1, iy + 1, ix + 8, iy + 8, 0xFF6A6A6A);
        guiGraphics.m_280056_(this.f_96547_, "?", ix + 2, iy + 1, 0xFFFFFFFF, false);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The tooltips below are drawn after the parent's rendering so they appear on top of the
        // panel.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);
        boolean creative = this.f_96541_.f_91074_.m_150110_().f_35937_;
        int shards = this.f_97732_.getShardCount();
        for (int row = 0; row < 3; row++) {
            // Unlike the background pass, these coordinates are panel-relative and go to m_6774_,
            // and the hover height is 17 rather than 19.
            int x = 60;
            int y = 14 + 19 * row;
            int requiredLevel = this.f_97732_.costs[row];
            Enchantment clue = clueEnchantment(row);
            // Only the first hovered row that has an offer gets a tooltip, and the break below
            // ends the loop once it is drawn.
            if (this.m_6774_(x, y, 108, 17, mouseX, mouseY) && requiredLevel > 0 && clue != null) {
                List<Component> list = Lists.newArrayList();
                // The first line names the clue enchantment at the menu's levelClue for that row,
                // forced to white.
                list.add(Component.m_237119_().m_7220_(clue.m_44700_(this.f_97732_.levelClue[row])).m_130940_(ChatFormatting.WHITE));
                list.add(Component.m_237115_("container.baileys_enchantments.enchant.bonus")
                        .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
                // When the f_35937_ flag is set the cost lines are left out entirely, just as the
                // background pass treats that player as always able to afford.
                if (!creative) {
                    list.add(CommonComponents.f_237098_);
                    // Below the row's level, only the red requirement line is shown. The shard and
                    // level cost lines appear once the level is met.
                    if (this.f_96541_.f_91074_.f_36078_ < requiredLevel) {
                        list.add(Component.m_237110_("container.enchant.level.requirement",
                                requiredLevel).m_130940_(ChatFormatting.RED));
                    } else {
                        // The real cost of the row: shards spent plus the
                        // xp levels consumed.
                        int shardCost = AncientEnchantmentMenu.SHARD_COSTS[row];
                        // A cost of exactly 1 uses the singular key, and any other count fills the
                        // plural key; a cost of 3 passes 3. The line turns red when the current
                        // shard count is below the cost.
                        MutableComponent shard = (shardCost == 1
                                ? Component.m_237115_("container.baileys_enchantments.enchant.shard.one")
                                : Component.m_237110_("container.baileys_enchantments.enchant.shard.many", shardCost));
                        list.add(shard.m_130940_(shards >= shardCost ? ChatFormatting.GRAY : ChatFormatting.RED));
                        // The consumed count comes from LEVELS_CONSUMED rather than costs[row],
                        // and it uses the same one-or-many key choice.
                        int levelsConsumed = AncientEnchantmentMenu.LEVELS_CONSUMED[row];
                        MutableComponent lv = levelsConsumed == 1
                                ? Component.m_237115_("container.enchant.level.one")
                                : Component.m_237110_("container.enchant.level.many", levelsConsumed);
                        list.add(lv.m_130940_(ChatFormatting.GRAY));
                    }
                }
                guiGraphics.m_280666_(this.f_96547_, list, mouseX, mouseY);
                break;
            }
        }
        // The info orb tooltip.
        if (this.m_6774_(8, 16, 9, 9, mouseX, mouseY)) {
            // The badge box sits at x 8 to 17, clear of the row boxes starting at x 60, so at most
            // one of the two tooltips matches a given mouse position.
            guiGraphics.m_280666_(this.f_96547_, enchantInfo(), mouseX, mouseY);
        }
    }

    /** Tooltip lines for the info orb. */
    private List<Component> enchantInfo() {
        // Every line is a translation key under this prefix. The empty component adds a blank
        // spacer between the grey description and the purple lines.
        String base = "info.baileys_enchantments.enchant.";
        List<Component> list = Lists.newArrayList();
        list.add(Component.m_237115_(base + "title").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        list.add(Component.m_237115_(base + "l1").m_130940_(ChatFormatting.GRAY));
        list.add(Component.m_237115_(base + "l2").m_130940_(ChatFormatting.GRAY));
        list.add(Component.m_237119_());
        list.add(Component.m_237115_(base + "t1").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        list.add(Component.m_237115_(base + "t2").m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        return list;
    }
}
