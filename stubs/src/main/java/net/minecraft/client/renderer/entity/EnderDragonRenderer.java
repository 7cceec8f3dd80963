// Stand-in for the game's EnderDragonRenderer: draws the dragon model (not a living-entity renderer, so no RenderLivingEvent).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.joml.Quaternionf;

public class EnderDragonRenderer extends EntityRenderer<EnderDragon> {
    private static final ResourceLocation DRAGON_LOCATION = new ResourceLocation("textures/entity/enderdragon/dragon.png");
    private static final ModelLayerLocation DRAGON_LAYER =
            new ModelLayerLocation(new ResourceLocation("minecraft", "ender_dragon"), "main");
    private final ModelPart model;

    public EnderDragonRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.5F;
        this.model = context.m_174023_(DRAGON_LAYER);
    }

    @Override
    public void m_7392_(EnderDragon dragon, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        // Turns by the yaw argument alone; the game's renderer turns from the dragon's flight
        // history and also draws the eyes, the hurt overlay, the death rays and the crystal beam.
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(-yaw)));
        pose.m_85841_(-1F, -1F, 1F);
        pose.m_252880_(0F, -1.501F, 0F);
        model.render(pose, buffers.m_6299_(RenderType.entityCutoutNoCull(DRAGON_LOCATION)), light,
                OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);
        pose.m_85849_();
        super.m_7392_(dragon, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(EnderDragon dragon) {
        return DRAGON_LOCATION;
    }
}
