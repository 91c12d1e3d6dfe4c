// Stand-in for Minecraft's StatFormatter: how a statistic's number is shown.
package net.minecraft.stats;

public interface StatFormatter {
    StatFormatter f_12873_ = value -> String.format("%,d", value);

    String m_12874_(int value);
}
