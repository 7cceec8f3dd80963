/*
 * Replaces the normal render of marked living entities with a two-pass shadow draw on the client.
 * onRenderPre cancels the event, redraws the body through ShadowTintBuffer, then calls shell for
 * an enlarged translucent copy. Entity ids live in a static set that mark fills. The set is pruned
 * when an entity leaves a level and cleared when a level unloads, but only where the level's
 * m_5776_() check passes. The static rendering flag must be set around the redraw, because the
 * nested render calls post the same Pre event again.
 */
package com.fendaza.enchantments.client;

import com.fendaza.enchantments.BaileysEnchantments;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shadow pass on the client:
 *   1. marked entities (or every living entity while previewTint is on) are
 *      re-rendered with their colours replaced by {@link ShadowTintBuffer};
 *   2. unless previewing, a slightly enlarged translucent shell of the same
 *      model is drawn on top through {@link ShadowShellBuffer}.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments", value = Dist.CLIENT)
public final class ShadowRenderClient {
    private ShadowRenderClient() {}

    /** Scale of the shell relative to the body, around its mid-height. */
    private static final float SHELL_SCALE = 1.060f;
    /**
     * When true, every living entity is tinted whether or not it is marked, and shell draws
     * nothing.
     */
    public static boolean previewTint;
    /** Client-side registry of entity ids rendered as shadows. */
    private static final Set<Integer> SHADOWS = new HashSet<>();
    /**
     * True only while onRenderPre is inside its own redraw; the finally block resets it even if a
     * render call throws.
     */
    private static boolean rendering;

    /** Marks an entity id to be rendered as a shadow. */
    public static void mark(int entityId) { SHADOWS.add(entityId); }

    /** Whether this entity is marked as a shadow. */
    public static boolean isShadow(Entity entity) {
        return SHADOWS.contains(entity.m_19879_());
    }

    @SubscribeEvent
    public static <T extends LivingEntity, M extends EntityModel<T>> void onRenderPre(
            RenderLivingEvent.Pre<T, M> event) {
        if (rendering) return;           // our own re-entrancy guard
        final LivingEntity entity = event.getEntity();
        if (!previewTint && !SHADOWS.contains(entity.m_19879_())) return;
        final LivingEntityRenderer<T, M> renderer = event.getRenderer();
        // The unchecked cast is needed because the event exposes the entity as LivingEntity while
        // the renderer's render method takes T.
        final T typed = (T) entity;
        final float yaw = Mth.m_14179_(event.getPartialTick(), entity.f_19859_, entity.m_146908_());
        final PoseStack pose = event.getPoseStack();

        // the normal render is cancelled and replaced by the tinted body plus shell
        event.setCanceled(true);
        // Set before the redraw so the Pre events fired by the nested renders return at once
        // instead of recursing into another shadow pass.
        rendering = true;
        try {
            // the body, recolored through the tint buffer
            renderer.m_7392_(typed, yaw, event.getPartialTick(), pose,
                    new ShadowTintBuffer(event.getMultiBufferSource()), event.getPackedLight());
            // the halo hull on top — a slightly larger mesh of the same model
            shell(renderer, typed, yaw, event.getPartialTick(), pose, event.getMultiBufferSource());
        } finally {
            rendering = false;
        }
    }

    /** Draws the entity's own mesh slightly enlarged around its mid-height in the
     *  translucent shell colour, at full brightness. */
    private static <T extends LivingEntity, M extends EntityModel<T>> void shell(
            LivingEntityRenderer<T, M> renderer, T entity, float yaw, float partialTick,
            PoseStack pose, MultiBufferSource buffers) {
        if (previewTint || entity.m_20145_()) return;   // no shell while previewing or for invisible entities
        ResourceLocation texture = renderer.m_5478_(entity);
        // Without a texture there is no render type to build the shell buffer from, so the shell
        // is skipped.
        if (texture == null) return;
        // Scaling happens about mid-height: translate up by half the height, scale, then translate
        // back. For a 2.0-tall entity, the shell then spans -0.06 to 2.06, growing 0.06 at each
        // end instead of only upward from the feet.
        float mid = entity.m_20206_() * 0.5f;
        pose.m_85836_();
        pose.m_252880_(0, mid, 0);
        pose.m_85841_(SHELL_SCALE, SHELL_SCALE, SHELL_SCALE);
        pose.m_252880_(0, -mid, 0);
        try {
            renderer.m_7392_(entity, yaw, partialTick, pose,
                    new ShadowShellBuffer(buffers, texture), 0xF000F0);
        } catch (RuntimeException e) {
            // skip the shell rather than crash the renderer
            BaileysEnchantments.LOGGER.warn("Shadow halo failed for {}: {}",
                    entity.m_6095_(), e.toString());
        } finally {
            // The pop runs in finally, so a failed shell never leaves the scale on the caller's
            // pose stack.
            pose.m_85849_();
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        // Dropping the id when the entity leaves keeps the set from holding ids of entities that
        // are gone.
        if (event.getLevel().m_5776_()) SHADOWS.remove(event.getEntity().m_19879_());
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Clears every mark, since ids recorded in one level do not refer to entities in the next.
        if (event.getLevel().m_5776_()) SHADOWS.clear();
    }

}
