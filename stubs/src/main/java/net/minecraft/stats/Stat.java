// Stand-in for Minecraft's Stat: one statistic: a value of a stat type.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;
    private final StatFormatter formatter;

    protected Stat(StatType<T> type, T value, StatFormatter formatter) {
        this.type = type;
        this.value = value;
        this.formatter = formatter;
    }

    public StatType<T> m_12859_() {
        return type;
    }

    public T m_12867_() {
        return value;
    }

    public String m_12860_(int number) {
        return formatter.m_12874_(number);
    }

    @Override
    public String toString() {
        return "Stat{" + value + "}";
    }
}
