// Stand-in for SmartBrainLib's InvalidateAttackTarget: drops the attack target once it is dead, in another level, matches the invalidation rule (by default a creative player), or has been out of reach of a path for too long.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import java.util.List;
import java.util.function.BiPredicate;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.player.Player;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class InvalidateAttackTarget<E extends LivingEntity> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = List.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE, MemoryStatus.REGISTERED));

    protected BiPredicate<E, LivingEntity> customPredicate = (entity, target) -> target instanceof Player player && player.m_7500_();
    protected long pathfindingAttentionSpan = 200;

    /** Replaces the default rule (a creative player) by which a target is dropped. */
    public InvalidateAttackTarget<E> invalidateIf(BiPredicate<E, LivingEntity> predicate) {
        this.customPredicate = predicate;
        return this;
    }

    /** Drops a target that no path has reached for this many ticks. */
    public InvalidateAttackTarget<E> stopTryingToPathAfter(long ticks) {
        this.pathfindingAttentionSpan = ticks;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        LivingEntity target = BrainUtils.getMemory(entity, MemoryModuleType.f_26372_);
        if (target == null) {
            return false;
        }
        return !target.m_6084_() || target.m_9236_() != level || customPredicate.test(entity, target) || isPathingTooLong(level, entity);
    }

    protected boolean isPathingTooLong(ServerLevel level, E entity) {
        if (pathfindingAttentionSpan < 0) {
            return false;
        }
        Long since = BrainUtils.getMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE);
        return since != null && level.m_46467_() - since > pathfindingAttentionSpan;
    }

    @Override
    protected void start(E entity) {
        LivingEntity target = BrainUtils.getMemory(entity, MemoryModuleType.f_26372_);
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
        BrainUtils.clearMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE);
        if (entity instanceof Mob mob && mob.m_5448_() == target) {
            mob.m_6710_(null);
        }
    }
}
