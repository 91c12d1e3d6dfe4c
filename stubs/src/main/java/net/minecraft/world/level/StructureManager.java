// Stand-in for Minecraft's StructureManager: the structures around a position (none in the flat stand-in world).
package net.minecraft.world.level;

import java.util.Map;

import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;

public class StructureManager {
    public Map<Structure, LongSet> m_220522_(BlockPos pos) {
        return Map.of();
    }
}
