// Stand-in for the game's GoalSelector: goals by priority; each tick stops, starts (by flags) and ticks them.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stops, starts and ticks goals on each call. The game's selector walks goals in insertion order,
 * but starting and ticking here go by ascending priority number. No method here fills
 * disabledFlags and no profiler is taken, unlike the game's selector.
 */
public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override public boolean m_8036_() { return false; }
    }) {
        @Override public boolean m_7620_() { return false; }
    };

    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() { }

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void m_262460_(Predicate<Goal> filter) {
        availableGoals.removeIf(w -> {
            if (!filter.test(w.m_26015_())) return false;
            if (w.m_7620_()) w.m_8041_();
            return true;
        });
        lockedFlags.values().removeIf(w -> !availableGoals.contains(w));
    }

    public void m_25373_() {
        // Stop goals that may not continue, or whose flags are disabled.
        for (WrappedGoal w : availableGoals) {
            if (w.m_7620_() && (goalContainsAnyFlags(w, disabledFlags) || !w.m_8045_())) w.m_8041_();
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().m_7620_());

        // Start goals whose flags are free or held by a lower-priority interruptable goal.
        for (WrappedGoal w : sorted()) {
            // Because goals are sorted, priority 1 locks MOVE before priority 2 is checked, so 2
            // fails the replace check and is never started and then stopped within one tick.
            if (w.m_7620_() || goalContainsAnyFlags(w, disabledFlags) || !goalCanBeReplacedForAllFlags(w) || !w.m_8036_()) continue;
            for (Goal.Flag flag : w.m_7684_()) {
                WrappedGoal holder = lockedFlags.getOrDefault(flag, NO_GOAL);
                holder.m_8041_();
                lockedFlags.put(flag, w);
            }
            w.m_8056_();
        }
        m_186081_(true);
    }

    public void m_186081_(boolean all) {
        for (WrappedGoal w : sorted()) {
            if (w.m_7620_() && (all || w.m_183429_())) w.m_8037_();
        }
    }

    private List<WrappedGoal> sorted() {
        List<WrappedGoal> list = new ArrayList<>(availableGoals);
        list.sort((a, b) -> Integer.compare(a.m_26012_(), b.m_26012_()));
        return list;
    }

    private static boolean goalContainsAnyFlags(WrappedGoal goal, EnumSet<Goal.Flag> flags) {
        for (Goal.Flag flag : goal.m_7684_()) if (flags.contains(flag)) return true;
        return false;
    }

    private boolean goalCanBeReplacedForAllFlags(WrappedGoal goal) {
        for (Goal.Flag flag : goal.m_7684_()) {
            if (!lockedFlags.getOrDefault(flag, NO_GOAL).m_25625_(goal)) return false;
        }
        return true;
    }

    public Set<WrappedGoal> m_148105_() { return availableGoals; }
}
