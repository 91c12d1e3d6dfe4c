/*
 * Runs at the start of alertOther, before the goal's own alert logic. When the alerted mob carries
 * a control rule whose onHurt is "all", m_6703_ is called on it with the attacker.
 */
package com.cyvatra.mobcontrol.mixin;

import com.cyvatra.mobcontrol.iface.IMob;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HurtByTargetGoal.class)
public abstract class HurtByTargetGoalMix {

    @Inject(method = "alertOther", at = @At("HEAD"))
    private void alertOther(Mob mob, LivingEntity target, CallbackInfo ci) {
        if (mob instanceof IMob iMob) {
            // The null checks on the rule and on onHurt must come first. Any onHurt value other
            // than exactly "all" (case-sensitive) leaves the goal untouched.
            if (iMob.mobControl$getRule() != null && iMob.mobControl$getRule().set.onHurt != null && iMob.mobControl$getRule().set.onHurt.equals("all")) {
                mob.m_6703_(target);
            }
        }
    }
}
