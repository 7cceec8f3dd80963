// Stand-in for the game's Team: a named group of scoreboard entries.
package net.minecraft.world.scores;

import java.util.Collection;

public abstract class Team {
    public enum Visibility { ALWAYS, NEVER, HIDE_FOR_OTHER_TEAMS, HIDE_FOR_OWN_TEAM }

    /** getName */
    public abstract String m_5758_();

    /** getPlayers: the entries (player names, entity UUID strings) on the team. */
    public abstract Collection<String> m_6809_();
}
