/*
 * A menu that only displays the army state the server last reported. The static receive method
 * keeps the newest ArmyRosterPayload in latest, opens this screen when the payload's open flag is
 * set and none is showing, and copies the payload into the instance registered in open. Init
 * registers that instance and seeds it from latest, and removal unregisters it. Each button click
 * sends an ArmyActionPayload and waits for the next roster. Drawing and click handling share the
 * same geometry helpers, so the drawn buttons and their click areas always line up. Only scroll
 * position, the release confirmation, the rename edit box and the preview cache are local state.
 */
package com.fendaza.enchantments.client;

import com.fendaza.enchantments.network.ArmyActionPayload;
import com.fendaza.enchantments.network.ArmyRosterPayload;
import com.fendaza.enchantments.network.ModNetwork;
import com.fendaza.enchantments.shadow.ShadowBalance;
import com.fendaza.enchantments.shadow.ShadowPlayer;
import com.fendaza.enchantments.shadow.ShadowStance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Shadow Army menu. Driven entirely by the latest {@link ArmyRosterPayload} from the
 * server, so the screen is purely a view: every action is sent to the server as an
 * {@link ArmyActionPayload} and its consequence comes back as the next payload.
 * <p>
 * Fixed-size window, a scrolling roster region, and fixed widget regions so nothing
 * shifts when labels change.
 */
public class ShadowArmyScreen extends Screen {
    // palette (ARGB)
    private static final int BG = 0xF00C1016;
    private static final int PANEL = 0xFF141A24;
    private static final int PANEL_EDGE = 0xFF2A3A5A;
    private static final int ROW = 0xFF1A2230;
    private static final int ROW_HOVER = 0xFF202A3C;
    private static final int ACCENT = 0xFF6A9CFF;
    private static final int ACCENT_DIM = 0xFF33507F;
    private static final int TEXT = 0xFFF0F4FF;
    private static final int TEXT_DIM = 0xFF9AA4B8;
    private static final int DANGER = 0xFFB0303A;
    private static final int DANGER_DIM = 0xFF5A1E24;
    private static final int OK = 0xFF4CC38A;

    // geometry
    private static final int W = 276;
    /**
     * With HEADER_H 46 and FOOTER_H 30, the list region is 214 - 46 - 30 = 138 px tall, which fits
     * just over three ROW_H rows.
     */
    private static final int H = 214;
    private static final int HEADER_H = 46;
    private static final int FOOTER_H = 30;
    private static final int ROW_H = 44;
    private static final int PREVIEW = 36;
    private static final int BTN_W = 54;
    private static final int BTN_H = 13;
    /**
     * Five pips, each 3 px wide and PIP_STEP apart, so the strip spans 25 px. Intelligence values
     * of 5 or more light every pip.
     */
    private static final int PIPS = 5;
    private static final int PIP_STEP = 5;

    /** The open screen, so incoming payloads can be fanned into it. */
    private static ShadowArmyScreen open;
    /** Last payload, to seed a fresh screen instantly on open instead of waiting for the next sync. */
    private static ArmyRosterPayload latest;

    /**
     * Top-left corner of the centered panel, recomputed on each init. For example, a 427-wide
     * window gives left = (427 - 276) / 2 = 75.
     */
    private int left;
    private int top;
    /**
     * Kept within [0, maxScroll()] by apply and by mouse scrolling.
     */
    private int scroll; // px
    private final List<ArmyRosterPayload.Row> rows = new ArrayList<>();
    private int used;
    private int cap;
    private int level = 1;
    private int xp;
    private int xpToNext;
    private int killsSinceOwn;
    /**
     * Defaults that are shown until the first payload is applied.
     */
    private int killGate = 10;
    private ShadowStance stance = ShadowStance.GUARD;
    /** Row whose release button is awaiting the confirming second click, with an expiry. */
    @Nullable
    private UUID confirmRelease;
    /**
     * Wall-clock milliseconds after which a pending release confirmation no longer counts.
     */
    private long confirmUntil;
    /** Soldier being renamed, and the live edit box over its row. */
    @Nullable
    private UUID renaming;
    @Nullable
    private EditBox nameBox;
    /** Cached preview entity per soldier, keyed by entity type + name. */
    private final Map<String, LivingEntity> previews = new HashMap<>();

