/*
 * Client screen for the Ancient Anvil menu. It draws one of two panel textures, a three-tab strip
 * above the panel, and per-tab cost, hint and index text, all read from the menu's synced getters
 * on every frame. Clicks are tested in a fixed order: tab strip, Ultimate-tab toggle, cycle
 * button, name field, then the superclass. Each button hit is applied to the local menu and also
 * sent with the container id, so both sides get the same button id. The name field is rebuilt by
 * m_7856_, keeps its typed text across rebuilds, sends a RenameAnvilPayload on each edit, and gets
 * input only on the Forge tab.
 */
package com.fendaza.enchantments.client;

import com.fendaza.enchantments.menu.AncientAnvilMenu;
import com.fendaza.enchantments.network.ModNetwork;
import com.fendaza.enchantments.network.RenameAnvilPayload;
import com.fendaza.enchantments.util.SecretReveal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Custom tabbed screen for the Ancient Anvil: a tab strip above the panel with
 * Forge, Ultimate and Remove tabs. The name EditBox is only drawn and enabled on
 * the Forge tab.
 */
public class AncientAnvilScreen extends AbstractContainerScreen<AncientAnvilMenu> {

    /**
     * Background for the Forge tab only; every other tab falls to the else branch of the
     * background draw and uses ULTIMATE_LOCATION.
     */
    private static final ResourceLocation ANVIL_LOCATION = new ResourceLocation("baileys_enchantments", "textures/gui/container/ancient_anvil_forge.png");
    private static final ResourceLocation ULTIMATE_LOCATION = new ResourceLocation("baileys_enchantments", "textures/gui/container/ancient_anvil_ultimate.png");

    /**
     * Tabs sit on a 56-pixel pitch but are TAB_W (54) wide, so there is a 2-pixel gap between
     * them; tabAt and drawTab both hard-code that pitch.
     */
    private static final int TAB_COUNT = 3;
    private static final int TAB_W = 54;
    private static final int TAB_H = 18;

    // Secret mode toggle button (Ultimate tab only) and its two text lines.
    private static final int SECRET_TOGGLE_X = 8, SECRET_TOGGLE_Y = 30, SECRET_TOGGLE_W = 44, SECRET_TOGGLE_H = 12;
    /**
     * The toggle spans x 8 to 52, so text at 56 leaves a 4-pixel gap; the odds and warning lines
     * are 9 pixels apart before the 0.75 scale is applied.
     */
    private static final int SECRET_TEXT_X = 56, SECRET_ODDS_Y = 29, SECRET_WARN_Y = 38;

    // Palette
    private static final int PANEL_OUTLINE = 0xFF0E1014;
    /**
     * ARGB with full alpha: PANEL_BASE fills the active tab, PANEL_LO inactive tabs, PANEL_HI the
     * cycle and info button faces, PANEL_WELL the name bar and toggle interiors.
     */
    private static final int PANEL_BASE = 0xFF474E59;
    private static final int PANEL_LO = 0xFF343A42;
    private static final int PANEL_HI = 0xFF737E8D;
    private static final int PANEL_WELL = 0xFF272C33;

    // Secret toggle palette.
    private static final int SECRET_RED = 0xFFE0293A;     // bright red for accents
    private static final int SECRET_RED_DIM = 0xFF7A1721; // dim red when off

    /**
     * Null until m_7856_ first runs, which is why only that method null-checks it; every other
     * method dereferences it directly.
     */
    private EditBox nameField;
    /**
     * Last slot-0 name copied into the field; the field is only overwritten when this differs, so
     * the player's edits are not reset on every pass.
     */
    private String lastBaseName = "";

    public AncientAnvilScreen(AncientAnvilMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        // f_97731_ is derived from f_97727_ once here, so a later change to f_97727_ would not
        // move it.
        this.f_97731_ = this.f_97727_ - 94;
    }

