// Stand-in for Minecraft's PathFinder: holds the node evaluator a navigation searches with.
package net.minecraft.world.level.pathfinder;

public class PathFinder {
    private final NodeEvaluator nodeEvaluator;
    private final int maxVisitedNodes;

    public PathFinder(NodeEvaluator nodeEvaluator, int maxVisitedNodes) {
        this.nodeEvaluator = nodeEvaluator;
        this.maxVisitedNodes = maxVisitedNodes;
    }

    /** The evaluator (the host's view of the search settings). */
    public NodeEvaluator evaluator() {
        return nodeEvaluator;
    }
}
