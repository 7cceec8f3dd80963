/*
 * Draws the ender dragon with the vanilla dragon renderer, but passes it a ShadowTintBuffer that
 * wraps the caller's buffers. Every vertex the dragon model emits is recoloured, while the drawing
 * logic itself stays unchanged.
 */
package com.fendaza.enchantments.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EnderDragonRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/** Renders the dragon as a shadow: the real dragon model drawn through the
 * tinting buffer. */
public class ShadowDragonRenderer extends EnderDragonRenderer {
    public ShadowDragonRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public void m_7392_(EnderDragon dragon, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // Only the buffer argument differs from the superclass call, so the dragon's shape and
        // motion come out as they normally would.
        super.m_7392_(dragon, yaw, partialTick, pose, new ShadowTintBuffer(buffers), light);
    }
}
