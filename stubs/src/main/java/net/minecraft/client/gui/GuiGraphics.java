// Stand-in for the game's GuiGraphics: records every draw call as a plain record (no real drawing), with a pose stack and a recording buffer source.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ItemDecoratorHandler;

public class GuiGraphics {
    /** One recorded draw call. */
    public sealed interface Drawn permits Fill, Blit, Text, WrappedText, Tooltip, Scissor, ScissorEnd, Item, ItemDecorations, EntityPreview {}

    public record Fill(int x1, int y1, int x2, int y2, int color) implements Drawn {}

    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                       int textureWidth, int textureHeight) implements Drawn {}

    /** Text at its left edge (centred text is recorded already shifted). */
    public record Text(String text, int x, int y, int color, boolean shadow) implements Drawn {}

    public record WrappedText(List<String> lines, int x, int y, int width, int color) implements Drawn {}

    public record Tooltip(List<String> lines, int x, int y) implements Drawn {}

    public record Scissor(int x1, int y1, int x2, int y2) implements Drawn {}

    public record ScissorEnd() implements Drawn {}

    public record Item(ItemStack stack, int x, int y) implements Drawn {}

    public record ItemDecorations(ItemStack stack, int x, int y) implements Drawn {}

    public record EntityPreview(LivingEntity entity, int x, int y, int scale) implements Drawn {}

    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final RecordingBufferSource bufferSource = new RecordingBufferSource();
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public List<Drawn> drawn() { return Collections.unmodifiableList(drawn); }

    /** Every piece of text drawn (text, wrapped lines, tooltip lines), in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Drawn d : drawn) {
            if (d instanceof Text t) out.add(t.text());
            else if (d instanceof WrappedText w) out.addAll(w.lines());
            else if (d instanceof Tooltip t) out.addAll(t.lines());
        }
        return out;
    }

    public <T extends Drawn> List<T> drawn(Class<T> kind) {
        List<T> out = new ArrayList<>();
        for (Drawn d : drawn) if (kind.isInstance(d)) out.add(kind.cast(d));
        return out;
    }

    /** Screen width. */
    public int m_280182_() { return width; }

    /** Screen height. */
    public int m_280206_() { return height; }

    /** The pose stack. */
    public PoseStack m_280168_() { return pose; }

    /** Fills a rectangle with an ARGB colour. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Fill(x1, y1, x2, y2, color));
    }

    /** Draws part of a texture. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        drawn.add(new Blit(texture, x, y, u, v, width, height, textureWidth, textureHeight));
    }

    /** Draws a string; answers the x after it. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(new Text(text, x, y, color, shadow));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** Draws a component; answers the x after it. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** Draws a string centred on x, with shadow. */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    /** Draws a component centred on x, with shadow. */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    /** Draws text wrapped to a width. */
    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) {
        drawn.add(new WrappedText(font.wrap(text.getString(), width), x, y, width, color));
    }

    /** Draws a tooltip of component lines. */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        drawn.add(new Tooltip(lines.stream().map(Component::getString).toList(), x, y));
    }

    /** Draws a tooltip of component lines (the optional image part is not drawn). */
    public void m_280677_(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        m_280666_(font, lines, x, y);
    }

    /** Clips later drawing to a rectangle. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        drawn.add(new Scissor(x1, y1, x2, y2));
    }

    /** Ends the clip. */
    public void m_280618_() {
        drawn.add(new ScissorEnd());
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) drawn.add(new Item(stack, x, y));
    }

    /** Count and bars are not drawn; the loader's item decorators for the stack's item run. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        drawn.add(new ItemDecorations(stack, x, y));
        ItemDecoratorHandler.render(this, font, stack, x, y);
    }

    /** Records an entity preview and runs its renderer into this frame's buffer source. */
    public void renderEntity(LivingEntity entity, int x, int y, int scale, float yaw) {
        drawn.add(new EntityPreview(entity, x, y, scale));
        pose.m_85836_();
        pose.m_85837_(x, y, 50.0);
        pose.m_85841_(scale, scale, -scale);
        Minecraft.m_91087_().getEntityRenderDispatcher()
                .render(entity, 0, 0, 0, yaw, 1.0F, pose, bufferSource, 0xF000F0);
        pose.m_85849_();
    }
}
