// Stand-in for the game's Scoreboard: teams by name and each entry's team.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;

public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByName = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    /** getPlayerTeam: the team with that name. */
    @Nullable
    public PlayerTeam m_83489_(String name) { return teamsByName.get(name); }

    /** addPlayerTeam */
    public PlayerTeam m_83492_(String name) {
        if (teamsByName.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, name);
        teamsByName.put(name, team);
        return team;
    }

    /** addPlayerToTeam: moves the entry onto the team. */
    public boolean m_6546_(String player, PlayerTeam team) {
        if (teamsByPlayer.get(player) != null) m_83495_(player);
        teamsByPlayer.put(player, team);
        return team.m_6809_().add(player);
    }

    /** removePlayerFromTeam */
    public boolean m_83495_(String player) {
        PlayerTeam team = teamsByPlayer.remove(player);
        if (team == null) return false;
        team.m_6809_().remove(player);
        return true;
    }

    /** getPlayersTeam: the team of an entry. */
    @Nullable
    public PlayerTeam m_83500_(String player) { return teamsByPlayer.get(player); }
}
