// Stand-in for SmartBrainLib's AnimatableMeleeAttack: swings at the attack target in reach, and after its delay (the animation's wind-up) hits it if still in reach, then cools down for the attack interval.
package net.tslat.smartbrainlib.api.core.behaviour.custom.attack;

import java.util.List;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.core.behaviour.DelayedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class AnimatableMeleeAttack<E extends Mob> extends DelayedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = List.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleType.f_26373_, MemoryStatus.VALUE_ABSENT));

    protected Function<E, Integer> attackIntervalSupplier = entity -> 20;
    protected LivingEntity target = null;

    public AnimatableMeleeAttack(int delayTicks) {
        super(delayTicks);
    }

    /** Ticks between attacks. */
    public AnimatableMeleeAttack<E> attackInterval(Function<E, Integer> supplier) {
        this.attackIntervalSupplier = supplier;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        this.target = BrainUtils.getTargetOfEntity(entity);
        return target != null && BrainUtils.canSee(entity, target) && entity.m_217066_(target);
    }

    @Override
    protected void start(E entity) {
        entity.m_6674_(InteractionHand.MAIN_HAND);
        BehaviorUtils.lookAtEntity(entity, target);
    }

    @Override
    protected void stop(E entity) {
        this.target = null;
    }

    @Override
    protected void doDelayedAction(E entity) {
        BrainUtils.setForgettableMemory(entity, MemoryModuleType.f_26373_, true, attackIntervalSupplier.apply(entity));
        if (target == null || !BrainUtils.canSee(entity, target) || !entity.m_217066_(target)) {
            return;
        }
        entity.m_7327_(target);
    }
}
