// Stand-in for SmartBrainLib's TargetOrRetaliate: with no attack target, takes the last attacker (if it may be attacked), else the nearest attackable it remembers, else the nearest seen entity it may attack, as its attack target.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import java.util.List;
import java.util.function.BiPredicate;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.entity.player.Player;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class TargetOrRetaliate<E extends Mob> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = List.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_ABSENT),
            Pair.of(MemoryModuleType.HURT_BY_ENTITY, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.NEAREST_ATTACKABLE, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES, MemoryStatus.REGISTERED));

    /**
     * The stub gives no setter for this predicate, unlike the library's behaviour, which lets
     * callers replace it.
     */
    protected BiPredicate<E, LivingEntity> canAttackPredicate = (entity, target) -> target.m_6084_()
            && target != entity && !(target instanceof Player player && player.m_7500_()) && entity.m_6779_(target);
    protected LivingEntity toTarget = null;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        toTarget = getTarget(entity);
        return toTarget != null;
    }

    protected LivingEntity getTarget(E entity) {
        LivingEntity attacker = BrainUtils.getMemory(entity, MemoryModuleType.HURT_BY_ENTITY);
        if (attacker == null) {
            attacker = entity.m_21188_();
        }
        if (attacker != null && canAttackPredicate.test(entity, attacker)) {
            return attacker;
        }
        LivingEntity attackable = BrainUtils.getMemory(entity, MemoryModuleType.NEAREST_ATTACKABLE);
        if (attackable != null && canAttackPredicate.test(entity, attackable)) {
            return attackable;
        }
        NearestVisibleLivingEntities visible = BrainUtils.getMemory(entity, MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES);
        if (visible != null) {
            return visible.findClosest(target -> canAttackPredicate.test(entity, target)).orElse(null);
        }
        return null;
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setTargetOfEntity(entity, toTarget);
        BrainUtils.clearMemory(entity, MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE);
        toTarget = null;
    }
}
