// Stand-in for the game's Component: styled text (literal or translatable) with siblings; getString() gives the plain text.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
    /** getStyle */
    Style m_7383_();

    /** getSiblings */
    List<Component> m_7360_();

    /** copy: a mutable deep copy. */
    MutableComponent m_6881_();

    /** plainCopy: the contents and style without siblings. */
    MutableComponent m_6879_();

    /** The text of this component alone (translated), without siblings. */
    String contentsText();

    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(contentsText());
        for (Component c : m_7360_()) sb.append(c.getString());
        return sb.toString();
    }

    /** empty */
    static MutableComponent m_237119_() { return MutableComponent.literal(""); }
    /** literal */
    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); }
    /** translatable */
    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key, new Object[0]); }
    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, args); }
}
