// Stand-in for Minecraft's Stats: the statistic types (the custom ones are keyed by id).
package net.minecraft.stats;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Stats {
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>(BuiltInRegistries.f_256771_);

    private Stats() {
    }
}
