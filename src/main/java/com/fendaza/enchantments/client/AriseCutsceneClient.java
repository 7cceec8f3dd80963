/*
 * Runs a short client-only camera and overlay sequence focused on one entity, driven by static
 * state that begin and end set and that three event handlers read. At the end of each client tick
 * the counters advance, the view is steered toward the entity while running, and the phase returns
 * to OFF once the result has played, the timeout passes, or the player or world is gone. The
 * camera handler adds shake only while running. The GUI handler draws the dimming, letterbox bars,
 * an optional flash and the word from the same counters plus the partial tick. begin must come
 * before end, because end is ignored while OFF.
 */
package com.fendaza.enchantments.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side "ARISE" cutscene. Purely visual:
 *
 * <ul>
 *   <li><b>Running</b>: the player's view is eased toward the target entity,
 *       the screen dims and letterboxes, small camera shakes pulse faster
 *       toward the end, and the word "ARISE" fades in.</li>
 *   <li><b>Result (success)</b>: a blue flash and a larger "ARISE" that
 *       fades out as the overlay opens.</li>
 *   <li><b>Result (failure)</b>: the word turns red and fades quickly.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(
        modid = "baileys_enchantments",
        value = Dist.CLIENT)
public final class AriseCutsceneClient {

    private AriseCutsceneClient() {}

    private static final int SHADOW_BLUE = 0x6A9CFF;
    private static final int SHADOW_DEEP = 0x101A33;
    private static final int FAIL_RED = 0xA0202A;

    /**
     * OFF disables every handler. RUNNING counts elapsed up toward total, and RESULT counts
     * resultTick up to RESULT_TICKS.
     */
    private enum Phase { OFF, RUNNING, RESULT }

    private static Phase phase = Phase.OFF;
    /**
     * The entity is looked up by this id in the client world every tick. If the lookup returns
     * null, turning stops but the cutscene keeps running.
     */
    private static int remnantId;
    private static int total;
    private static int elapsed;
    private static int resultTick;
    private static boolean success;

    /**
     * This matches the result overlay, whose darkness reaches zero at tick 30.
     */
    private static final int RESULT_TICKS = 30;
    /**
     * With a total of 60 and no end call, a running cutscene switches itself off at elapsed 101.
     */
    private static final int GRACE_TICKS = 40;

    /** Starts the cutscene focused on the given entity for the given length in ticks. */
    public static void begin(int entityId, int tier, int ticks) {
        remnantId = entityId;
        // Clamping to at least 1 keeps the elapsed / total divisions in the camera and GUI
        // handlers from dividing by zero. success keeps its old value until end sets it.
        total = Math.max(1, ticks);
        elapsed = 0;
        phase = Phase.RUNNING;
    }

    /** Switches a running cutscene to its result phase. */
    public static void end(boolean won) {
        // An end that arrives after the timeout has already returned to OFF is dropped, so no
        // result plays. An end during RESULT restarts the result count.
        if (phase == Phase.OFF) return;
        success = won;
        resultTick = 0;
        phase = Phase.RESULT;
    }

