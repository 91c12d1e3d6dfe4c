/*
 * Extends walking path nodes with two extra moves: vertical travel through blocks in the
 * BlockTags.f_13082_ tag, and straight jumps across gaps of up to MAX_PARKOUR_JUMP_BLOCKS. m_6065_
 * starts from super's neighbour list and then filters and extends it. The private helpers decide
 * climb and jump targets by testing block collision shapes. m_8086_ reclassifies tagged blocks,
 * SCENT_HOUND_BREAKABLE blocks and water types. Its water handling is switched by
 * allowDeepWaterPathing, which the navigation sets.
 */
package org.bridatro.feralzombie.common.ai.pathfinding;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

import org.bridatro.feralzombie.common.register.FeralTags;

public class AmphibiousNodeEvaluator extends WalkNodeEvaluator {
    /**
     * Minimum cost of a climb node. Math.max keeps any higher cost the node already had.
     */
    private static final float CLIMB_COST = 0.15F;
    /**
     * Base cost of a jump node, plus 0.08 per block of distance. A 2-block jump therefore costs at
     * least 0.51, and a 5-block jump at least 0.75.
     */
    private static final float PARKOUR_JUMP_COST = 0.35F;
    private static final int MAX_PARKOUR_JUMP_BLOCKS = 5;
    /**
     * Starts false. It decides which way m_8086_ rewrites the two water types.
     */
    private boolean allowDeepWaterPathing;

    public void setAllowDeepWaterPathing(boolean allowDeepWaterPathing) {
        this.allowDeepWaterPathing = allowDeepWaterPathing;
    }

    @Override
    public void m_6028_(PathNavigationRegion level, Mob mob) {
        super.m_6028_(level, mob);
        this.m_77358_(true);
    }

    @Override
    public Node m_7171_() {
        BlockPos pos = this.f_77313_.m_20183_();
        // When the mob starts inside a tagged block, the start node is built at the mob's own
        // block position. Its type comes from m_77572_ and its cost from the mob's m_21439_ for
        // that type.
        if (this.f_77312_.m_8055_(pos).m_204336_(BlockTags.f_13082_)) {
            Node node = this.m_77349_(pos);
            node.f_77282_ = this.m_77572_(this.f_77313_, pos);
            node.f_77281_ = this.f_77313_.m_21439_(node.f_77282_);
            return node;
        }
        return super.m_7171_();
    }

    @Override
    public int m_6065_(Node[] outputArray, Node node) {
        int count = super.m_6065_(outputArray, node);
        BlockPos pos = new BlockPos(node.f_77271_, node.f_77272_, node.f_77273_);
        // Outside tagged blocks, super's neighbours are kept unchanged and only jump nodes are
        // added.
        if (!this.f_77312_.m_8055_(pos).m_204336_(BlockTags.f_13082_)) {
            return addParkourJumpNeighbors(outputArray, count, node);
        }

        // Inside a tagged block, super's neighbours are compacted in place. Same-level ones are
        // kept, and ones a level up are kept only if untagged, because tagged ones come from
        // getClimbNeighbor. Every other neighbour is dropped, including those below.
        int filtered = 0;
        for (int i = 0; i < count; i++) {
            int dy = outputArray[i].f_77272_ - node.f_77272_;
            if (dy == 0) {
                outputArray[filtered++] = outputArray[i];
            } else if (dy == 1) {
                BlockPos neighborPos = new BlockPos(outputArray[i].f_77271_, outputArray[i].f_77272_, outputArray[i].f_77273_);
                if (!this.f_77312_.m_8055_(neighborPos).m_204336_(BlockTags.f_13082_)) {
                    outputArray[filtered++] = outputArray[i];
                }
            }
        }
        count = filtered;

        // The tagged blocks directly above and below are added as climb nodes unless their
        // f_77279_ flag is set.
        Node up = this.getClimbNeighbor(node.f_77271_, node.f_77272_ + 1, node.f_77273_);
        if (up != null && !up.f_77279_) {
            outputArray[count++] = up;
        }

        Node down = this.getClimbNeighbor(node.f_77271_, node.f_77272_ - 1, node.f_77273_);
        if (down != null && !down.f_77279_) {
            outputArray[count++] = down;
        }

        count = addParkourJumpNeighbors(outputArray, count, node);
        return count;
    }

