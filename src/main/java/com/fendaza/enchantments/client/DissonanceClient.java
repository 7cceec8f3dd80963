/*
 * Spawns client particles on every client tick while set has marked a zone active. These are a
 * ring of three motes around the player and, for each square edge within DRAW_RANGE of the player,
 * a stretch of short mote columns along that edge. All state lives in three static fields written
 * by set, and nothing spawns while the player or world is missing or m_91104_ returns true.
 */
package com.fendaza.enchantments.client;

import com.fendaza.enchantments.util.DeepDarkBalance;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client particles for the Dissonance zone:
 *
 * <ul>
 *   <li>A small ring of motes orbiting low around the player.</li>
 *   <li>The zone's square boundary, drawn as short particle columns along
 *       each edge, only within range of the player.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(
        modid = "baileys_enchantments",
        value = Dist.CLIENT)
public final class DissonanceClient {

    private DissonanceClient() {}

    private static boolean active;
    private static int anchorX;
    private static int anchorZ;

    public static void set(boolean on, int x, int z) {
        active = on;
        anchorX = x;
        anchorZ = z;
    }

    public static boolean isActive() {
        return active;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !active) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        Level level = mc.f_91073_;
        if (player == null || level == null || mc.m_91104_()) return;

        // The ring around the player.
        drawAura(level, player);
        // The zone's edges, only near the player.
        drawZoneWall(level, player);
    }

    // ==== aura ====

    /** Three motes circling low and slow around the player. */
    private static void drawAura(Level level, LocalPlayer player) {
        long time = level.m_46467_();
        for (int i = 0; i < 3; i++) {
            // The ring turns 0.22 radians per unit of m_46467_ time, with the three motes 120
            // degrees apart at radius 0.55. Each mote bobs up to 0.25 around 0.15 above the
            // player's m_20186_ height, offset by its index so the three don't bob together.
            double angle = time * 0.22 + (Math.PI * 2 / 3) * i;
            double radius = 0.55;
            level.m_7106_(ParticleTypes.f_235898_,
                    player.m_20185_() + Math.cos(angle) * radius,
                    player.m_20186_() + 0.15 + Math.sin(time * 0.12 + i) * 0.25,
                    player.m_20189_() + Math.sin(angle) * radius, 0.0, 0.01, 0.0);
        }
    }

    // ==== zone boundary ====

    private static final double DRAW_RANGE = 26.0;
    private static final double STEP = 1.5;    // spacing between columns

    private static void drawZoneWall(Level level, LocalPlayer player) {
        // The zone is a 100 by 100 square centred on the anchor. An edge is drawn only while the
        // player is within 26 blocks of its line, so a player near the centre sees no walls.
        int half = DeepDarkBalance.DISSONANCE_ZONE_HALF;
        double minX = anchorX - half;
        double maxX = anchorX + half;
        double minZ = anchorZ - half;
        double maxZ = anchorZ + half;
        double px = player.m_20185_();
        double pz = player.m_20189_();
        double baseY = player.m_20186_();

        if (Math.abs(pz - minZ) < DRAW_RANGE) wallAlongX(level, minX, maxX, minZ, px, baseY);
        if (Math.abs(pz - maxZ) < DRAW_RANGE) wallAlongX(level, minX, maxX, maxZ, px, baseY);
        if (Math.abs(px - minX) < DRAW_RANGE) wallAlongZ(level, minZ, maxZ, minX, pz, baseY);
        if (Math.abs(px - maxX) < DRAW_RANGE) wallAlongZ(level, minZ, maxZ, maxX, pz, baseY);
    }

    private static void wallAlongX(Level level, double minX, double maxX,
                                   double z, double playerX, double baseY) {
        // Only the part of the edge within 26 of the player is drawn. With the player at anchorX +
        // 40, the stretch runs from anchorX + 14 to the corner at anchorX + 50, which is 25
        // columns. A player more than 26 past either end leaves from above to, so no columns
        // spawn.
        double from = Math.max(minX, playerX - DRAW_RANGE);
        double to = Math.min(maxX, playerX + DRAW_RANGE);
        for (double x = from; x <= to; x += STEP) emitColumn(level, x, z, baseY);
    }

    private static void wallAlongZ(Level level, double minZ, double maxZ,
                                   double x, double playerZ, double baseY) {
        double from = Math.max(minZ, playerZ - DRAW_RANGE);
        double to = Math.min(maxZ, playerZ + DRAW_RANGE);
        for (double z = from; z <= to; z += STEP) emitColumn(level, x, z, baseY);
    }

    /** A short column of three motes stacked above the player's height. */
    private static void emitColumn(Level level, double x, double z, double baseY) {
        // Motes sit at the player's height and at 1.4 and 2.8 above it, drifting slowly upward, so
        // the wall follows the player's height rather than the ground.
        for (int step = 0; step < 3; step++) {
            level.m_7106_(ParticleTypes.f_235898_, x, baseY + step * 1.4, z,
                    0.0, 0.005, 0.0);
        }
    }
}