    public ShadowArmyScreen() {
        super(Component.m_237115_("baileys_enchantments.army.title"));
    }

    /**
     * latest is stored before the screen is created, so the new screen's init can seed itself from
     * it. A payload with open false is only stored while no screen is registered, and it is shown
     * the next time the menu opens.
     */
    public static void receive(ArmyRosterPayload payload) {
        latest = payload;
        Minecraft mc = Minecraft.m_91087_();
        // The open flag only creates a screen when the current one is not already a
        // ShadowArmyScreen, so repeated syncs never stack screens.
        if (payload.open && !(mc.f_91080_ instanceof ShadowArmyScreen)) {
            mc.m_91152_(new ShadowArmyScreen());
        }
        if (open != null) open.apply(payload);
    }

    /**
     * Replaces all local roster state with the payload's values. The rows list is cleared and
     * refilled rather than reassigned, because it is final.
     */
    private void apply(ArmyRosterPayload payload) {
        rows.clear();
        rows.addAll(payload.rows);
        this.used = payload.used;
        this.cap = payload.cap;
        this.stance = payload.stance;
        this.level = payload.level;
        this.xp = payload.xp;
        this.xpToNext = payload.xpToNext;
        this.killsSinceOwn = payload.killsSinceOwn;
        this.killGate = payload.killGate;
        // Re-clamped because the roster may have shrunk. For example, at scroll 82 with five rows
        // (220 - 138 = 82), a drop to three rows makes maxScroll 0 (132 < 138), so scroll becomes
        // 0.
        this.scroll = Mth.m_14045_(this.scroll, 0, maxScroll());
        // The soldier being renamed may have vanished from the roster - abandon the edit.
        if (renaming != null && rows.stream().noneMatch(r -> r.id().equals(renaming))) {
            // Passing false discards the edit without sending a rename.
            stopRename(false);
        }
    }

    @Override
    protected void m_7856_() {
        // Runs on first open and again on resize, so left and top always match the current window
        // size.
        open = this;
        left = (this.f_96543_ - W) / 2;
        top = (this.f_96544_ - H) / 2;
        if (latest != null) apply(latest);
    }

    @Override
    public void m_7861_() {
        // Only clears the registration if it still points here, so a newer screen's registration
        // is not erased.
        if (open == this) open = null;
        // Drops the cached preview entities built against the current level.
        previews.clear();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Re-request the roster once a second while the menu is open.
        if (f_96541_ != null && f_96541_.f_91073_ != null
                && f_96541_.f_91073_.m_46467_() % 20L == 0L) {
            // Fires on game ticks that are a multiple of 20, and each reply is routed back through
            // receive.
            send(ArmyActionPayload.of(ArmyActionPayload.Action.OPEN));
        }
    }

    // ------------------------------------------------------------------
    // Layout helpers
    // ------------------------------------------------------------------

    private int listTop() {
        return top + HEADER_H;
    }

    private int listBottom() {
        return top + H - FOOTER_H;
    }

    private int listHeight() {
        return listBottom() - listTop();
    }

    private int maxScroll() {
        // For example, four rows give 176 - 138 = 38 px of scroll. A list that fits gives 0.
        return Math.max(0, rows.size() * ROW_H - listHeight());
    }

    private int rowY(int index) {
        // With scroll 38, row 2 starts at listTop + 88 - 38 = listTop + 50. Negative offsets
        // scroll the row above the list region.
        return listTop() + index * ROW_H - scroll;
    }

    /** Row action buttons are anchored to the right edge, NOT the name column - so
     *  long names can never push them around, and they never shift between rows. */
    private int deployBtnX() {
        // Deploy and release share this X, ending 8 px from the right edge, and are told apart
        // only by their Y.
        return left + W - 8 - BTN_W;
    }

