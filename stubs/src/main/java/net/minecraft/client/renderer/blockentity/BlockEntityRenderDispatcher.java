// Stand-in for the game's BlockEntityRenderDispatcher: builds each bound renderer once and runs it for a block entity.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final BlockEntityRendererProvider.Context context;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public BlockEntityRenderDispatcher(EntityModelSet models) {
        this.context = new BlockEntityRendererProvider.Context(models);
    }

    /** The renderer bound to the block entity's type, or null when none is. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderer<T> getRenderer(T blockEntity) {
        BlockEntityType<?> type = blockEntity.m_58903_();
        BlockEntityRenderer<?> r = renderers.get(type);
        if (r == null) {
            BlockEntityRendererProvider<?> provider = BlockEntityRenderers.provider(type);
            if (provider == null) return null;
            r = provider.create(context);
            renderers.put(type, r);
        }
        return (BlockEntityRenderer<T>) r;
    }

    /** Runs the bound renderer, if any; true when one ran. */
    public <T extends BlockEntity> boolean render(T blockEntity, float partialTick, PoseStack pose,
                                                  MultiBufferSource buffers, int light) {
        BlockEntityRenderer<T> renderer = getRenderer(blockEntity);
        if (renderer == null) return false;
        renderer.m_6922_(blockEntity, partialTick, pose, buffers, light, OverlayTexture.f_118083_);
        return true;
    }
}
