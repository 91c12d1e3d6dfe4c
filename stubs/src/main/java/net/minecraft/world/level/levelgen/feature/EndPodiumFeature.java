// Stand-in for Minecraft's EndPodiumFeature: where the exit podium stands.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;

public final class EndPodiumFeature {
    private EndPodiumFeature() {
    }

    public static BlockPos m_287210_(BlockPos origin) {
        return new BlockPos(origin.m_123341_(), 0, origin.m_123343_());
    }
}
