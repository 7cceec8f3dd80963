// Stand-in for the game's BookModel: the enchanting-table book (lids, pages, two flipping pages).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;

public class BookModel extends Model {
    private final ModelPart root;
    private final ModelPart leftLid, rightLid, leftPages, rightPages, flipPage1, flipPage2;

    public BookModel(ModelPart root) {
        super(RenderType::m_110446_);
        this.root = root;
        this.leftLid = root.getChild("left_lid");
        this.rightLid = root.getChild("right_lid");
        this.leftPages = root.getChild("left_pages");
        this.rightPages = root.getChild("right_pages");
        this.flipPage1 = root.getChild("flip_page1");
        this.flipPage2 = root.getChild("flip_page2");
    }

    /** Poses the book: time for the wobble, the two flipping pages (0..1) and how far it is open (0..1). */
    public void m_102292_(float time, float rightPageFlip, float leftPageFlip, float bookOpen) {
        // Uses Math.sin, while the game's BookModel uses Mth.sin, which reads a lookup table, so
        // the angles can differ slightly.
        float open = (float) (Math.sin(time * 0.02F) * 0.1F + 1.25F) * bookOpen;
        leftLid.yRot = (float) Math.PI + open;
        rightLid.yRot = -open;
        leftPages.yRot = open;
        rightPages.yRot = -open;
        flipPage1.yRot = open - open * 2.0F * rightPageFlip;
        flipPage2.yRot = open - open * 2.0F * leftPageFlip;
        leftPages.x = (float) Math.sin(open);
        rightPages.x = (float) Math.sin(open);
        flipPage1.x = (float) Math.sin(open);
        flipPage2.x = (float) Math.sin(open);
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        root.render(pose, out, light, overlay, r, g, b, a);
    }
}
