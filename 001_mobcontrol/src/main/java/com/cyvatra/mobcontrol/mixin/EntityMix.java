/*
 * After every Entity.moveTo(double, double, double, float, float) returns, a Mob in a ServerLevel
 * that has no rule yet is passed to Util.setMob with the new coordinates; on false the mob gets
 * m_146870_ and m_21153_(0). Nothing runs while Util.isGenerating is true.
 */
package com.cyvatra.mobcontrol.mixin;

import com.cyvatra.mobcontrol.Util;
import com.cyvatra.mobcontrol.iface.IMob;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class EntityMix {
	@Shadow private Level f_19853_;
	@Shadow public abstract EntityType<?> m_6095_();

	@Inject(at = @At("RETURN"), method = "moveTo(DDDFF)V")
	private void moveTo(double x, double y, double z, float yaw, float pitch, CallbackInfo ci) {
		if (Util.isGenerating)
			return;

		if ((Object)this instanceof Mob mob && this.f_19853_ instanceof ServerLevel serverLevel) {
			// Mobs that already hold a rule are not checked again on later moves.
			if (((IMob)mob).mobControl$getRule() == null) {
				if (!Util.setMob(serverLevel, mob, x, y, z)) {
					// cancel
					mob.m_146870_();
					mob.m_21153_(0);
				}
			}
		}
	}
}
