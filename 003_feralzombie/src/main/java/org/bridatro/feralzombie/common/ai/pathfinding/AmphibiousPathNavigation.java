/*
 * Ground navigation built on AmphibiousNodeEvaluator, adding travel through blocks in
 * BlockTags.f_13082_ and a direct water pursuit mode. m_5532_ keeps a reference to the evaluator
 * it builds, so setDirectWaterPursuit can switch that evaluator's deep water setting. Other
 * overrides accept the mob's tagged block for navigation, use the raw y of tagged positions and
 * advance the path early near tagged blocks. While pursuit is on and m_20069_ holds, m_7638_ skips
 * path following.
 */
package org.bridatro.feralzombie.common.ai.pathfinding;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

public class AmphibiousPathNavigation extends FastGroundPathNavigation {
    private AmphibiousNodeEvaluator amphibiousNodeEvaluator;
    /**
     * Mirrors the evaluator's allowDeepWaterPathing, and is read by m_6342_ and m_7638_.
     */
    private boolean directWaterPursuit;

    public AmphibiousPathNavigation(Mob mob, Level level) {
        super(mob, level);
        this.m_7008_(true);
    }

    @Override
    protected PathFinder m_5532_(int maxNodes) {
        // Each call builds a new evaluator with deep water pathing off and stores it in both
        // f_26508_ and amphibiousNodeEvaluator.
        AmphibiousNodeEvaluator evaluator = new AmphibiousNodeEvaluator();
        evaluator.m_77351_(true);
        evaluator.m_77355_(true);
        evaluator.m_77358_(true);
        this.f_26508_ = evaluator;
        this.amphibiousNodeEvaluator = evaluator;
        return new PathFinder(evaluator, maxNodes);
    }

    @Override
    protected boolean m_7632_() {
        // Also true whenever the mob stands in a tagged block.
        return super.m_7632_() || this.f_26495_.m_8055_(this.f_26494_.m_20183_()).m_204336_(BlockTags.f_13082_);
    }

    @Override
    protected double m_183345_(Vec3 vec) {
        BlockPos pos = BlockPos.m_274446_(vec);
        if (this.f_26495_.m_8055_(pos).m_204336_(BlockTags.f_13082_)) {
            // Inside a tagged block, the position's own y is returned instead of super's result.
            return vec.f_82480_;
        }
        return super.m_183345_(vec);
    }

    @Override
    protected void m_7636_() {
        super.m_7636_();
        Path path = this.m_26570_();
        if (path == null || path.m_77392_()) {
            return;
        }

        Vec3i nextPos = path.m_77400_();
        BlockPos nextBlock = new BlockPos(nextPos.m_123341_(), nextPos.m_123342_(), nextPos.m_123343_());
        boolean onOrApproachingClimbable = this.f_26495_.m_8055_(this.f_26494_.m_20183_()).m_204336_(BlockTags.f_13082_)
                || this.f_26495_.m_8055_(nextBlock).m_204336_(BlockTags.f_13082_);

        if (!onOrApproachingClimbable) {
            return;
        }

        double dx = Math.abs(this.f_26494_.m_20185_() - (nextBlock.m_123341_() + 0.5));
        double dy = Math.abs(this.f_26494_.m_20186_() - nextBlock.m_123342_());
        double dz = Math.abs(this.f_26494_.m_20189_() - (nextBlock.m_123343_() + 0.5));

        // Calls m_77374_ on the path once the mob is within 0.75 of the next node's block centre
        // on x and z and under 0.8 from its base y. For example, a mob at x 10.3 next to a node at
        // x 10 is 0.2 from 10.5 and passes.
        if (dx <= 0.75 && dz <= 0.75 && dy < 0.8) {
            path.m_77374_();
        }
    }

    public void setDirectWaterPursuit(boolean directWaterPursuit) {
        // A repeated value changes nothing, so m_26573_ runs only on the switch to true.
        if (this.directWaterPursuit == directWaterPursuit) {
            return;
        }

        this.directWaterPursuit = directWaterPursuit;
        if (this.amphibiousNodeEvaluator != null) {
            this.amphibiousNodeEvaluator.setAllowDeepWaterPathing(directWaterPursuit);
        }

        if (directWaterPursuit) {
            this.m_26573_();
        }
    }

    public boolean isDirectWaterPursuit() {
        return this.directWaterPursuit;
    }

    @Override
    protected boolean m_7367_(BlockPathTypes pathType) {
        // Both water types are accepted, whichever one the evaluator reports.
        if (pathType == BlockPathTypes.WATER || pathType == BlockPathTypes.WATER_BORDER) {
            return true;
        }

        return super.m_7367_(pathType);
    }

    @Override
    public boolean m_6342_(BlockPos pos) {
        // During pursuit, any position whose fluid is in FluidTags.f_13131_ is accepted without
        // super's checks.
        if (this.directWaterPursuit && this.f_26495_.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
            return true;
        }

        return super.m_6342_(pos);
    }

    @Override
    public void m_7638_() {
        // During pursuit while m_20069_ is true, super is skipped, and m_26573_ is called if
        // m_26571_ is false.
        if (this.directWaterPursuit && this.f_26494_.m_20069_()) {
            if (!this.m_26571_()) {
                this.m_26573_();
            }
            return;
        }

        super.m_7638_();
    }
}