    /**
     * Builds a fresh name field relative to the panel origin (f_97735_, f_97736_); text typed into
     * the previous instance is copied over so a rebuild does not lose input.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = this.f_97735_, y = this.f_97736_;

        // On the first run there is no previous field, so the carried-over text is empty.
        String typed = this.nameField == null ? "" : this.nameField.m_94155_();
        // Placed at panel offset (62, 24) over the dark well that the background pass draws from
        // (60, 21) to (168, 35).
        this.nameField = new EditBox(this.f_96547_, x + 62, y + 24, 103, 12, Component.m_237115_("container.repair"));
        this.nameField.m_94190_(true);
        this.nameField.m_94202_(0xFFFFFFFF);
        this.nameField.m_94182_(false);
        this.nameField.m_94199_(50);
        this.nameField.m_94151_(this::onNameChanged);
        this.nameField.m_94144_(typed);
        this.m_7787_(this.nameField);
    }

    /**
     * Sends each change to the server unfiltered, one packet per edit, so an empty name is sent
     * too.
     */
    private void onNameChanged(String name) {
        ModNetwork.CHANNEL.sendToServer(new RenameAnvilPayload(name));
    }

    /**
     * Keeps the field in step with slot 0: when the item's name changes and the field is not
     * focused, the field takes that name, or is cleared when m_6657_ on slot 0 is false.
     */
    @Override
    protected void m_181908_() {
        super.m_181908_();

        String baseName = this.f_97732_.m_38853_(0).m_7993_().m_41786_().getString();
        // While the field is focused, lastBaseName is left unchanged, so a name change made during
        // typing is applied on the first pass after focus leaves the field.
        if (!baseName.equals(this.lastBaseName) && !this.nameField.m_93696_()) {
            this.lastBaseName = baseName;
            this.nameField.m_94144_(this.f_97732_.m_38853_(0).m_6657_() ? baseName : "");
        }

        // Disable the field when not on the Forge tab.
        this.nameField.m_94194_(this.f_97732_.getActiveTab() == AncientAnvilMenu.TAB_FORGE);
    }

    /**
     * Returns true on the first hit area that matches. Every button hit calls m_6366_ on the local
     * menu and sends the same id via m_105208_ with container id f_38840_.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int tab = tabAt(mouseX, mouseY);
        // tabAt returns the strip position while drawTab places tabs by the TAB_ constants, so
        // those constants must be 0, 1 and 2 in drawn order; the index is also used as the menu
        // button id, so the toggle and cycle ids must differ from it. If m_6366_ rejects the tab,
        // the click falls through to the other checks.
        if (tab != -1 && this.f_97732_.m_6366_(this.f_96541_.f_91074_, tab)) {
            this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, tab);
            return true;
        }

        // Secret mode toggle (Ultimate tab), menu button 5.
        if (this.f_97732_.getActiveTab() == AncientAnvilMenu.TAB_ULTIMATE) {
            int tx = this.f_97735_ + SECRET_TOGGLE_X, ty = this.f_97736_ + SECRET_TOGGLE_Y;
            // Half-open test in screen pixels: x from left+8 up to, not including, left+52.
            if (mouseX >= tx && mouseX < tx + SECRET_TOGGLE_W && mouseY >= ty && mouseY < ty + SECRET_TOGGLE_H) {
                // Unlike the tab branch, the result of m_6366_ is not checked here, so the click
                // is always consumed and the id always sent.
                this.f_97732_.m_6366_(this.f_96541_.f_91074_, AncientAnvilMenu.BTN_TOGGLE_SECRET);
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, AncientAnvilMenu.BTN_TOGGLE_SECRET);
                return true;
            }
        }

        // Cycle button between the slots (Ultimate / Remove). Placed near the output.
        int cycleButton = activeCycleButton();
        if (cycleButton != -1) {
            // Same 14x12 box at panel offset (116, 50) as the draw in m_7286_ and the hover test
            // in m_88315_; the three must change together.
            int bx = this.f_97735_ + 116, by = this.f_97736_ + 50;
            if (mouseX >= bx && mouseX < bx + 14 && mouseY >= by && mouseY < by + 12) {
                this.f_97732_.m_6366_(this.f_96541_.f_91074_, cycleButton);
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, cycleButton);
                return true;
            }
        }
        // Gated on the Forge tab, so on other tabs a click where the hidden field sits reaches the
        // slots through the superclass instead.
        if (this.f_97732_.getActiveTab() == AncientAnvilMenu.TAB_FORGE && this.nameField.m_94213_()
                && this.nameField.m_6375_(mouseX, mouseY, button)) {
            this.m_7522_(this.nameField);
            this.nameField.m_93692_(true);
            return true;
        }
        // Slot clicks and everything else not matched above are left to the superclass.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // A focus left over from the Forge tab stops capturing characters once another tab is
        // active.
        if (this.f_97732_.getActiveTab() == AncientAnvilMenu.TAB_FORGE && this.nameField.m_93696_()
                && this.nameField.m_5534_(codePoint, modifiers)) {
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape (256) is left to the screen so it still closes while typing.
        if (this.f_97732_.getActiveTab() == AncientAnvilMenu.TAB_FORGE && this.nameField.m_93696_() && keyCode != 256
                && (this.nameField.m_7933_(keyCode, scanCode, modifiers) || this.nameField.m_94204_())) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /** The cycle button id for the active tab, or -1 if the tab has none. */
    private int activeCycleButton() {
        int tab = this.f_97732_.getActiveTab();
        // A cycle button appears only with two or more choices: getUpgradeCount() of 1 gives -1
        // and no button, 2 gives BTN_CYCLE_UPGRADE; the Forge tab never has one.
        if (tab == AncientAnvilMenu.TAB_ULTIMATE && this.f_97732_.getUpgradeCount() > 1) return AncientAnvilMenu.BTN_CYCLE_UPGRADE;
        if (tab == AncientAnvilMenu.TAB_DISENCHANT && this.f_97732_.getDisenchantCount() > 1) return AncientAnvilMenu.BTN_CYCLE_DISENCHANT;
        return -1;
    }

