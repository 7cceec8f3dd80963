// Stand-in for the game's MutableComponent: a literal or translatable text with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    @Nullable private final String text;
    @Nullable private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key, Object[] args) { return new MutableComponent(null, key, args); }

    /** Host: the translation key, or null for literal text. */
    @Nullable public String key() { return key; }

    @Override public String contentsText() {
        if (key == null) return text;
        return format(Language.get(key), args);
    }

    private static String format(String pattern, Object[] args) {
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        int last = 0;
        while (m.find()) {
            sb.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) {
                sb.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // An index outside the arguments just drops the placeholder, and any letter acts like
            // %s, while the game accepts only %s and %% and shows the pattern unformatted on a bad
            // format.
            if (index >= 0 && index < args.length) {
                Object a = args[index];
                sb.append(a instanceof Component c ? c.getString() : String.valueOf(a));
            }
        }
        sb.append(pattern.substring(last));
        return sb.toString();
    }

    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return siblings; }

    @Override public MutableComponent m_6879_() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.style = style;
        return c;
    }

    @Override public MutableComponent m_6881_() {
        MutableComponent c = m_6879_();
        for (Component s : siblings) c.siblings.add(s.m_6881_());
        return c;
    }

    /** setStyle */
    public MutableComponent m_6270_(Style s) {
        this.style = s;
        return this;
    }

    /** append(Component) */
    public MutableComponent m_7220_(Component c) {
        siblings.add(c);
        return this;
    }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> op) { return m_6270_(op.apply(style)); }

    /** withStyle(Style): the given style's set values over the current one. */
    public MutableComponent m_130948_(Style s) { return m_6270_(s.m_131146_(style)); }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.m_131157_(f)); }

    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... f) { return m_6270_(style.m_131152_(f)); }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && java.util.Objects.equals(c.text, text) && java.util.Objects.equals(c.key, key)
                && java.util.Arrays.equals(c.args, args) && c.style.equals(style) && c.siblings.equals(siblings);
    }
    @Override public int hashCode() { return java.util.Objects.hash(text, key, style, siblings); }
    @Override public String toString() { return getString(); }
}
