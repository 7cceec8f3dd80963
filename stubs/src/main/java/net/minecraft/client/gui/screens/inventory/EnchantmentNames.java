// Stand-in for the game's EnchantmentNames: seeded random "clue" words for the enchanting screens.
package net.minecraft.client.gui.screens.inventory;

import java.util.Random;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

public class EnchantmentNames {
    private static final EnchantmentNames INSTANCE = new EnchantmentNames();
    private static final String[] WORDS = ("ancient echo shard glyph rune veil deep hollow silent wander ember frost "
            + "gloam whisper thorn spire drift omen lumen void crest shade vale tide mire bloom ward").split(" ");
    private final Random random = new Random();

    /** The shared instance. */
    public static EnchantmentNames m_98734_() { return INSTANCE; }

    /** Reseeds the word choice. */
    public void m_98735_(long seed) { random.setSeed(seed); }

    /** Three or four random words (the caller wraps them to its width). */
    public FormattedText m_98737_(Font font, int maxWidth) {
        StringBuilder name = new StringBuilder();
        int count = random.nextInt(2) + 3;
        for (int i = 0; i < count; i++) {
            if (i > 0) name.append(' ');
            name.append(WORDS[random.nextInt(WORDS.length)]);
        }
        return Component.m_237113_(name.toString());
    }
}