    /**
     * Mirrors drawTab's geometry: tab i spans x from left+5+56i for 54 pixels, and y from top-17
     * up to top+1. For example, a click at left+60 falls in the gap between tab 0 (5 to 58) and
     * tab 1 (61 to 114) and returns -1.
     */
    private int tabAt(double mouseX, double mouseY) {
        int x = this.f_97735_ + 4 + 1, y = this.f_97736_ - TAB_H + 1;
        for (int i = 0; i < TAB_COUNT; i++) {
            int tx = x + i * 56;
            if (mouseX >= tx && mouseX < tx + TAB_W && mouseY >= y && mouseY < y + TAB_H) return i;
        }
        return -1;
    }

    /**
     * Background pass in screen coordinates (panel origin added). It draws the panel texture, then
     * the tab strip and cycle button over it.
     */
    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_, y = this.f_97736_;

        if (this.f_97732_.getActiveTab() == AncientAnvilMenu.TAB_FORGE) {
            // The texture is read as a 256x256 sheet, with the panel taken from its top-left
            // corner.
            guiGraphics.m_280163_(ANVIL_LOCATION, x, y, 0.0F, 0.0F, this.f_97726_, this.f_97727_, 256, 256);
            // Draw the name bar ourselves so it can never show on other tabs.
            if (this.f_97732_.m_38853_(0).m_6657_()) {
                // Outline first, then the well one pixel smaller on every side, leaving a 1-pixel
                // border; drawn only while slot 0 reports an item.
                guiGraphics.m_280509_(x + 59, y + 20, x + 169, y + 36, PANEL_OUTLINE);
                guiGraphics.m_280509_(x + 60, y + 21, x + 168, y + 35, PANEL_WELL);
            }
        } else {
            guiGraphics.m_280163_(ULTIMATE_LOCATION, x, y, 0.0F, 0.0F, this.f_97726_, this.f_97727_, 256, 256);
        }

        // Tab strip sits above the panel.
        drawTab(guiGraphics, AncientAnvilMenu.TAB_FORGE, "Forge", this.f_97732_.getActiveTab() == AncientAnvilMenu.TAB_FORGE);
        drawTab(guiGraphics, AncientAnvilMenu.TAB_ULTIMATE, "Ultimate", this.f_97732_.getActiveTab() == AncientAnvilMenu.TAB_ULTIMATE);
        drawTab(guiGraphics, AncientAnvilMenu.TAB_DISENCHANT, "Remove", this.f_97732_.getActiveTab() == AncientAnvilMenu.TAB_DISENCHANT);

