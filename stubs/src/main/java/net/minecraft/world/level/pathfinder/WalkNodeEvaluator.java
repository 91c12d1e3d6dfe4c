// Stand-in for Minecraft's WalkNodeEvaluator: nodes for a walking mob (level steps, one up or down).
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;

public class WalkNodeEvaluator extends NodeEvaluator {
    private boolean canWalkOverFences;

    @Override
    public Node m_7171_() {
        Node node = m_77349_(f_77313_.m_20183_());
        node.f_77282_ = m_77572_(f_77313_, f_77313_.m_20183_());
        node.f_77281_ = f_77313_.m_21439_(node.f_77282_);
        return node;
    }

    @Override
    public int m_6065_(Node[] output, Node node) {
        int count = 0;
        // Only the four horizontal neighbours are tried here, while Minecraft's walk evaluator
        // also offers diagonal moves.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            Node next = m_164725_(node.f_77271_ + direction.m_122429_(), node.f_77272_, node.f_77273_ + direction.m_122431_(), 1,
                    node.f_77272_, direction, node.f_77282_);
            if (next != null && !next.f_77279_ && count < output.length) {
                output[count++] = next;
            }
        }
        return count;
    }

    /** The node at (x, y, z), one step up or down, or null when the mob can't stand there. */
    protected Node m_164725_(int x, int y, int z, int verticalDeltaLimit, double nodeFloorLevel, Direction direction, BlockPathTypes fromType) {
        // Tries the same level, then one step up, then one block down, while Minecraft's evaluator
        // keeps dropping further, down to the mob's fall limit.
        for (int dy : new int[] {0, verticalDeltaLimit, -1}) {
            BlockPathTypes type = m_7209_(f_77312_, x, y + dy, z, f_77313_);
            float malus = f_77313_.m_21439_(type);
            if (type != BlockPathTypes.OPEN && type != BlockPathTypes.BLOCKED && malus >= 0.0F) {
                Node node = m_5676_(x, y + dy, z);
                node.f_77282_ = type;
                node.f_77281_ = Math.max(node.f_77281_, malus);
                return node;
            }
        }
        return null;
    }

    protected BlockPathTypes m_77572_(Mob mob, BlockPos pos) {
        return m_7209_(f_77312_, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), mob);
    }

    /** The worst type over the blocks the mob's body would fill. */
    @Override
    public BlockPathTypes m_7209_(BlockGetter level, int x, int y, int z, Mob mob) {
        BlockPathTypes type = m_8086_(level, x, y, z);
        for (int dy = 1; dy < f_77316_ && type != BlockPathTypes.BLOCKED; dy++) {
            if (m_8086_(level, x, y + dy, z) == BlockPathTypes.BLOCKED) {
                type = BlockPathTypes.BLOCKED;
            }
        }
        return type;
    }

    /**
     * Only four types come out here, while Minecraft's version also tells fences, doors, lava,
     * fire and other hazards apart.
     */
    @Override
    public BlockPathTypes m_8086_(BlockGetter level, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) {
            return BlockPathTypes.BLOCKED;
        }
        if (level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
            return BlockPathTypes.WATER;
        }
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60812_(level, below).m_83281_() ? BlockPathTypes.OPEN : BlockPathTypes.WALKABLE;
    }

    public boolean m_255100_() {
        return canWalkOverFences;
    }
}
