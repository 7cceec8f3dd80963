// Stand-in for the game's LivingEntityRenderer: posts RenderLivingEvent.Pre (cancellable), draws the model and layers, then Post.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    /** The model drawn for the body. */
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.shadowRadius = shadowRadius;
    }

    /** Adds a layer. */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, pose, buffers, light))) {
            return;
        }
        pose.m_85836_();
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180F - yaw)));
        pose.m_85841_(-1F, -1F, 1F);
        pose.m_252880_(0F, -1.501F, 0F);
        // Limb swing and head yaw are fixed at 0 here, so bodies never walk or turn their heads as
        // the game animates them.
        f_115290_.m_6973_(entity, 0F, 0F, entity.f_19797_ + partialTick, 0F, entity.m_146909_());
        ResourceLocation texture = m_5478_(entity);
        if (texture != null && !entity.m_20145_()) {
            // The overlay is always the empty one, so no red hurt tint shows as it does in the
            // game.
            f_115290_.m_7695_(pose, buffers.m_6299_(f_115290_.renderType(texture)), light,
                    OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);
        }
        for (RenderLayer<T, M> layer : layers) layer.render(pose, buffers, light, entity, partialTick);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, pose, buffers, light));
    }
}
