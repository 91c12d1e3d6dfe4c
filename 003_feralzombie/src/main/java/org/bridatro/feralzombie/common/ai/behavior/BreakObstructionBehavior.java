package org.bridatro.feralzombie.common.ai.behavior;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.register.FeralTags;

/**
 * A behavior for the ZombieDogEntity that allows it to break blocks that are
 * obstructing its path to a target.
 */
public class BreakObstructionBehavior extends ExtendedBehaviour<ZombieDogEntity> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.VALUE_PRESENT));

    // Break within 40 ticks
    private static final int BREAK_DURATION_TICKS = 40;

    /**
     * State for the one block being broken; null, 0 and -1 are the idle values that clearProgress
     * restores.
     */
    private BlockPos breakingPos = null;
    private long breakingStartTick = 0;
    private long lastProgressTick = -1;

    public BreakObstructionBehavior() {
        // Five ticks of slack beyond the 40-tick break, matching the time cap in
        // shouldKeepRunning.
        runFor(entity -> BREAK_DURATION_TICKS + 5); // max duration
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, ZombieDogEntity entity) {
        // Trigger if the next path node nearby is breakable, or if stuck on an
        // obstruction with a breakable block adjacent
        Path path = entity.m_21573_().m_26570_();
        // With no path, or a finished one, there is no next node to inspect.
        if (path == null || path.m_77392_())
            return false;
        BlockPos nextNodePos = path.m_77400_();
        if (entity.m_20183_().m_123331_(nextNodePos) <= 4.0) { // within 2 blocks of next node
            BlockState targetBlockState = level.m_8055_(nextNodePos);
            if (targetBlockState.m_204336_(FeralTags.SCENT_HOUND_BREAKABLE)) {
                return true;
            }
        }
        // Without either flag, only the path-node check above can trigger the behaviour.
        if (!entity.m_21573_().m_26577_() && !entity.f_19862_)
            return false;
        BlockPos adjacentBlock = findAdjacentBreakable(level, entity);
        return adjacentBlock != null;
    }

    @Override
    protected void m_6735_(ServerLevel level, ZombieDogEntity entity, long gameTime) {
        // Determine block to break (prefer path node in front for doors)
        BlockPos posToBreak = null;
        Path path = entity.m_21573_().m_26570_();
        if (path != null && !path.m_77392_()) {
            BlockPos nextNodePos = path.m_77400_();
            if (level.m_8055_(nextNodePos).m_204336_(FeralTags.SCENT_HOUND_BREAKABLE)) {
                posToBreak = nextNodePos;
            }
        }
        if (posToBreak == null) {
            posToBreak = findAdjacentBreakable(level, entity);
        }

        BlockState state = (posToBreak != null) ? level.m_8055_(posToBreak) : null;

        if (state == null || !state.m_204336_(FeralTags.SCENT_HOUND_BREAKABLE)) {
            clearProgress(level, entity);
            return;
        }

        // No hardness scaling; fixed duration break
        if (breakingPos == null || !breakingPos.equals(posToBreak)) {
            clearProgress(level, entity);
            breakingPos = posToBreak.m_7949_();
            breakingStartTick = level.m_46467_();
        }
        // stop pathing and let tick drive breaking
        entity.m_21573_().m_26573_();
    }

    @Override
    protected void m_6725_(ServerLevel level, ZombieDogEntity entity, long gameTime) {
        if (breakingPos == null)
            return;

        // Continue to stop pathing while breaking
        entity.m_21573_().m_26573_();

        BlockState state = level.m_8055_(breakingPos);
        if (!state.m_204336_(FeralTags.SCENT_HOUND_BREAKABLE)) {
            clearProgress(level, entity);
            return;
        }

        // Duration-based progress (1..10; 10 breaks the block). No hardness scaling.
        // With integer math, 0 elapsed ticks give 1, 20 give 5 and 40 give 10, so the block breaks
        // 40 ticks after breakingStartTick.
        int progressed = (int) Math.min(10, 1 + ((gameTime - breakingStartTick) * 9) / BREAK_DURATION_TICKS);
        // Throttle network updates: set progress once per tick
        if (gameTime != lastProgressTick) {
            level.m_6801_(entity.m_19879_(), breakingPos, progressed);
            lastProgressTick = gameTime;
        }

        // clearProgress nulls breakingPos, so shouldKeepRunning returns false on its next check
        // and the run ends after one block.
        if (progressed >= 10) {
            // Break immediately and play break effects
            level.m_46796_(2001, breakingPos, Block.m_49956_(state));
            level.m_46953_(breakingPos, true, entity);
            clearProgress(level, entity);
        }
    }

    @Override
    protected boolean shouldKeepRunning(ZombieDogEntity entity) {
        if (breakingPos == null)
            return false;
        BlockState state = entity.m_9236_().m_8055_(breakingPos);
        boolean stillBreakable = state.m_204336_(FeralTags.SCENT_HOUND_BREAKABLE);
        // Caps the run at 45 ticks from the first break tick even if progress stalls.
        boolean withinTime = entity.m_9236_().m_46467_() - breakingStartTick <= (BREAK_DURATION_TICKS + 5);
        return stillBreakable && withinTime;
    }

    @Override
    protected void m_6732_(ServerLevel level, ZombieDogEntity entity, long gameTime) {
        // Every way of stopping, including a timeout or a block that is no longer breakable,
        // resets the progress that was sent.
        clearProgress(level, entity);
    }

    /**
     * The -1 value is sent only when a block was being tracked; resetting lastProgressTick makes
     * sure the next progress value is sent on its first tick.
     */
    private void clearProgress(ServerLevel level, ZombieDogEntity entity) {
        if (breakingPos != null) {
            level.m_6801_(entity.m_19879_(), breakingPos, -1);
        }
        breakingPos = null;
        breakingStartTick = 0;
        lastProgressTick = -1;
    }

    private BlockPos findAdjacentBreakable(ServerLevel level, ZombieDogEntity entity) {
        // Prefer forward, then the four sides, then two blocks forward; feet before head
        BlockPos base = entity.m_20183_();
        // Returns null when none of the twelve positions is breakable, which keeps m_6114_ from
        // triggering on this path.
        BlockPos[] horiz = {
                base.m_121945_(entity.m_6350_()),
                base.m_122012_(),
                base.m_122019_(),
                base.m_122029_(),
                base.m_122024_(),
                base.m_5484_(entity.m_6350_(), 2)
        };
        for (BlockPos pos : horiz) {
            BlockPos atFeet = pos;
            BlockPos atHead = pos.m_7494_();
            BlockState stFeet = level.m_8055_(atFeet);
            BlockState stHead = level.m_8055_(atHead);
            if (stFeet.m_204336_(FeralTags.SCENT_HOUND_BREAKABLE))
                return atFeet;
            if (stHead.m_204336_(FeralTags.SCENT_HOUND_BREAKABLE))
                return atHead;
        }
        return null;
    }
}
