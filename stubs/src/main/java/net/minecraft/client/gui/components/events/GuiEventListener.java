// Stand-in for the game's GuiEventListener: mouse and keyboard input; each handler answers whether it used the input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** Mouse press. */
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    default boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    /** Mouse wheel. */
    default boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    /** Key press. */
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }

    /** Typed character. */
    default boolean m_5534_(char codePoint, int modifiers) { return false; }

    /** Whether the point is over it. */
    default boolean m_5953_(double mouseX, double mouseY) { return false; }

    /** Sets focus. */
    void m_93692_(boolean focused);

    /** Has focus. */
    boolean m_93696_();
}
