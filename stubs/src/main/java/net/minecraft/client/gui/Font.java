// Stand-in for the game's Font: fixed-width text measure (6 px a character, formatting codes skipped) and word wrap.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public static final int CHAR_WIDTH = 6;

    /** Width of a string. */
    public int m_92895_(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            width += CHAR_WIDTH;
        }
        return width;
    }

    /** Width of formatted text. */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** Splits text into lines no wider than maxWidth, breaking at spaces where it can. */
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ", -1)) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (m_92895_(candidate) <= maxWidth || line.length() == 0) {
                line = new StringBuilder(candidate);
            } else {
                lines.add(line.toString());
                line = new StringBuilder(word);
            }
            while (m_92895_(line.toString()) > maxWidth && line.length() > 1) {
                int cut = Math.max(1, maxWidth / CHAR_WIDTH);
                lines.add(line.substring(0, cut));
                line = new StringBuilder(line.substring(cut));
            }
        }
        if (line.length() > 0 || lines.isEmpty()) lines.add(line.toString());
        return lines;
    }
}
