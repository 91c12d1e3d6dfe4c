// Stand-in for SmartBrainLib's MoveToWalkTarget: drives the mob's navigation to its WALK_TARGET until it is close enough (then forgets the walk target), re-aiming when the target moves; a walk target it can't path to is remembered in CANT_REACH_WALK_TARGET_SINCE.
package net.tslat.smartbrainlib.api.core.behaviour.custom.move;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.phys.Vec3;
import net.minecraft.server.level.ServerLevel;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class MoveToWalkTarget<E extends PathfinderMob> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = List.of(
            Pair.of(MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26377_, MemoryStatus.VALUE_ABSENT),
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.VALUE_PRESENT));

    protected Vec3 lastTargetPos = null;
    protected float speedModifier = 1.0F;

    public MoveToWalkTarget() {
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        WalkTarget walkTarget = BrainUtils.getMemory(entity, MemoryModuleType.f_26370_);
        if (walkTarget == null) {
            return false;
        }
        if (hasReachedTarget(entity, walkTarget)) {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
            return false;
        }
        // This stub starts whenever a walk target is set and not yet reached, with no path found
        // first; SmartBrainLib's MoveToWalkTarget tries to build a path in this start check and
        // does not start when none can be made.
        return true;
    }

    @Override
    protected void start(E entity) {
        startPathing(entity, BrainUtils.getMemory(entity, MemoryModuleType.f_26370_));
    }

    protected void startPathing(E entity, WalkTarget walkTarget) {
        Vec3 pos = walkTarget.m_26420_().m_7024_();
        lastTargetPos = pos;
        speedModifier = walkTarget.getSpeedModifier();
        PathNavigation navigation = entity.m_21573_();
        if (navigation.m_26519_(pos.f_82479_, pos.f_82480_, pos.f_82481_, speedModifier)) {
            BrainUtils.clearMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE);
            BrainUtils.setMemory(entity, MemoryModuleType.f_26377_, navigation.m_26570_());
        } else if (!BrainUtils.hasMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE)) {
            BrainUtils.setMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE, entity.m_9236_().m_46467_());
        }
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        WalkTarget walkTarget = BrainUtils.getMemory(entity, MemoryModuleType.f_26370_);
        return walkTarget != null && !hasReachedTarget(entity, walkTarget) && !entity.m_21573_().m_26571_();
    }

    @Override
    protected void tick(E entity) {
        WalkTarget walkTarget = BrainUtils.getMemory(entity, MemoryModuleType.f_26370_);
        if (walkTarget != null && (walkTarget.getSpeedModifier() != speedModifier
                || lastTargetPos == null || walkTarget.m_26420_().m_7024_().m_82557_(lastTargetPos) > 0.25D)) {
            startPathing(entity, walkTarget);
        }
    }

    /** A reached walk target is forgotten; so is one the finished path fell short of (then remembered as unreachable). */
    @Override
    protected void stop(E entity) {
        WalkTarget walkTarget = BrainUtils.getMemory(entity, MemoryModuleType.f_26370_);
        if (walkTarget != null) {
            boolean reached = hasReachedTarget(entity, walkTarget)
                    || entity.m_21573_().m_26571_() && entity.m_20182_().m_82557_(walkTarget.m_26420_().m_7024_()) <= 2.25D;
            if (reached) {
                BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
                BrainUtils.clearMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE);
            } else if (entity.m_21573_().m_26571_()) {
                BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
                if (!BrainUtils.hasMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE)) {
                    BrainUtils.setMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE, entity.m_9236_().m_46467_());
                }
            }
        }
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26377_);
        entity.m_21573_().m_26573_();
        lastTargetPos = null;
    }

    /** Within the walk target's close-enough distance (counted in whole blocks along each axis). */
    protected boolean hasReachedTarget(E entity, WalkTarget walkTarget) {
        BlockPos target = walkTarget.m_26420_().m_6675_();
        BlockPos at = entity.m_20183_();
        int distance = Math.abs(target.m_123341_() - at.m_123341_()) + Math.abs(target.m_123342_() - at.m_123342_())
                + Math.abs(target.m_123343_() - at.m_123343_());
        return distance <= walkTarget.getCloseEnoughDist();
    }
}
