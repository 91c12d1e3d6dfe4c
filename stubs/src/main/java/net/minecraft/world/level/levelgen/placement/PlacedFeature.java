// Stand-in for Minecraft's PlacedFeature: a feature ready to be placed; the stand-in places one block where there is air.
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class PlacedFeature {
    private final BlockState block;

    public PlacedFeature(BlockState block) {
        this.block = block;
    }

    public boolean m_226357_(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos pos) {
        if (!level.m_8055_(pos).m_60795_() || !(level instanceof net.minecraft.world.level.Level world)) {
            return false;
        }
        return world.m_7731_(pos, block, 3);
    }
}
