// Stand-in for Minecraft's BiomeGenerationSettings: the features a biome places (its flowers).
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class BiomeGenerationSettings {
    private final List<ConfiguredFeature<?, ?>> flowerFeatures;

    public BiomeGenerationSettings(List<ConfiguredFeature<?, ?>> flowerFeatures) {
        this.flowerFeatures = List.copyOf(flowerFeatures);
    }

    public List<ConfiguredFeature<?, ?>> m_47815_() {
        return flowerFeatures;
    }
}