        // Cycle button (e.g. multiple upgrades to choose from).
        if (activeCycleButton() != -1) {
            int bx = x + 116, by = y + 50;
            guiGraphics.m_280509_(bx, by, bx + 14, by + 12, PANEL_OUTLINE);
            guiGraphics.m_280509_(bx + 1, by + 1, bx + 13, by + 11, PANEL_HI);
            guiGraphics.m_280056_(this.f_96547_, "»", bx + 3, by + 2, 0xFFFFFFFF, false);
        }
    }

    /**
     * Labels are centred with integer division, e.g. a 31-pixel label starts (54-31)/2 = 11 pixels
     * in; the active tab gets the lighter fill and brighter text.
     */
    private void drawTab(GuiGraphics guiGraphics, int index, String label, boolean active) {
        int tx = this.f_97735_ + 4 + 1 + index * 56;
        int ty = this.f_97736_ - TAB_H + 1;
        int bg = active ? PANEL_BASE : PANEL_LO;
        // The active tab is one pixel taller, so its bottom overlaps the panel's top edge. The
        // inner fill reaches the same bottom as the outline, so tabs have no bottom border.
        guiGraphics.m_280509_(tx, ty, tx + TAB_W, ty + TAB_H + (active ? 1 : 0), PANEL_OUTLINE);
        guiGraphics.m_280509_(tx + 1, ty + 1, tx + TAB_W - 1, ty + TAB_H + (active ? 1 : 0), bg);
        int textColor = active ? 0xFFE8EDF2 : 0xFF98A2AE;
        guiGraphics.m_280056_(this.f_96547_, label, tx + (TAB_W - this.f_96547_.m_92895_(label)) / 2, ty + 5, textColor, false);
    }

    /**
     * Foreground pass. Coordinates here are panel-relative (no f_97735_/f_97736_ added), matching
     * the click test that adds them for the toggle.
     */
    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.m_280003_(guiGraphics, mouseX, mouseY);

        // Info button.
        int ix = this.f_97726_ - 15, iy = 6;
        guiGraphics.m_280509_(ix, iy, ix + 9, iy + 9, PANEL_OUTLINE);
        guiGraphics.m_280509_(ix + 1, iy + 1, ix + 8, iy + 8, PANEL_HI);
        guiGraphics.m_280056_(this.f_96547_, "?", ix + 2, iy + 1, 0xFFFFFFFF, false);

        int tab = this.f_97732_.getActiveTab();
        if (tab == AncientAnvilMenu.TAB_FORGE) {
            int cost = this.f_97732_.getForgeCost();
            // A cost of 0 or less draws nothing on the Forge tab.
            if (cost > 0) {
                int color = canAfford(cost) ? 0xFF4AED4A : 0xFFFF6060;
                Component c = Component.m_237110_("container.repair.cost", cost);
                int w = this.f_96547_.m_92852_(c);
                // Right-aligned 8 pixels from the panel's right edge: with f_97726_ 176 and a
                // 60-pixel label, textX is 108; the translucent backdrop runs from 106 to 170.
                int textX = this.f_97726_ - 8 - w, textY = 69;
                guiGraphics.m_280509_(textX - 2, textY - 2, this.f_97726_ - 6, textY + 10, 0x4F000000);
                guiGraphics.m_280614_(this.f_96547_, c, textX, textY, color, true);
            }
        } else if (tab == AncientAnvilMenu.TAB_DISENCHANT) {
            Component target = targetedEnchantment();
            // A null target (no clue, or an id not in the registry) shows the hint instead of a
            // cost.
            if (target == null) {
                Component hint = Component.m_237115_("container.baileys_enchantments.disenchant.hint");
                guiGraphics.m_280614_(this.f_96547_, hint, 8, 18, 0xFFAAAAAA, false);
            } else {
                int cost = this.f_97732_.getDisenchantCost();
                int color = canAfford(cost) ? 0xFF4AED4A : 0xFFFF6060;
                Component c = Component.m_237110_("container.baileys_enchantments.disenchant.cost", target, cost);
                guiGraphics.m_280614_(this.f_96547_, c, 8, 18, color, false);
                if (this.f_97732_.getDisenchantCount() > 1) {
                    // The shown index is 1-based: selection 0 of 3 reads "1/3".
                    String indicator = (this.f_97732_.getSelectedDisenchant() + 1) + "/" + this.f_97732_.getDisenchantCount();
                    guiGraphics.m_280056_(this.f_96547_, indicator, 132, 52, 0xFFCCCCCC, false);
                }
            }
        } else if (this.f_97732_.isUltimateReady()) {
            int cost = this.f_97732_.getUltimateCost();
            int color = canAfford(cost) ? 0xFF4AED4A : 0xFFFF6060;
            Component c = Component.m_237110_("container.baileys_enchantments.ultimate.cost", cost);
            guiGraphics.m_280614_(this.f_96547_, c, 8, 18, color, false);
            if (this.f_97732_.getUpgradeCount() > 1) {
                String indicator = (this.f_97732_.getSelectedUpgrade() + 1) + "/" + this.f_97732_.getUpgradeCount();
                guiGraphics.m_280056_(this.f_96547_, indicator, 132, 52, 0xFFCCCCCC, false);
            }
        } else {
            // In secret mode, name the enchantment that blocks the upgrade (obfuscated until revealed).
            Enchantment blocker = this.f_97732_.getSecretBlockedBy();
            if (this.f_97732_.isSecretMode() && blocker != null) {
                Component held = SecretReveal.isRevealedClient() ? Component.m_237115_(blocker.m_44704_())
                        : Component.m_237115_(blocker.m_44704_()).m_130938_(s -> s.m_178524_(true));
                guiGraphics.m_280614_(this.f_96547_,
                        Component.m_237110_("container.baileys_enchantments.secret.blocked", held), 8, 18,
                        0xFFFF6060, false);
            } else {
                // Concatenates to container.baileys_enchantments.secret.hint or
                // container.baileys_enchantments.ultimate.hint depending on the mode.
                Component hint = Component.m_237115_("container.baileys_enchantments"
                        + (this.f_97732_.isSecretMode() ? ".secret.hint" : ".ultimate.hint"));
                guiGraphics.m_280614_(this.f_96547_, hint, 8, 18, 0xFFAAAAAA, false);
            }
        }

        // Secret mode toggle button (Ultimate tab), always shown.
        if (tab == AncientAnvilMenu.TAB_ULTIMATE) {
            drawSecretToggle(guiGraphics);
        }
    }

    /** The Secret-mode on/off button at (SECRET_TOGGLE_X, SECRET_TOGGLE_Y). */
    private void drawSecretToggle(GuiGraphics guiGraphics) {
        // Mode is read from the menu on each draw; nothing about it is cached in the screen.
        boolean on = this.f_97732_.isSecretMode();
        // Red border when on, then the dark well fill.
        int border = on ? SECRET_RED : PANEL_OUTLINE;
        guiGraphics.m_280509_(SECRET_TOGGLE_X, SECRET_TOGGLE_Y, SECRET_TOGGLE_X + SECRET_TOGGLE_W, SECRET_TOGGLE_Y + SECRET_TOGGLE_H, border);
        guiGraphics.m_280509_(SECRET_TOGGLE_X + 1, SECRET_TOGGLE_Y + 1, SECRET_TOGGLE_X + SECRET_TOGGLE_W - 1, SECRET_TOGGLE_Y + SECRET_TOGGLE_H - 1, PANEL_WELL);
        // A filled LED-like indicator: bright red when on, dim red when off.
        guiGraphics.m_280509_(SECRET_TOGGLE_X + 3, SECRET_TOGGLE_Y + 4, SECRET_TOGGLE_X + 6, SECRET_TOGGLE_Y + 8, on ? SECRET_RED : SECRET_RED_DIM);
        Component label = secretWord();
        // Center the label in the area to the right of the indicator (x 16..52).
        int textArea = 36;
        // Centred in the 36-pixel area starting 8 past the toggle's left edge, e.g. a 24-pixel
        // label gives 8 + 8 + 6 = 22.
        int labelX = SECRET_TOGGLE_X + 8 + (textArea - this.f_96547_.m_92852_(label)) / 2;
        guiGraphics.m_280614_(this.f_96547_, label, labelX, SECRET_TOGGLE_Y + 2, SECRET_RED, false);

        // While ON, show the odds and the warning to the button's right.
        if (!on) return;
        drawSmall(guiGraphics, Component.m_237110_("container.baileys_enchantments.secret.odds",
                this.f_97732_.getSecretChancePercent()), SECRET_TEXT_X, SECRET_ODDS_Y);
        drawSmall(guiGraphics, Component.m_237115_("container.baileys_enchantments.secret.warning"), SECRET_TEXT_X, SECRET_WARN_Y);
    }

    /** The toggle label, obfuscated until the secret is revealed on the client. */
    private Component secretWord() {
        Component word = Component.m_237115_("container.baileys_enchantments.secret.toggle");
        // Checked on every draw, so the label changes as soon as isRevealedClient() does.
        return SecretReveal.isRevealedClient() ? word
                : word.m_6881_().m_130940_(ChatFormatting.OBFUSCATED);
    }

    // Scale for the small Secret-tab text lines (applied to the pose matrix).
    private static final float SMALL_SCALE = 0.75F;

    /** Draw {@code text} at screen coords ({@code x},{@code y}) at SMALL_SCALE and red. */
    private void drawSmall(GuiGraphics guiGraphics, Component text, int x, int y) {
        // Push and pop bracket the scale so it does not leak into later draws. Coordinates are
        // divided by the scale so the text lands near the unscaled position: x 56 becomes
        // round(74.67) = 75, drawn at 56.25.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_85841_(SMALL_SCALE, SMALL_SCALE, 1.0F);
        guiGraphics.m_280614_(this.f_96547_, text,
                Math.round(x / SMALL_SCALE), Math.round(y / SMALL_SCALE), SECRET_RED, false);
        guiGraphics.m_280168_().m_85849_();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The name field is drawn after super so it sits over the background, and only on the
        // Forge tab.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        if (this.f_97732_.getActiveTab() == AncientAnvilMenu.TAB_FORGE) {
            this.nameField.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }
        this.m_280072_(guiGraphics, mouseX, mouseY);

        int cycleButton = activeCycleButton();
        // m_6774_ takes the panel-relative box, the same 116, 50, 14x12 used for the click and the
        // draw.
        if (cycleButton != -1 && this.m_6774_(116, 50, 14, 12, mouseX, mouseY)) {
            String label = cycleButton == AncientAnvilMenu.BTN_CYCLE_DISENCHANT
                    ? "Cycle enchantment to remove" : "Cycle upgrade enchantment";
            guiGraphics.m_280666_(this.f_96547_, List.of(Component.m_237113_(label)), mouseX, mouseY);
        }
        if (this.m_6774_(this.f_97726_ - 15, 6, 9, 9, mouseX, mouseY)) {
            // default covers the Ultimate tab; the sections have 3, 4 and 5 body lines
            // respectively.
            List<Component> info = switch (this.f_97732_.getActiveTab()) {
                case AncientAnvilMenu.TAB_FORGE -> buildInfo("forge", "l1", "l2", "l3");
                case AncientAnvilMenu.TAB_DISENCHANT -> buildInfo("disenchant", "l1", "l2", "l3", "l4");
                default -> buildInfo("ultimate", "l1", "l2", "l3", "l4", "l5");
            };
            guiGraphics.m_280666_(this.f_96547_, info, mouseX, mouseY);
        }
    }

    /** Builds a tooltip: gold {@code section.title} header then one gray line per key. */
    private List<Component> buildInfo(String section, String... lines) {
        // Keys are built by concatenation, e.g. section "forge" and line "l1" give
        // info.baileys_enchantments.forge.l1, with the title key added first.
        String base = "info.baileys_enchantments." + section + ".";
        List<Component> list = new ArrayList<>();
        list.add(Component.m_237115_(base + "title").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        for (String line : lines) list.add(Component.m_237115_(base + line).m_130940_(ChatFormatting.GRAY));
        return list;
    }

    /** The enchantment the cycled disenchant-book would remove, from the synced clue. */
    private Component targetedEnchantment() {
        // A negative clue means nothing is targeted; otherwise the id is looked up by number in a
        // BuiltInRegistries registry, and an id with no entry also returns null.
        int id = this.f_97732_.getDisenchantClue();
        if (id < 0) return null;
        Enchantment ench = BuiltInRegistries.f_256876_.m_7942_(id);
        if (ench == null) return null;
        // The level is raised to at least 1, so a clue level of 0 still names level 1.
        return ench.m_44700_(Math.max(1, this.f_97732_.getDisenchantClueLevel()));
    }

    /**
     * Used only to pick the green or red text colour; it passes when f_36078_ is at least cost or
     * the abilities flag f_35937_ is set.
     */
    private boolean canAfford(int cost) {
        return this.f_96541_.f_91074_.f_36078_ >= cost || this.f_96541_.f_91074_.m_150110_().f_35937_;
    }
}
