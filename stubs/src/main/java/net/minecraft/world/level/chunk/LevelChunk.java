// Stand-in for Minecraft's LevelChunk: a 16x16 column of a level (the stand-in level keeps its blocks whole, so a chunk reads
// through to it).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;

    public LevelChunk(Level level) {
        this.level = level;
    }

    public BlockState m_8055_(BlockPos pos) {
        return level.m_8055_(pos);
    }
}
