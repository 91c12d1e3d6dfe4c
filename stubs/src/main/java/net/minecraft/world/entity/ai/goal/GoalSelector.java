// Stand-in for Minecraft's GoalSelector: runs a mob's goals by priority, each control (flag) held by one goal at a time.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_262460_(Predicate<Goal> filter) {
        for (WrappedGoal wrapped : List.copyOf(availableGoals)) {
            if (filter.test(wrapped.m_26015_())) {
                if (wrapped.m_7620_()) {
                    wrapped.m_8041_();
                }
                lockedFlags.values().removeIf(holder -> holder == wrapped);
                availableGoals.remove(wrapped);
            }
        }
    }

    public Set<WrappedGoal> m_148105_() {
        return availableGoals;
    }

    /** Stops goals that may not go on, starts the best goals that can, then ticks the running ones. */
    public void m_25373_() {
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        // Minecraft walks goals in the order they were added; sorting by priority here can change
        // which goal claims a free flag first.
        goals.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
        for (WrappedGoal goal : goals) {
            if (goal.m_7620_() && (goal.m_7684_().stream().anyMatch(disabledFlags::contains) || !goal.m_8045_())) {
                goal.m_8041_();
            }
        }
        lockedFlags.values().removeIf(holder -> !holder.m_7620_());
        for (WrappedGoal goal : goals) {
            if (!goal.m_7620_() && availableGoals.contains(goal) && goal.m_7684_().stream().noneMatch(disabledFlags::contains)
                    && goal.m_7684_().stream().allMatch(flag -> !lockedFlags.containsKey(flag) || lockedFlags.get(flag).m_26002_(goal))
                    && goal.m_8036_()) {
                for (Goal.Flag flag : goal.m_7684_()) {
                    WrappedGoal holder = lockedFlags.get(flag);
                    if (holder != null) {
                        holder.m_8041_();
                    }
                    lockedFlags.put(flag, goal);
                }
                goal.m_8056_();
            }
        }
        // Minecraft ticks goals whose m_183429_ is false only every other tick; here each running
        // goal ticks on every call.
        for (WrappedGoal goal : goals) {
            if (goal.m_7620_()) {
                goal.m_8037_();
            }
        }
    }
}