    private int releaseBtnX() {
        return left + W - 8 - BTN_W;
    }

    private int deployBtnY(int rowY) {
        return rowY + 6;
    }

    private int releaseBtnY(int rowY) {
        // Sits below the deploy button with a 4 px gap, at rowY + 23.
        return rowY + 6 + BTN_H + 4;
    }

    private int footerY() {
        // Centers a button vertically in the footer: top + 184 + (30 - 13) / 2 = top + 192.
        return top + H - FOOTER_H + (FOOTER_H - BTN_H) / 2;
    }

    private int deployAllX() {
        return left + 8;
    }

    private int recallAllX() {
        // Placed 6 px to the right of the deploy-all button.
        return left + 8 + BTN_W + 6;
    }

    private int stanceX() {
        // Right-aligns the 84 px stance button 8 px from the panel edge.
        return left + W - 8 - 84;
    }

    // ------------------------------------------------------------------
    // Rendering
    // ------------------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The dim full-screen background is drawn first, then a 1 px border around the panel.
        m_280273_(g);
        // border + panel
        g.m_280509_(left - 1, top - 1, left + W + 1, top + H + 1, PANEL_EDGE);
        g.m_280509_(left, top, left + W, top + H, PANEL);

        renderHeader(g);
        renderList(g, mouseX, mouseY);
        renderFooter(g, mouseX, mouseY);

