// Stand-in for Minecraft's WaterBoundPathNavigation: a swimming mob's navigation.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

public class WaterBoundPathNavigation extends PathNavigation {
    public WaterBoundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected PathFinder m_5532_(int maxVisitedNodes) {
        // This stub uses a walking evaluator that floats; vanilla uses SwimNodeEvaluator, which
        // allows breaching only for dolphins.
        f_26508_ = new WalkNodeEvaluator();
        f_26508_.m_77358_(true);
        return new PathFinder(f_26508_, maxVisitedNodes);
    }
}
