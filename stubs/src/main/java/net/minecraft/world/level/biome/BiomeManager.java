// Stand-in for Minecraft's BiomeManager: the biome at a position.
package net.minecraft.world.level.biome;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class BiomeManager {
    private final Function<BlockPos, Holder<Biome>> source;

    public BiomeManager(Function<BlockPos, Holder<Biome>> source) {
        this.source = source;
    }

    /**
     * Applies the function without vanilla's seeded position jitter.
     */
    public Holder<Biome> m_204214_(BlockPos pos) {
        return source.apply(pos);
    }
}
