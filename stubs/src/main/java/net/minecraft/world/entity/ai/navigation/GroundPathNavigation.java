// Stand-in for Minecraft's GroundPathNavigation: a walking mob's navigation.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected net.minecraft.world.level.pathfinder.PathFinder m_5532_(int maxVisitedNodes) {
        f_26508_ = new net.minecraft.world.level.pathfinder.WalkNodeEvaluator();
        return new net.minecraft.world.level.pathfinder.PathFinder(f_26508_, maxVisitedNodes);
    }

    private boolean avoidSun;

    /**
     * The value is only stored; vanilla trims paths to avoid sunlit blocks when it is set.
     */
    public void m_26490_(boolean value) {
        avoidSun = value;
    }
}
