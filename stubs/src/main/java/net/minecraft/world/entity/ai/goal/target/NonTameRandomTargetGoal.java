// Stand-in for Minecraft's NonTameRandomTargetGoal: an untamed animal's nearest-target goal.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class NonTameRandomTargetGoal<T extends LivingEntity> extends NearestAttackableTargetGoal<T> {
    private final TamableAnimal tamableMob;

    public NonTameRandomTargetGoal(TamableAnimal mob, Class<T> targetType, boolean mustSee, Predicate<LivingEntity> selector) {
        super(mob, targetType, 10, mustSee, false, selector);
        this.tamableMob = mob;
    }

    /**
     * Minecraft's keep-running test rechecks f_26051_ against f_26050_; this stub keeps
     * TargetGoal's.
     */
    @Override
    public boolean m_8036_() {
        return !tamableMob.m_21824_() && super.m_8036_();
    }
}
