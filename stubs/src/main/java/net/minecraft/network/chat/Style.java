// Stand-in for the game's Style: immutable text style (colour, bold, italic, underlined, strikethrough, obfuscated); unset flags are null.
package net.minecraft.network.chat;

import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);

    @Nullable private final TextColor color;
    /**
     * Unlike the game's Style, this stub has no click event, hover event, insertion or font
     * fields, so equals, hashCode and applyTo cover only the colour and the five flags.
     */
    @Nullable private final Boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined,
                  @Nullable Boolean strikethrough, @Nullable Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** getColor */
    @Nullable public TextColor m_131135_() { return color; }
    public boolean m_131154_() { return bold == Boolean.TRUE; }

    /** withColor(TextColor) */
    public Style m_131148_(@Nullable TextColor c) { return new Style(c, bold, italic, underlined, strikethrough, obfuscated); }
    /** withColor(ChatFormatting) */
    public Style m_131140_(@Nullable ChatFormatting f) { return m_131148_(f == null ? null : TextColor.m_131270_(f)); }
    /** withColor(int) */
    public Style m_178520_(int rgb) { return m_131148_(TextColor.m_131266_(rgb)); }
    /** withBold */
    public Style m_131136_(@Nullable Boolean v) { return new Style(color, v, italic, underlined, strikethrough, obfuscated); }
    /** withItalic */
    public Style m_131155_(@Nullable Boolean v) { return new Style(color, bold, v, underlined, strikethrough, obfuscated); }
    /** withUnderlined */
    public Style m_131162_(@Nullable Boolean v) { return new Style(color, bold, italic, v, strikethrough, obfuscated); }
    /** withStrikethrough */
    public Style m_178522_(@Nullable Boolean v) { return new Style(color, bold, italic, underlined, v, obfuscated); }
    /** withObfuscated */
    public Style m_178524_(@Nullable Boolean v) { return new Style(color, bold, italic, underlined, strikethrough, v); }

    /** applyFormat: a colour replaces the colour, a style code sets its flag, RESET clears all. */
    public Style m_131157_(ChatFormatting f) {
        return switch (f) {
            case OBFUSCATED -> m_178524_(true);
            case BOLD -> m_131136_(true);
            case STRIKETHROUGH -> m_178522_(true);
            case UNDERLINE -> m_131162_(true);
            case ITALIC -> m_131155_(true);
            case RESET -> f_131099_;
            default -> m_131140_(f);
        };
    }

    /** applyFormats */
    public Style m_131152_(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.m_131157_(f);
        return s;
    }

    /** applyTo: this style's set values over the other's. */
    public Style m_131146_(Style other) {
        if (this == f_131099_) return other;
        if (other == f_131099_) return this;
        return new Style(color != null ? color : other.color, bold != null ? bold : other.bold,
                italic != null ? italic : other.italic, underlined != null ? underlined : other.underlined,
                strikethrough != null ? strikethrough : other.strikethrough,
                obfuscated != null ? obfuscated : other.obfuscated);
    }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold)
                && Objects.equals(s.italic, italic) && Objects.equals(s.underlined, underlined)
                && Objects.equals(s.strikethrough, strikethrough) && Objects.equals(s.obfuscated, obfuscated);
    }
    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }
    @Override public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