    public static boolean isActive() {
        return phase != Phase.OFF;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || phase == Phase.OFF) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Losing the player or world drops straight to OFF, so no stale state carries over.
        if (player == null || mc.f_91073_ == null) {
            phase = Phase.OFF;
            return;
        }
        if (phase == Phase.RUNNING) {
            ++elapsed;
            // Safety net in case the end call never arrives.
            if (elapsed > total + GRACE_TICKS) {
                phase = Phase.OFF;
            }
            // Turning still runs on the tick that hits the timeout.
            turnToward(player, mc.f_91073_.m_6815_(remnantId));
        } else {
            ++resultTick;
            if (resultTick > RESULT_TICKS) {
                phase = Phase.OFF;
            }
        }
    }

    /** Eases the player's rotation a fraction of the way toward the target
     *  each tick, so mouse input still has an effect. Yaw uses shortest-arc
     *  wrapping; the easing ramps in over the first 20 ticks. Previous
     *  rotations are set to the new ones so the turn isn't interpolated. */
    private static void turnToward(LocalPlayer player, Entity remnant) {
        if (remnant == null) return;
        Vec3 eye = player.m_146892_();
        // The aim point is 0.6 above the entity's m_20182_ position, taken relative to the
        // player's eye.
        Vec3 to = remnant.m_20182_().m_82520_(0, 0.6, 0).m_82546_(eye);
        double flat = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
        float wantYaw = (float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * 57.29577951308232) - 90.0F;
        float wantPitch = (float) -(Mth.m_14136_(to.f_82480_, flat) * 57.29577951308232);
        // At elapsed 5 each tick closes 0.0875 of the remaining angle, and from elapsed 20 on it
        // closes 0.35. A 40-degree gap, for example, shrinks to 26 after one full-strength tick.
        float ease = Math.min(1.0F, elapsed / 20.0F) * 0.35F;
        player.m_146922_(player.m_146908_() + Mth.m_14177_(wantYaw - player.m_146908_()) * ease);
        player.m_146926_(player.m_146909_() + (wantPitch - player.m_146909_()) * ease);
        player.f_19859_ = player.m_146908_();
        player.f_19860_ = player.m_146909_();
    }

    /** Tiny screen shakes that accelerate toward the finish. */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (phase != Phase.RUNNING) return;
        // progress can exceed 1 during the grace ticks, which makes the shake slightly stronger.
        float progress = (float) elapsed / total;
        // Shake pulse period drops from 20 ticks to 10 in the last 30 ticks.
        int beat = elapsed > total - 30 ? 10 : 20;
        int sinceBeat = elapsed % beat;
        // Only the first 4 ticks of each beat shake, with strength falling by a quarter per tick.
        // For a total of 100 at elapsed 80, the beat is 10, sinceBeat is 0 and progress is 0.8,
        // giving an amplitude of 1.02 on yaw and 0.612 on pitch.
        if (sinceBeat >= 4) return;
        float amp = (0.3F + progress * 0.9F) * (1.0F - sinceBeat / 4.0F);
        double t = event.getPartialTick() + elapsed;
        event.setYaw(event.getYaw() + (float) Math.sin(t * 9.1) * amp);
        event.setPitch(event.getPitch() + (float) Math.cos(t * 7.3) * amp * 0.6F);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (phase == Phase.OFF) return;
        GuiGraphics g = event.getGuiGraphics();
        Minecraft mc = Minecraft.m_91087_();
        int w = g.m_280182_();
        int h = g.m_280206_();
        float pt = event.getPartialTick();

        float open;     // overlay darkness
        float flash;    // flash alpha
        float word;     // ARISE word alpha
        int wordColor = SHADOW_BLUE;

        if (phase == Phase.RUNNING) {
            float t = elapsed + pt;
            // Darkness reaches full after 12 ticks. The word fades in between 25% and 75% of
            // total, so over ticks 25 to 75 when total is 100.
            open = Mth.m_14036_(t / 12.0F, 0.0F, 1.0F);
            flash = 0;
            // The word swells in over the middle of the channel.
            float progress = t / total;
            word = Mth.m_14036_((progress - 0.25F) / 0.5F, 0.0F, 1.0F);
        } else {
            float t = resultTick + pt;
            // The result darkness holds for 10 ticks, then fades to zero by tick 30. On success
            // the flash is gone by tick 14, while the word holds until tick 8 and clears by tick
            // 22. On failure the word clears by tick 10.
            open = 1.0F - Mth.m_14036_((t - 10.0F) / 20.0F, 0.0F, 1.0F);
            if (success) {
                flash = Mth.m_14036_(1.0F - t / 14.0F, 0.0F, 1.0F);
                word = Mth.m_14036_(1.0F - (t - 8.0F) / 14.0F, 0.0F, 1.0F);
                wordColor = 0xEAF2FF;
            } else {
                flash = 0;
                word = Mth.m_14036_(1.0F - t / 10.0F, 0.0F, 1.0F);
                wordColor = FAIL_RED;
            }
        }

        // Dim the screen, then letterbox with two solid bars.
        int dimAlpha = (int) (open * 112.0F);
        // The colour constants carry no alpha, so the computed alpha is shifted into the top byte;
        // full darkness is 112 of 255.
        g.m_280509_(0, 0, w, h, (dimAlpha << 24) | SHADOW_DEEP);
        // Bars grow to 13% of the screen height through easeOut. A 240-pixel-high screen gets
        // 31-pixel bars when fully open and 23 at half open.
        int bar = (int) (h * 0.13F * easeOut(open));
        g.m_280509_(0, 0, w, bar, 0xFF000000);
        g.m_280509_(0, h - bar, w, h, 0xFF000000);

        // The flash sits over the letterboxed frame.
        if (flash > 0) {
            int alpha = (int) (flash * 176.0F);
            g.m_280509_(0, 0, w, h, (alpha << 24) | SHADOW_BLUE);
        }

        // ARISE: centered, scaled up, with a soft outer glow.
        if (word > 0.02F) {
            // Drawing at -tw / 2 and -4 around the point translated to the horizontal centre, 42%
            // down, centres the word. The scale is 4, or 5 for a successful result.
            int alpha = (int) Math.max(4, word * 255.0F);
            String text = "ARISE";
            float scale = 4.0F + (phase == Phase.RESULT && success ? 1.0F : 0.0F);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w / 2.0F, h * 0.42F, 0.0F);
            g.m_280168_().m_85841_(scale, scale, 1.0F);
            int tw = mc.f_91062_.m_92895_(text);
            // Glow: the same word at lower alpha, offset in all 8 directions.
            int glow = (Math.max(4, alpha / 3) << 24) | (wordColor & 0xFFFFFF);
            // A third of the alpha goes into the top byte, at least 4, as the font draws a lower
            // alpha fully opaque. The mask drops any alpha already in wordColor.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx == 0 && dy == 0) continue;
                    g.m_280056_(mc.f_91062_, text, -tw / 2 + dx, -4 + dy, glow, false);
                }
            }
            g.m_280056_(mc.f_91062_, text, -tw / 2, -4, (alpha << 24) | (wordColor & 0xFFFFFF), true);
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Maps 0 to 0, 0.5 to 0.75 and 1 to 1, so the bars open quickly and then settle.
     */
    private static float easeOut(float t) {
        return 1.0F - (1.0F - t) * (1.0F - t);
    }
}
