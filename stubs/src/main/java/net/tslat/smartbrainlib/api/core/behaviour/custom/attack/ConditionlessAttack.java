// Stand-in for SmartBrainLib's ConditionlessAttack: after its delay runs its attack callback (with no reach or sight checks), needing a target only if asked to, then cools down for the attack interval.
package net.tslat.smartbrainlib.api.core.behaviour.custom.attack;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.core.behaviour.DelayedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class ConditionlessAttack<E extends LivingEntity> extends DelayedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> WITH_TARGET = List.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleType.f_26373_, MemoryStatus.VALUE_ABSENT));
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> WITHOUT_TARGET = List.of(
            Pair.of(MemoryModuleType.f_26373_, MemoryStatus.VALUE_ABSENT));

    protected Function<E, Integer> attackIntervalSupplier = entity -> 20;
    protected boolean requireTarget = false;
    protected Consumer<E> effect = entity -> {};
    protected LivingEntity target = null;

    public ConditionlessAttack(int delayTicks) {
        super(delayTicks);
    }

    public ConditionlessAttack<E> attackInterval(Function<E, Integer> supplier) {
        this.attackIntervalSupplier = supplier;
        return this;
    }

    /** The attack needs an attack target (and faces it). */
    public ConditionlessAttack<E> requiresTarget() {
        this.requireTarget = true;
        return this;
    }

    /** What the attack does. */
    public ConditionlessAttack<E> attack(Consumer<E> effect) {
        this.effect = effect;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return requireTarget ? WITH_TARGET : WITHOUT_TARGET;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        if (!requireTarget) {
            return true;
        }
        this.target = BrainUtils.getTargetOfEntity(entity);
        return target != null;
    }

    @Override
    protected void start(E entity) {
        entity.m_6674_(InteractionHand.MAIN_HAND);
        if (requireTarget) {
            BehaviorUtils.lookAtEntity(entity, target);
        }
    }

    @Override
    protected void stop(E entity) {
        this.target = null;
    }

    @Override
    protected void doDelayedAction(E entity) {
        if (requireTarget && target == null) {
            return;
        }
        effect.accept(entity);
        BrainUtils.setForgettableMemory(entity, MemoryModuleType.f_26373_, true, attackIntervalSupplier.apply(entity));
    }
}
