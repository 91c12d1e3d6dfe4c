/*
 * Goal that keeps a mob engaged with its current target: it runs while the target passes m_6084_
 * (players must also fail m_5833_ and m_7500_), each tick it points bats at the target and calls
 * m_7327_ on contact, and on stop it passes null to m_6710_.
 */
package com.cyvatra.mobcontrol.ai;

import com.cyvatra.mobcontrol.iface.IBat;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class GenericAttackGoal extends Goal {
	private final Mob mob;

	public GenericAttackGoal(Mob mob) {
		this.mob = mob;
	}

	@Override
	public boolean m_8036_() {
		LivingEntity livingentity = mob.m_5448_();
		if (livingentity != null) {
			if (livingentity instanceof Player) {
				Player player = (Player) livingentity;
				return livingentity.m_6084_() && !(livingentity.m_5833_() || player.m_7500_());
			} else {
				return livingentity.m_6084_();
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean m_8045_() {
		return m_8036_();
	}

	@Override
	public void m_8056_() {
	}

	@Override
	public void m_8041_() {
		mob.m_6710_(null);
	}

	@Override
	public void m_8037_() {
		LivingEntity livingentity = mob.m_5448_();
		if (livingentity != null) {
			if (mob instanceof IBat) {
				((IBat) mob).mobControl$setTagetPosition(livingentity.m_20183_());
			}
			// Contact is tested with a 0.3 margin on the mob's box against the target's box.
			if (mob.m_20191_().m_82400_(0.3f).m_82381_(livingentity.m_20191_())) {
				mob.m_7327_(livingentity);
			}
		}
	}
}
