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

    @Override
    public String toString() {
        return "Stat{" + value + "}";
    }
}
