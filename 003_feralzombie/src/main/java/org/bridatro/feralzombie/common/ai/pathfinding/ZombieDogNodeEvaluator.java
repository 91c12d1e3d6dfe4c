/*
 * Walking node evaluator that changes only block classification: blocks in SCENT_HOUND_BREAKABLE
 * are typed DOOR_WOOD_CLOSED, and every other block gets WalkNodeEvaluator's type.
 */
package org.bridatro.feralzombie.common.ai.pathfinding;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

import org.bridatro.feralzombie.common.register.FeralTags;

public class ZombieDogNodeEvaluator extends WalkNodeEvaluator {

    @Nullable
    protected Node m_164725_(int x, int y, int z, int verticalDeltaLimit, double nodeFloorLevel, Direction dir, BlockPathTypes pathType) {
        // Passes every argument to super unchanged, so node creation matches WalkNodeEvaluator.
        return super.m_164725_(x, y, z, verticalDeltaLimit, nodeFloorLevel, dir, pathType);
    }

    @Override
    public BlockPathTypes m_8086_(BlockGetter level, int x, int y, int z) {
        BlockState state = level.m_8055_(new BlockPos(x, y, z));
        // Checked before super, so super's type for these blocks is replaced.
        if (state.m_204336_(FeralTags.SCENT_HOUND_BREAKABLE)) {
            return BlockPathTypes.DOOR_WOOD_CLOSED;
        }
        return super.m_8086_(level, x, y, z);
    }
}
