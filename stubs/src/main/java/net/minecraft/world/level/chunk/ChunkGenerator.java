// Stand-in for Minecraft's ChunkGenerator: the flat world's generator (it generates nothing at run time).
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
