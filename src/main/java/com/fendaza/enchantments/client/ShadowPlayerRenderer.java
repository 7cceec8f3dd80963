/*
 * Renders ShadowPlayer entities through the humanoid mob renderer with player models. It picks a
 * wide-arm or slim-arm model and a skin texture for each entity from ShadowSkins. The constructor
 * builds both models and an armor layer. Each render call swaps the renderer's model field before
 * delegating to the superclass, so the choice must be made before super is called.
 */
package com.fendaza.enchantments.client;

import com.fendaza.enchantments.shadow.ShadowPlayer;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

/** Renders the shadow player with the player model on its profile's skin,
 * switching between the wide and slim arm models. */
public class ShadowPlayerRenderer extends HumanoidMobRenderer<ShadowPlayer, PlayerModel<ShadowPlayer>> {

    private final PlayerModel<ShadowPlayer> wide;
    private final PlayerModel<ShadowPlayer> slim;

    public ShadowPlayerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        // The superclass stores the wide model in f_115290_. Keeping a typed reference lets render
        // switch back after a slim entity was drawn.
        this.wide = this.f_115290_;
        this.slim = new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171166_), true);
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171165_)),
                ctx.m_266367_()));
    }

    @Override
    public void m_7392_(ShadowPlayer entity, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // The model field is shared by every ShadowPlayer this renderer draws, so it is reassigned
        // on every call; otherwise one entity's arm shape would carry over to the next.
        this.f_115290_ = ShadowSkins.slim(entity) ? slim : wide;
        this.f_115290_.m_8009_(true);
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(ShadowPlayer entity) {
        // The texture comes from the same cached ShadowSkins entry as the arm shape, so the two
        // stay consistent.
        return ShadowSkins.skin(entity);
    }
}
