// Stand-in for the game's EditBox: a one-line text field with cursor, max length, responder, focus and visibility.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean bordered = true;
    private boolean canLoseFocus = true;
    private boolean editable = true;
    private int textColor = 0xE0E0E0;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Sets the text (cut to the max length), cursor to the end; tells the responder. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    /** The text. */
    public String m_94155_() { return value; }

    /** Max length; longer text is cut. */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursor = Math.min(cursor, length);
            changed();
        }
    }

    /** Draw a border. */
    public void m_94182_(boolean bordered) { this.bordered = bordered; }

    /** Text colour. */
    public void m_94202_(int color) { this.textColor = color; }

    /** Whether a click elsewhere takes the focus away. */
    public void m_94190_(boolean canLoseFocus) { this.canLoseFocus = canLoseFocus; }

    /** Called with the new text on each change. */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** Shown or hidden. */
    public void m_94194_(boolean visible) { this.visible = visible; }

    /** Shown. */
    public boolean m_94213_() { return visible; }

    /** Visible, focused and editable: typing goes in. */
    public boolean m_94204_() { return visible && m_93696_() && editable; }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!visible) return false;
        boolean inside = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        if (canLoseFocus) m_93692_(inside);
        if (m_93696_() && inside && button == 0) {
            // Unlike the game, the border's 4 px text inset and any scroll are ignored: the offset
            // is divided by the fixed 6 px width, so with x 10 a click at 40 puts the cursor at 5.
            cursor = Math.max(0, Math.min(value.length(), (int) (mouseX - x) / Font.CHAR_WIDTH));
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_94204_()) return false;
        // Unlike the game's EditBox, there is no selection, clipboard or word-wise movement; only
        // these six keys are handled.
        switch (keyCode) {
            case 259 -> { // backspace
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case 261 -> { // delete
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
            }
            case 262 -> cursor = Math.min(value.length(), cursor + 1); // right
            case 263 -> cursor = Math.max(0, cursor - 1); // left
            case 268 -> cursor = 0; // home
            case 269 -> cursor = value.length(); // end
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!m_94204_()) return false;
        if (codePoint < 32 || codePoint == 127 || codePoint == '\u00a7') return false;
        if (value.length() < maxLength) {
            value = value.substring(0, cursor) + codePoint + value.substring(cursor);
            cursor++;
            changed();
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        }
        int textX = bordered ? x + 4 : x;
        int textY = bordered ? y + (height - 8) / 2 : y;
        // The whole value is drawn, unclipped and without cursor or selection, in one colour
        // whether editable or not, unlike the game.
        graphics.m_280056_(font, value, textX, textY, textColor, true);
    }
}
