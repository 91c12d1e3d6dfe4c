// Stand-in for Minecraft's Path: the nodes a navigation follows, and which node is next.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    /**
     * Unlike vanilla, no distance to the target is worked out from the last node.
     */
    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = nodes;
        this.target = target;
        this.reached = reached;
    }

    public boolean m_77392_() {
        return nextNodeIndex >= nodes.size();
    }

    public void m_77374_() {
        nextNodeIndex++;
    }

    public BlockPos m_77400_() {
        return nodes.get(nextNodeIndex).m_77288_();
    }

    public BlockPos m_77396_(int index) {
        return nodes.get(index).m_77288_();
    }

    public int m_77399_() {
        return nextNodeIndex;
    }

    public int m_77398_() {
        return nodes.size();
    }

    public boolean m_77403_() {
        return reached;
    }
}