    private int addParkourJumpNeighbors(Node[] outputArray, int count, Node node) {
        // Each of the four horizontal directions adds at most one jump. Distances 2 to 5 are all
        // tried and the farthest passing one wins, so if both 3 and 4 pass, only the 4-block node
        // is added.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            Node selectedJumpNode = null;
            for (int distance = 2; distance <= MAX_PARKOUR_JUMP_BLOCKS; distance++) {
                Node jumpNode = this.getParkourJumpNeighbor(node, direction, distance);
                if (jumpNode != null && !jumpNode.f_77279_) {
                    selectedJumpNode = jumpNode;
                }
            }
            if (selectedJumpNode != null && count < outputArray.length) {
                outputArray[count++] = selectedJumpNode;
            }
        }
        return count;
    }

    private Node getParkourJumpNeighbor(Node node, Direction direction, int distance) {
        BlockPos start = new BlockPos(node.f_77271_, node.f_77272_, node.f_77273_);
        // A jump needs ground under the start and none under the first block ahead, so a flat
        // floor never yields jump nodes.
        if (!this.hasSupportBelow(start)) {
            return null;
        }

        BlockPos firstStep = start.m_121945_(direction);
        if (this.hasSupportBelow(firstStep)) {
            return null;
        }

        boolean crossesGap = false;
        int supportedRunway = 0;
        // Walks the cells between start and landing at the start's height, and each cell needs
        // body space. Only the last of these cells may have ground. Any grounded cell earlier, or
        // a gap after ground, rejects the jump. For distance 4, gap-gap-ground passes while
        // gap-ground-gap fails.
        for (int step = 1; step < distance; step++) {
            BlockPos mid = new BlockPos(
                    node.f_77271_ + direction.m_122429_() * step,
                    node.f_77272_,
                    node.f_77273_ + direction.m_122431_() * step
            );
            if (!this.hasBodySpace(mid)) {
                return null;
            }
            if (this.hasSupportBelow(mid)) {
                if (!crossesGap) {
                    return null;
                }
                supportedRunway++;
                if (supportedRunway > 1) {
                    return null;
                }
            } else {
                if (supportedRunway > 0) {
                    return null;
                }
                crossesGap = true;
            }
        }
        if (!crossesGap) {
            return null;
        }

        int x = node.f_77271_ + direction.m_122429_() * distance;
        int z = node.f_77273_ + direction.m_122431_() * distance;
        BlockPos landing = new BlockPos(x, node.f_77272_, z);
        // Jumps stay on the start's level. The landing needs ground, body space and a WALKABLE
        // type from m_7209_.
        if (!this.isParkourLanding(landing)) {
            return null;
        }

        Node jumpNode = this.m_5676_(x, node.f_77272_, z);
        jumpNode.f_77282_ = BlockPathTypes.WALKABLE;
        jumpNode.f_77281_ = Math.max(jumpNode.f_77281_, PARKOUR_JUMP_COST + distance * 0.08F);
        return jumpNode;
    }

    private boolean isParkourLanding(BlockPos pos) {
        return this.hasSupportBelow(pos)
                && this.hasBodySpace(pos)
                && m_7209_(
                this.f_77312_,
                pos.m_123341_(),
                pos.m_123342_(),
                pos.m_123343_(),
                this.f_77313_
        ) == BlockPathTypes.WALKABLE;
    }

    /**
     * Support is judged from the collision shape of the block at pos.m_7495_(): its m_60812_ shape
     * must not report m_83281_. The block's path type plays no part.
     */
    private boolean hasSupportBelow(BlockPos pos) {
        BlockPos supportPos = pos.m_7495_();
        return !this.f_77312_.m_8055_(supportPos).m_60812_(this.f_77312_, supportPos).m_83281_();
    }

    private boolean hasBodySpace(BlockPos pos) {
        // Tests f_77316_ positions starting at pos and stepping with m_6630_, failing on the first
        // whose shape does not report m_83281_. With f_77316_ at zero or less, nothing is tested
        // and the result is true.
        for (int yOffset = 0; yOffset < this.f_77316_; yOffset++) {
            BlockPos bodyPos = pos.m_6630_(yOffset);
            if (!this.f_77312_.m_8055_(bodyPos).m_60812_(this.f_77312_, bodyPos).m_83281_()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only tagged blocks become climb nodes, and each is typed WALKABLE whatever m_5676_ left on
     * it.
     */
    private Node getClimbNeighbor(int x, int y, int z) {
        if (!this.f_77312_.m_8055_(new BlockPos(x, y, z)).m_204336_(BlockTags.f_13082_)) {
            return null;
        }

        Node node = this.m_5676_(x, y, z);
        node.f_77282_ = BlockPathTypes.WALKABLE;
        node.f_77281_ = Math.max(node.f_77281_, CLIMB_COST);
        return node;
    }

    @Override
    public BlockPathTypes m_8086_(BlockGetter level, int x, int y, int z) {
        BlockState state = level.m_8055_(new BlockPos(x, y, z));

        // The tag checks run before super, so their results replace super's type for those blocks.
        // SCENT_HOUND_BREAKABLE blocks are reported as DOOR_WOOD_CLOSED.
        if (state.m_204336_(BlockTags.f_13082_)) {
            return BlockPathTypes.WALKABLE;
        }

        if (state.m_204336_(FeralTags.SCENT_HOUND_BREAKABLE)) {
            return BlockPathTypes.DOOR_WOOD_CLOSED;
        }

        BlockPathTypes type = super.m_8086_(level, x, y, z);

        // Super's WATER and WATER_BORDER both come out as one type: WATER_BORDER while
        // allowDeepWaterPathing is false, and WATER while it is true.
        if (type == BlockPathTypes.WATER && !this.allowDeepWaterPathing) {
            return BlockPathTypes.WATER_BORDER;
        }

        if (type == BlockPathTypes.WATER_BORDER && this.allowDeepWaterPathing) {
            return BlockPathTypes.WATER;
        }

        return type;
    }
}
