/*
 * Draws the floating book above an Ancient Enchanting Table block entity, blending the entity's
 * previous and current flip, open and rotation fields by partialTick. The page angles and yaw
 * derived from those fields pose the shared BookModel, which is then rendered with the book
 * texture inside its own pushed pose.
 */
package com.fendaza.enchantments.client;

import com.fendaza.enchantments.block.AncientEnchantingTableBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.BookModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Client-side renderer for {@link AncientEnchantingTableBlockEntity}. It draws the
 * enchanting-table book with the vanilla book model and texture.
 */
public class AncientEnchantingTableRenderer implements BlockEntityRenderer<AncientEnchantingTableBlockEntity> {

	/**
	 * Book texture taken from the block atlas at entity/enchanting_table_book.
	 */
	private static final Material BOOK_MATERIAL = new Material(TextureAtlas.f_118259_,
			new ResourceLocation("entity/enchanting_table_book"));

	/**
	 * One model per renderer, reused for every table; each render call overwrites its pose before
	 * drawing.
	 */
	private final BookModel bookModel;

	public AncientEnchantingTableRenderer(BlockEntityRendererProvider.Context context) {
		this.bookModel = new BookModel(context.m_173582_(ModelLayers.f_171271_));
	}

	@Override
	public void m_6922_(AncientEnchantingTableBlockEntity entity, float partialTick, PoseStack poseStack,
			MultiBufferSource buffer, int packedLight, int packedOverlay) {

		// Interpolated animation state.
		float flip = Mth.m_14179_(partialTick, entity.oFlip, entity.flip);
		float open = Mth.m_14179_(partialTick, entity.oOpen, entity.open);

		// Wrap the yaw delta into [-π, π) so the book turns the short way.
		float yawDiff = entity.rot - entity.oRot;
		// For example, rot 3.0 and oRot -3.0 give a delta of 6.0, which wraps to about -0.28, so
		// the book turns 0.28 radians instead of nearly a full circle.
		while (yawDiff >= (float) Math.PI) {
			yawDiff -= ((float) Math.PI * 2F);
		}
		while (yawDiff < -(float) Math.PI) {
			yawDiff += ((float) Math.PI * 2F);
		}
		float yRot = entity.oRot + yawDiff * partialTick;

		// The pages are offset by 0.25 and 0.75 of flip, half a cycle apart. After scaling by 1.6
		// and subtracting 0.3 the raw values can run from -0.3 to 1.3, so the clamp pins each end
		// to 0 or 1.
		float leftPageRaw = Mth.m_14187_(flip + 0.25F) * 1.6F - 0.3F;
		float rightPageRaw = Mth.m_14187_(flip + 0.75F) * 1.6F - 0.3F;
		float pageLeft = Mth.m_14036_(leftPageRaw, 0.0F, 1.0F);
		float pageRight = Mth.m_14036_(rightPageRaw, 0.0F, 1.0F);

		// Push and pop bracket all transforms so they do not affect other block entities drawn
		// after this one.
		poseStack.m_85836_();
		// Center the book over the block, above the table top.
		poseStack.m_85837_(0.5D, 0.75D, 0.5D);
		// A gentle float.
		poseStack.m_252880_(0.0F, 0.1F + Mth.m_14031_((entity.time + partialTick) * 0.1F) * 0.01F, 0.0F);
		// Yaw is applied before the fixed 80-degree tilt, so the tilt is about the already-turned
		// axis.
		poseStack.m_252781_(Axis.f_252436_.m_252961_(-yRot));
		poseStack.m_252781_(Axis.f_252403_.m_252977_(80.0F));

		// entity.time plus partialTick is the smooth animation clock, the same one driving the
		// float offset.
		this.bookModel.m_102292_(entity.time + partialTick, pageLeft, pageRight, open);

		VertexConsumer vertexConsumer = BOOK_MATERIAL.m_119194_(buffer, RenderType::m_110446_);
		// White tint at full alpha with the no-overlay texture, so the book is drawn in its
		// texture's own colours.
		this.bookModel.m_7695_(poseStack, vertexConsumer, packedLight,
				OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);

		poseStack.m_85849_();
	}
}
