// Stand-in for the game's PlayerTeam: a scoreboard team with its entries, colour and nameplate visibility.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.name = name;
    }

    @Override public String m_5758_() { return name; }

    @Override public Collection<String> m_6809_() { return players; }

    /** setColor */
    public void m_83351_(ChatFormatting color) { this.color = color; }

    /** setNameTagVisibility */
    public void m_83346_(Team.Visibility visibility) { }
}
