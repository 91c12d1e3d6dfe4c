/*
 * Target goal that answers a hit. m_8036_ fires when m_21213_ differs from the timestamp stored at
 * the last start and m_21188_ is set; m_8056_ makes that attacker the target and records the
 * timestamp, and alertOthers can hand the same attacker to nearby mobs of the same class. Bats are
 * steered to the attacker's position.
 */
package com.cyvatra.mobcontrol.ai;

import com.cyvatra.mobcontrol.iface.IBat;

import java.util.Iterator;
import java.util.List;

import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.phys.AABB;

public class GenericHurtByTargetGoal extends TargetGoal {
	private final Mob mob;
	private boolean alertSameType;
	/**
	 * Starts at 0 and changes only in m_8056_, so the same m_21213_ value does not start the goal
	 * again.
	 */
	private int timestamp;

	public GenericHurtByTargetGoal(Mob mob) {
		super(mob, true);
		this.mob = mob;
	}

	@Override
	public boolean m_8036_() {
		int lastHurtByTimestamp = this.mob.m_21213_();
		LivingEntity livingentity = this.mob.m_21188_();
		if (lastHurtByTimestamp != this.timestamp && livingentity != null) {
			if (mob instanceof IBat) {
				((IBat) mob).mobControl$setTagetPosition(livingentity.m_20183_());
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean m_8045_() {
		LivingEntity livingentity = mob.m_5448_();
		return livingentity != null && this.mob.m_6779_(livingentity);
	}

	/**
	 * Must be called before the goal starts; returns this for chaining.
	 */
	public GenericHurtByTargetGoal setAlertOthers() {
		this.alertSameType = true;
		return this;
	}

	@Override
	public void m_8056_() {
		this.mob.m_6710_(this.mob.m_21188_());
		this.f_26137_ = mob.m_5448_();
		this.timestamp = this.mob.m_21213_();
		this.f_26138_ = 600;
		if (this.alertSameType) {
			this.alertOthers();
		}

		super.m_8056_();
	}

	protected void alertOthers() {
		LivingEntity lastHurtByMob = this.mob.m_21188_();

		if (lastHurtByMob == null) {
			return;
		}

		double dist = this.m_7623_();
		// The search box spans dist from m_7623_ horizontally and 10 vertically around the mob.
		AABB aabb = AABB.m_82333_(this.mob.m_20182_()).m_82377_(dist, 10.0D, dist);
		List<? extends Mob> list = this.mob.m_9236_().m_6443_(mob.getClass(), aabb, EntitySelector.f_20408_);

		Iterator<? extends Mob> iterator = list.iterator();

		while(true) {
			Mob otherMob;
			while(true) {
				if (!iterator.hasNext()) {
					return;
				}
				otherMob = iterator.next();

				// Skips the mob itself, mobs that already have a target, and those for which
				// m_7307_ with the attacker is true.
				if (this.mob != otherMob && otherMob.m_5448_() == null && !otherMob.m_7307_(lastHurtByMob)) {
					break;
				}
			}
			otherMob.m_6710_(lastHurtByMob);
			otherMob.m_6703_(lastHurtByMob);
			if (otherMob instanceof IBat) {
				((IBat) otherMob).mobControl$setTagetPosition(lastHurtByMob.m_20183_());
			}
		}
	}
}
