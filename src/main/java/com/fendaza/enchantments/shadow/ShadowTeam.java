package com.fendaza.enchantments.shadow;

import net.minecraft.ChatFormatting;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

/**
 * Puts shadows on a shared scoreboard team: blue, with nameplates hidden.
 */
public final class ShadowTeam {

    private static final String NAME = "baileys_shadows";

    private ShadowTeam() {}

    private static PlayerTeam team(Scoreboard scoreboard) {
        PlayerTeam team = scoreboard.m_83489_(NAME);
        if (team == null) {
            team = scoreboard.m_83492_(NAME);
            team.m_83351_(ChatFormatting.BLUE);
            // No nameplates on shadows.
            team.m_83346_(Team.Visibility.NEVER);
        }
        return team;
    }

    /** Put the shadow in the team and make it glow in the team colour. */
    public static void join(Entity entity) {
        Scoreboard scoreboard = entity.m_9236_().m_6188_();
        scoreboard.m_6546_(entity.m_20149_(), team(scoreboard));
        entity.m_146915_(true);
    }

    public static void leave(Entity entity) {
        entity.m_9236_().m_6188_()
                .m_83495_(entity.m_20149_());
    }
}
