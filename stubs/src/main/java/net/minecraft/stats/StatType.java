// Stand-in for Minecraft's StatType: the statistics of one kind, one per registry value.
package net.minecraft.stats;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;

public class StatType<T> {
    private final Registry<T> registry;
    private final Map<T, Stat<T>> map = new LinkedHashMap<>();

    public StatType(Registry<T> registry) {
        this.registry = registry;
    }

    public boolean m_12897_(T value) {
        return map.containsKey(value);
    }

    public Stat<T> m_12899_(T value, StatFormatter formatter) {
        return map.computeIfAbsent(value, key -> new Stat<>(this, key, formatter));
    }

    public Stat<T> m_12902_(T value) {
        return m_12899_(value, StatFormatter.f_12873_);
    }
}
