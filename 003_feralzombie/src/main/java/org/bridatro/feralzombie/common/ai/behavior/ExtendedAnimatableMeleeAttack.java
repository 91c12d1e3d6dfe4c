/*
 * Extends SmartBrainLib's AnimatableMeleeAttack with a per-entity wind-up delay, chance-based
 * effects and follow-up actions on the target. The builder methods add to lists that
 * doDelayedAction walks in insertion order after the delay, but only when the hit lands.
 */
package org.bridatro.feralzombie.common.ai.behavior;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.tslat.smartbrainlib.api.core.behaviour.custom.attack.AnimatableMeleeAttack;
import net.tslat.smartbrainlib.util.BrainUtils;

public class ExtendedAnimatableMeleeAttack<E extends Mob> extends AnimatableMeleeAttack<E> {
    /**
     * withEffect limits chance to 0..1. The supplier is called on each application, so every hit
     * gets a new instance from it.
     */
    private record EffectData(Supplier<MobEffectInstance> effectSupplier, float chance) {}

    private final List<EffectData> effectsToApply = new ArrayList<>();
    private final List<Consumer<LivingEntity>> onAttackActions = new ArrayList<>();
    private Function<E, Integer> attackDelaySupplier;

    public ExtendedAnimatableMeleeAttack(int delayTicks) {
        super(delayTicks);
        // By default the delay is the constructor value, so timing matches the parent class until
        // attackDelay replaces it.
        this.attackDelaySupplier = entity -> delayTicks;
    }

    public ExtendedAnimatableMeleeAttack<E> withEffect(Supplier<MobEffectInstance> effectSupplier, float chance) {
        this.effectsToApply.add(new EffectData(effectSupplier, Math.max(0.0f, Math.min(1.0f, chance))));
        return this;
    }

    public ExtendedAnimatableMeleeAttack<E> onAttack(Consumer<LivingEntity> action) {
        this.onAttackActions.add(action);
        return this;
    }

    /**
     * start lifts negative results from this function to 0.
     */
    public ExtendedAnimatableMeleeAttack<E> attackDelay(Function<E, Integer> delaySupplier) {
        this.attackDelaySupplier = delaySupplier;
        return this;
    }

    @Override
    protected void start(E entity) {
        super.start(entity);
        // Overwrites the finish time set by super with game time plus the supplied delay: at time
        // 1000 with delay 8 the action fires at 1008.
        if (this.attackDelaySupplier != null) {
            int delayTicks = Math.max(0, this.attackDelaySupplier.apply(entity));
            this.delayFinishedAt = entity.m_9236_().m_46467_() + delayTicks;
        }
    }

    @Override
    protected void doDelayedAction(E entity) {
        // The attack-interval memory is set before the target and range checks, so the interval
        // applies even when no hit is tried.
        BrainUtils.setForgettableMemory(entity, MemoryModuleType.f_26373_, true, this.attackIntervalSupplier.apply(entity));

        if (this.target == null) {
            return;
        }

        if (!entity.m_217066_(this.target)) {
            return;
        }

        // Effects and actions run only when m_7327_ returns true. Each effect rolls on its own, so
        // chance 0.3 applies when the random float is below 0.3.
        if (entity.m_7327_(this.target)) {
            this.effectsToApply.forEach(effectData -> {
                if (entity.m_9236_().m_213780_().m_188501_() < effectData.chance()) {
                    this.target.m_7292_(effectData.effectSupplier().get());
                }
            });

            this.onAttackActions.forEach(action -> action.accept(this.target));
        }
    }
}
