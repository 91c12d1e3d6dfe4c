// Stand-in for Minecraft's StatsCounter: a player's statistic values.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

public class StatsCounter {
    private final Map<Stat<?>, Integer> stats = new HashMap<>();

    public void m_13023_(Player player, Stat<?> stat, int amount) {
        m_6085_(player, stat, (int) Math.min((long) m_13015_(stat) + amount, Integer.MAX_VALUE));
    }

    public void m_6085_(Player player, Stat<?> stat, int value) {
        stats.put(stat, value);
    }

    public int m_13015_(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }
}
