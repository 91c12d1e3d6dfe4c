// Stand-in for Minecraft's NearestAttackableWitchTargetGoal: a witch's nearest-target goal.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.raid.Raider;

/**
 * Lacks Minecraft's on/off switch, so this goal can always start.
 */
public class NearestAttackableWitchTargetGoal<T extends LivingEntity> extends NearestAttackableTargetGoal<T> {
    public NearestAttackableWitchTargetGoal(Raider raider, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                            Predicate<LivingEntity> selector) {
        super(raider, targetType, randomInterval, mustSee, mustReach, selector);
    }
}