        // Drawn last, so registered widgets such as the rename edit box appear over the rows.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, BG);
    }

    private void renderHeader(GuiGraphics g) {
        int x = left + 8;
        int y = top + 8;
        g.m_280056_(this.f_96547_, Component.m_237115_("baileys_enchantments.army.title").getString(),
                x, y, ACCENT, true);

        // slot meter: "used / cap" drawn as segmented blocks
        String slots = used + " / " + cap;
        // Right-aligned and turns red once the slots are full.
        g.m_280056_(this.f_96547_, slots, left + W - 8 - this.f_96547_.m_92895_(slots), y,
                used >= cap ? DANGER : TEXT, true);
        int barX = x;
        int barY = y + 13;
        int barW = W - 16;
        int segGap = 2;
        // With barW 260 and a cap of 10, segW = (260 - 18) / 10 = 24. A cap of 0 draws no
        // segments. segW stays at least 3 only for caps up to 52.
        int segW = (barW - segGap * (cap - 1)) / Math.max(1, cap);
        if (segW >= 3) {
            for (int i = 0; i < cap; i++) {
                int sx = barX + i * (segW + segGap);
                g.m_280509_(sx, barY, sx + segW, barY + 5, i < used ? ACCENT : ACCENT_DIM);
            }
        } else {
            // Huge caps: draw one proportional bar instead of unreadable hairline segments.
            g.m_280509_(barX, barY, barX + barW, barY + 5, ACCENT_DIM);
            // Math.min keeps an over-cap count from overflowing the bar. For example, used 30 of
            // cap 100 fills 260 * 30 / 100 = 78 px.
            g.m_280509_(barX, barY, barX + barW * Math.min(used, cap) / Math.max(1, cap), barY + 5, ACCENT);
        }

        // XP / level + the kill gate, on the line below
        int ly = y + 21;
        String lvl = "Lv " + level + (level >= ShadowBalance.MAX_NECROMANCER_LEVEL ? " MAX" : "");
        g.m_280056_(this.f_96547_, lvl, x, ly, level >= ShadowBalance.MAX_NECROMANCER_LEVEL ? OK : ACCENT, false);
        // No XP bar at max level or when xpToNext is not positive, which also keeps the division
        // below from dividing by zero.
        if (level < ShadowBalance.MAX_NECROMANCER_LEVEL && xpToNext > 0) {
            int xbX = x + this.f_96547_.m_92895_(lvl) + 6;
            int xbW = 96;
            g.m_280509_(xbX, ly + 2, xbX + xbW, ly + 5, ACCENT_DIM);
            // For example, xp 30 of 120 fills 96 * 30 / 120 = 24 px. Math.min stops an overfull
            // value from going past the track.
            g.m_280509_(xbX, ly + 2, xbX + xbW * Math.min(xp, xpToNext) / xpToNext, ly + 5, ACCENT);
        }
        // With killGate 10 and 7 kills, this shows 3 followed by the localized "left" text. At 10
        // or more kills, it shows the shut text in red.
        String gate = killsSinceOwn >= killGate
                ? Component.m_237115_("baileys_enchantments.army.gate_shut").getString()
                : (killGate - killsSinceOwn)
                + Component.m_237115_("baileys_enchantments.army.gate_left").getString();
        g.m_280056_(this.f_96547_, gate, left + W - 8 - this.f_96547_.m_92895_(gate), ly,
                killsSinceOwn >= killGate ? DANGER : TEXT_DIM, false);

        // A 1 px separator along the bottom of the header.
        g.m_280509_(left, top + HEADER_H - 1, left + W, top + HEADER_H, PANEL_EDGE);
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        // Clips drawing to the list region, so rows scrolled partly under the header or footer are
        // cut off. The clip is lifted after the loop.
        g.m_280588_(left, listTop(), left + W, listBottom());
        if (rows.isEmpty()) {
            g.m_280653_(this.f_96547_,
                    Component.m_237115_("baileys_enchantments.army.empty"),
                    left + W / 2, listTop() + listHeight() / 2 - 4, TEXT_DIM);
        }
        for (int i = 0; i < rows.size(); i++) {
            int y = rowY(i);
            // Skips rows that lie wholly outside the region. Rows that only touch it are still
            // drawn and then clipped.
            if (y + ROW_H < listTop() || y > listBottom()) continue;
            renderRow(g, rows.get(i), y, mouseX, mouseY);
        }
        g.m_280618_();

        // scrollbar
        if (maxScroll() > 0) {
            int trackX = left + W - 3;
            int trackH = listHeight();
            // The thumb is proportional to the visible fraction. For example, with five rows, 138
            // * 138 / 220 = 86 px. It is never shorter than 10 px.
            int thumbH = Math.max(10, trackH * listHeight() / (rows.size() * ROW_H));
            // Halfway through the scroll (41 of 82) puts the thumb at listTop + (138 - 86) * 41 /
            // 82 = listTop + 26.
            int thumbY = listTop() + (trackH - thumbH) * scroll / maxScroll();
            g.m_280509_(trackX, listTop(), trackX + 2, listBottom(), ACCENT_DIM);
            g.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbH, ACCENT);
        }
    }

    private void renderRow(GuiGraphics g, ArmyRosterPayload.Row row, int y, int mouseX, int mouseY) {
        // The hover test is also limited to the list region, so a row clipped under the header
        // does not highlight there.
        boolean hover = mouseX >= left && mouseX < left + W && mouseY >= y && mouseY < y + ROW_H
                && mouseY >= listTop() && mouseY < listBottom();
        g.m_280509_(left + 4, y + 2, left + W - 6, y + ROW_H - 2, hover ? ROW_HOVER : ROW);
        // deployed soldiers get a bright rail so in/out is legible at a glance
        g.m_280509_(left + 4, y + 2, left + 6, y + ROW_H - 2, row.deployed() ? ACCENT : ACCENT_DIM);

        // Live-rendered body preview: the soldier's own renderer on a detached entity.
        int px = left + 12;
        int py = y + 4;
        g.m_280509_(px, py, px + PREVIEW, py + PREVIEW, PANEL);
        LivingEntity preview = preview(row);
        if (preview != null) {
            // The scale fits the entity's height into 26 px, clamped to 4..16. A height of 1.8
            // gives 14 and a height of 3 gives 8. Heights below 1 count as 1 and end up at 16.
            int scale = (int) Math.max(4, Math.min(16, (PREVIEW - 10) / Math.max(1F, preview.m_20206_())));
            g.m_280588_(px, py, px + PREVIEW, py + PREVIEW);
            // Fixed angles, so the preview does not follow the cursor; the flag marks
            // this render as a roster preview for the render code.
            ShadowRenderClient.previewTint = true;
            try {
                InventoryScreen.renderEntityInInventoryFollowsAngle(g, px + PREVIEW / 2, py + PREVIEW - 4,
                        scale, -0.2F, 0.15F, preview);
            } finally {
                ShadowRenderClient.previewTint = false;
            }
            g.m_280618_();
        }

        // right block: level + intelligence pips (fixed anchor; name truncates into it)
        int tx = px + PREVIEW + 8;
        // pipX = left + 276 - 8 - 54 - 8 - 25 = left + 181. With tx = left + 56, text may use 175
        // - 56 - 6 = 113 px.
        int pipX = left + W - 8 - BTN_W - 8 - PIPS * PIP_STEP;
        int textRight = pipX - 6;

        // title line: name (hidden behind the edit box while renaming this row)
        boolean isRenaming = renaming != null && renaming.equals(row.id());
        if (!isRenaming) {
            // Reserves an extra 26 px so the name stays clear of the level label, which is
            // right-aligned over the pip column.
            String name = trim(row.name(), textRight - tx - 26);
            g.m_280056_(this.f_96547_, name, tx, y + 6, TEXT, true);
        }
        String lvl = "Lv " + row.level();
        // Right-aligned to the end of the pip strip, and shown green from level 50 up.
        g.m_280056_(this.f_96547_, lvl, pipX + PIPS * PIP_STEP - this.f_96547_.m_92895_(lvl) - 1, y + 6,
                row.level() >= 50 ? OK : ACCENT, false);

        // subtitle line: tier + slots, then intelligence pips
        String tier = tierName(row.tier()) + " \u00b7 " + row.slots()
                + (row.slots() == 1 ? " slot" : " slots");
        g.m_280056_(this.f_96547_, trim(tier, textRight - tx), tx, y + 17, TEXT_DIM, false);
        for (int i = 0; i < PIPS; i++) {
            g.m_280509_(pipX + i * PIP_STEP, y + 17, pipX + i * PIP_STEP + 3, y + 20,
                    i < row.intelligence() ? ACCENT : ACCENT_DIM);
        }

        // status line: deployed / health bar
        if (row.deployed()) {
            g.m_280056_(this.f_96547_, "\u25cf", tx, y + 28, OK, false);
            // Rounded up, so 12.3 of 20 displays as 13/20.
            String hp = (int) Math.ceil(row.health()) + "/" + (int) Math.ceil(row.maxHealth());
            g.m_280056_(this.f_96547_, trim(
                    Component.m_237115_("baileys_enchantments.army.deployed").getString() + "  " + hp,
                    textRight - tx - 8), tx + 8, y + 28, TEXT_DIM, false);
            // health bar
            int barW = 70;
            int barX = tx;
            // A max health of zero gives an empty bar instead of a division by zero.
            float f = row.maxHealth() > 0 ? Mth.m_14036_(row.health() / row.maxHealth(), 0.0F, 1.0F) : 0;
            g.m_280509_(barX, y + 37, barX + barW, y + 39, ACCENT_DIM);
            g.m_280509_(barX, y + 37, barX + (int) (barW * f), y + 39,
                    f > 0.3F ? ACCENT : DANGER);
        } else if (row.maxHealth() > 0 && row.health() < row.maxHealth()) {
            // wounded or downed: health shown as a percentage
            boolean downed = row.health() <= 0.01F;
            g.m_280056_(this.f_96547_, downed ? "\u2716" : "\u25D1", tx, y + 28,
                    downed ? DANGER : TEXT_DIM, false);
            String label = Component.m_237115_(downed ? "baileys_enchantments.army.downed"
                    : "baileys_enchantments.army.mending").getString();
            // The percentage is truncated, so 7.5 of 20 shows 37%. A row that is not ready is
            // drawn red.
            g.m_280056_(this.f_96547_, trim(label + "  "
                            + (int) (100 * row.health() / row.maxHealth()) + "%", textRight - tx - 8),
                    tx + 8, y + 28, row.ready() ? TEXT_DIM : DANGER, false);
            int barW = 70;
            int barX = tx;
            float f = Mth.m_14036_(row.health() / row.maxHealth(), 0.0F, 1.0F);
            g.m_280509_(barX, y + 37, barX + barW, y + 39, ACCENT_DIM);
            g.m_280509_(barX, y + 37, barX + (int) (barW * f), y + 39, row.ready() ? ACCENT : DANGER);
        } else {
            g.m_280056_(this.f_96547_, "\u25CB", tx, y + 28, TEXT_DIM, false);
            g.m_280056_(this.f_96547_,
                    trim(Component.m_237115_("baileys_enchantments.army.stored").getString(),
                            textRight - tx - 8), tx + 8, y + 28, TEXT_DIM, false);
        }

        // action buttons (X anchored; they never move between rows)
        boolean confirming = confirmRelease != null && confirmRelease.equals(row.id())
                && System.currentTimeMillis() < confirmUntil;
        // The same slot toggles between recall and deploy. The click handler chooses the action
        // from the same row.deployed() value.
        button(g, deployBtnX(), deployBtnY(y), BTN_W, BTN_H,
                row.deployed() ? Component.m_237115_("baileys_enchantments.army.recall").getString()
                        : Component.m_237115_("baileys_enchantments.army.deploy").getString(),
                mouseX, mouseY, ACCENT_DIM, ACCENT, TEXT);
        button(g, releaseBtnX(), releaseBtnY(y), BTN_W, BTN_H,
                confirming
                        ? Component.m_237115_("baileys_enchantments.army.sure").getString()
                        : Component.m_237115_("baileys_enchantments.army.release").getString(),
                mouseX, mouseY, confirming ? DANGER : DANGER_DIM, DANGER, TEXT);
    }

    private void renderFooter(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280509_(left, top + H - FOOTER_H, left + W, top + H - FOOTER_H + 1, PANEL_EDGE);
        int y = footerY();
        button(g, deployAllX(), y, BTN_W, BTN_H,
                Component.m_237115_("baileys_enchantments.army.deploy_all").getString(),
                mouseX, mouseY, ACCENT_DIM, ACCENT, TEXT);
        button(g, recallAllX(), y, BTN_W, BTN_H,
                Component.m_237115_("baileys_enchantments.army.recall_all").getString(),
                mouseX, mouseY, ACCENT_DIM, ACCENT, TEXT);
        String stanceLabel = Component.m_237115_("baileys_enchantments.army.stance").getString()
                + ": " + Component.m_237115_(
                "baileys_enchantments.army.stance." + stance.name().toLowerCase()).getString() + " \u25B8";
        // The text color marks the stance: red for aggressive, dim for passive, accent otherwise.
        button(g, stanceX(), y, 84, BTN_H, stanceLabel, mouseX, mouseY, ROW,
                ACCENT_DIM, stance == ShadowStance.AGGRESSIVE ? DANGER
                        : stance == ShadowStance.PASSIVE ? TEXT_DIM : ACCENT);
        // tooltip explaining the current stance
        if (hit(mouseX, mouseY, stanceX(), y, 84, BTN_H)) {
            List<Component> tip = List.of(Component.m_237115_("baileys_enchantments.army.stance."
                    + stance.name().toLowerCase() + ".tip"));
            g.m_280677_(this.f_96547_, tip, Optional.empty(), mouseX, mouseY);
        }
    }

    /**
     * Fills the button and adds top and bottom edge lines on hover. The label is centered, with 8
     * px taken as text height, so a 13 px button puts text at y + 2.
     */
    private void button(GuiGraphics g, int x, int y, int w, int h, String label,
                        int mouseX, int mouseY, int fill, int hoverEdge, int textColor) {
        boolean hover = hit(mouseX, mouseY, x, y, w, h);
        g.m_280509_(x, y, x + w, y + h, fill);
        if (hover) {
            g.m_280509_(x, y, x + w, y + 1, hoverEdge);
            g.m_280509_(x, y + h - 1, x + w, y + h, hoverEdge);
        }
        g.m_280137_(this.f_96547_, label, x + w / 2, y + (h - 8) / 2, textColor);
    }

    private static boolean hit(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Removes one character at a time until the text plus "..." fits. A width too small for even
     * "..." after a single character returns "". A non-positive width returns "" at once.
     */
    private String trim(String text, int maxWidth) {
        if (maxWidth <= 0) return "";
        if (this.f_96547_.m_92895_(text) <= maxWidth) return text;
        String out = text;
        while (!out.isEmpty() && this.f_96547_.m_92895_(out + "...") > maxWidth) {
            out = out.substring(0, out.length() - 1);
        }
        return out.isEmpty() ? "" : out + "...";
    }

    /**
     * Any tier outside 1..3, including 0 or negative values, shows as Runt.
     */
    private static String tierName(int tier) {
        return switch (tier) {
            case 1 -> "Soldier";
            case 2 -> "Elite";
            case 3 -> "Monarch";
            default -> "Runt";
        };
    }

    /** Build (and cache) a detached clone of this soldier purely to render.
     *  Null if the type cannot be made into a living entity. */
    @Nullable
    private LivingEntity preview(ArmyRosterPayload.Row row) {
        // The key includes the name, so a rename builds a new entity. Old entries stay until the
        // screen is removed.
        String key = row.typeId() + "|" + row.name();
        // containsKey is used instead of a null check so a cached null is reused, and a type that
        // cannot be built is not retried every frame.
        if (previews.containsKey(key)) return previews.get(key);
        LivingEntity made = null;
        if (f_96541_ != null && f_96541_.f_91073_ != null) {
            // tryParse-style parsing yields null for a malformed type string, which leaves made as
            // null.
            ResourceLocation id = ResourceLocation.m_135820_(row.typeId());
            EntityType<?> type = id != null ? ForgeRegistries.ENTITY_TYPES.getValue(id) : null;
            if (type != null) {
                try {
                    Entity e = type.m_20615_(f_96541_.f_91073_);
                    if (e instanceof LivingEntity living) {
                        // A ShadowPlayer preview is given the row's name as its profile.
                        if (living instanceof ShadowPlayer sp) sp.setProfileForPreview(row.name());
                        made = living;
                    } else if (e != null) e.m_146870_();
                } catch (RuntimeException ignored) {
                    // an entity type that fails to construct must not take the screen down
                }
            }
        }
        previews.put(key, made);
        return made;
    }

    // ------------------------------------------------------------------
    // Input
    // ------------------------------------------------------------------

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // clicks inside an active name edit go to it
        if (nameBox != null && nameBox.m_6375_(mx, my, button)) return true;
        // Clicks with any button other than the left are passed on once the edit box has had its
        // chance.
        if (button != 0) return super.m_6375_(mx, my, button);
        int x = (int) mx;
        int y = (int) my;

        // clicking anywhere outside an active name edit commits it
        if (renaming != null && (nameBox == null || !nameBox.m_5953_(mx, my))) {
            stopRename(true);
        }

        // footer buttons
        int fy = footerY();
        // Footer buttons are tested first. They lie outside the list region, so they cannot
        // overlap a row.
        if (hit(x, y, deployAllX(), fy, BTN_W, BTN_H)) {
            send(ArmyActionPayload.of(ArmyActionPayload.Action.DEPLOY_ALL));
            return true;
        }
        if (hit(x, y, recallAllX(), fy, BTN_W, BTN_H)) {
            send(ArmyActionPayload.of(ArmyActionPayload.Action.RECALL_ALL));
            return true;
        }
        if (hit(x, y, stanceX(), fy, 84, BTN_H)) {
            send(ArmyActionPayload.of(ArmyActionPayload.Action.STANCE));
            return true;
        }

        // row buttons (only inside the visible list region)
        if (y >= listTop() && y < listBottom()) {
            for (int i = 0; i < rows.size(); i++) {
                int ry = rowY(i);
                // Finds the single row whose band contains the click. Every branch below returns,
                // so only that row is handled.
                if (y < ry || y >= ry + ROW_H) continue;
                ArmyRosterPayload.Row row = rows.get(i);
                if (hit(x, y, deployBtnX(), deployBtnY(ry), BTN_W, BTN_H)) {
                    send(ArmyActionPayload.of(row.deployed()
                            ? ArmyActionPayload.Action.RECALL : ArmyActionPayload.Action.DEPLOY, row.id()));
                    return true;
                }
                // Release takes two clicks. The first arms confirmation for this row only, and the
                // second, within the window, sends RELEASE.
                if (hit(x, y, releaseBtnX(), releaseBtnY(ry), BTN_W, BTN_H)) {
                    boolean confirming = confirmRelease != null && confirmRelease.equals(row.id())
                            && System.currentTimeMillis() < confirmUntil;
                    if (confirming) {
                        confirmRelease = null;
                        send(ArmyActionPayload.of(ArmyActionPayload.Action.RELEASE, row.id()));
                    } else {
                        confirmRelease = row.id();
                        // The window is 2.5 seconds, and arming a different row replaces the
                        // pending one.
                        confirmUntil = System.currentTimeMillis() + 2500;
                    }
                    return true;
                }
                // clicking the name starts a rename
                int nameX = left + 12 + PREVIEW + 8;
                if (hit(x, y, nameX, ry + 4, 110, 12)) {
                    startRename(row, nameX, ry + 4);
                    return true;
                }
                // Returning true keeps clicks on the row body from reaching the base screen.
                return true; // swallow other clicks on the row body
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Each scroll unit moves 18 px. A delta of 1 scrolls up by 18, clamped to the valid range.
        scroll = Mth.m_14045_(scroll - (int) (delta * 18.0), 0, maxScroll());
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (nameBox != null) {
            if (key == 257 || key == 335) { // Enter commits
                stopRename(true);
                return true;
            }
            if (key == 256) { // Esc cancels (screen stays open)
                stopRename(false);
                return true;
            }
            // Other keys go to the edit box first, so typing does not trigger screen shortcuts.
            if (nameBox.m_7933_(key, scan, mods)) return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        // Typed characters are only routed to the edit box while a rename is active.
        if (nameBox != null && nameBox.m_5534_(c, mods)) return true;
        return super.m_5534_(c, mods);
    }

    /**
     * Any earlier edit is discarded without sending. The box is placed 2 px up and left of the
     * name, 112 wide, limited to 24 characters and prefilled with the current name.
     */
    private void startRename(ArmyRosterPayload.Row row, int x, int y) {
        stopRename(false);
        renaming = row.id();
        nameBox = new EditBox(this.f_96547_, x - 2, y - 2, 112, 12, Component.m_237113_(row.name()));
        nameBox.m_94182_(false);
        nameBox.m_94199_(24);
        nameBox.m_94202_(TEXT);
        nameBox.m_94144_(row.name());
        // The box is registered as a widget so it renders, then focused so it receives keys.
        m_142416_(nameBox);
        m_7522_(nameBox);
        nameBox.m_93692_(true);
    }

    private void stopRename(boolean commit) {
        // The rename is only sent when committing and the stripped text is not empty, so a blank
        // or whitespace-only name is dropped.
        if (nameBox != null && renaming != null && commit) {
            String value = nameBox.m_94155_().strip();
            if (!value.isEmpty()) {
                send(new ArmyActionPayload(ArmyActionPayload.Action.RENAME, renaming, value));
            }
        }
        // The widget is always unregistered and both fields are cleared, whether or not anything
        // was sent.
        if (nameBox != null) m_169411_(nameBox);
        nameBox = null;
        renaming = null;
    }

    /**
     * Every action goes through ModNetwork.sendToServer, and the screen changes state only when
     * the next roster payload arrives.
     */
    private static void send(ArmyActionPayload payload) {
        ModNetwork.sendToServer(payload);
    }
}
