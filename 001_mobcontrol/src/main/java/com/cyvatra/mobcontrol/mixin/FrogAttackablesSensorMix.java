/*
 * Changes the frog sensor's isMatchingEntity for attackers whose MobExRule sets onHurt or attack.
 * A base result combines four checks; onHurt then forces a match for the mob's last attacker, and
 * an attack list narrows matches to listed entity ids.
 */
package com.cyvatra.mobcontrol.mixin;

import com.cyvatra.mobcontrol.iface.IMob;
import com.cyvatra.mobcontrol.rule.MobExRule;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.FrogAttackablesSensor;
import net.minecraft.world.entity.ai.sensing.Sensor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FrogAttackablesSensor.class)
public abstract class FrogAttackablesSensorMix {
	@Shadow protected abstract boolean m_238335_(LivingEntity livingEntity, LivingEntity livingEntity2);

	@Inject(at = @At("HEAD"), method = "isMatchingEntity", cancellable = true)
	protected void isMatchingEntity(LivingEntity attacker, LivingEntity target, CallbackInfoReturnable<Boolean> cir) {
		// Vanilla matching is replaced only when the rule sets onHurt or attack; otherwise, or
		// without a rule yet, the vanilla result stands.
		if (attacker instanceof IMob iMob) {
			MobExRule mobExRule = iMob.mobControl$getRule();
			if (mobExRule != null && (mobExRule.set.onHurt != null || mobExRule.set.attack != null)) {
				boolean result = !attacker.m_6274_().m_21874_(MemoryModuleType.f_148201_) && Sensor.m_148312_(attacker, target) && !this.m_238335_(attacker, target) && target.m_19950_(attacker, 10.0D);
				if (mobExRule.set.onHurt != null && attacker.m_21188_() != null) {
					// The last attacker matches even when the base result is false or its type is
					// missing from the attack list.
					if (attacker.m_21188_().m_20148_() == target.m_20148_()) {
						cir.setReturnValue(true);
						return;
					}
				}
				if (result && mobExRule.set.attack != null) {
					// Ids are compared as registry key strings in namespace:path form; only a true
					// base result can stay true.
					result = mobExRule.set.attack.contains(BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()).toString());
				}
				cir.setReturnValue(result);
			}
		}
	}
}
