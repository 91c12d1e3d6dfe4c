/*
 * Delayed area attack: start plays a sound and triggers the poison_controller animation, and after
 * the delay given to the constructor doDelayedAction spawns a spherical particle burst and an
 * AreaEffectCloud of radius 7.5 at the mob's feet. The cloud's lifetime and its level-0
 * MobEffects.f_19614_ duration both come from FeralConfig. The only memory required is f_26372_.
 */
package org.bridatro.feralzombie.common.ai.behavior;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.core.behaviour.DelayedBehaviour;

import org.bridatro.feralzombie.FeralConfig;
import org.bridatro.feralzombie.common.entity.SpitterZombieEntity;

import software.bernie.geckolib.animatable.GeoEntity;

public class PoisonCloudAttack<E extends Mob> extends DelayedBehaviour<E> {
	private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
		Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT)
	);
	/**
	 * Starting radius of the cloud, also the numerator of the rate set below.
	 */
	private static final float CLOUD_RADIUS = 7.5F;

	/**
	 * Animation passed to triggerAnim on the poison_controller controller; only used when the mob
	 * is a GeoEntity.
	 */
	private final String animationTrigger;

	public PoisonCloudAttack(String animationTrigger, int delayTicks) {
		super(delayTicks);
		this.animationTrigger = animationTrigger;
	}

	@Override
	protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
		return MEMORY_REQUIREMENTS;
	}

	@Override
	protected void start(E entity) {
		super.start(entity);
		this.resetAttackAnimationSpeed(entity);

		entity.m_5496_(SoundEvents.f_11772_, 0.65F, 0.75F);

		if (entity instanceof GeoEntity geoEntity) {
			geoEntity.triggerAnim("poison_controller", this.animationTrigger);
		}
	}

	@Override
	protected void doDelayedAction(E entity) {
		this.spawnSphericalExpansion(entity);
		entity.m_5496_(SoundEvents.f_12553_, 0.95F, 0.8F);
		AreaEffectCloud cloud = new AreaEffectCloud(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
		cloud.m_19718_(entity);
		cloud.m_19712_(CLOUD_RADIUS);
		cloud.m_19734_(FeralConfig.spitterPoisonCloudDurationTicks());
		cloud.m_19740_(0);
		// Rate is minus the radius divided by the m_19748_ value; e.g. 7.5 over 200 gives -0.0375.
		cloud.m_19738_(-cloud.m_19743_() / cloud.m_19748_());
		cloud.m_19724_(ParticleTypes.f_123763_);
		cloud.m_19716_(new MobEffectInstance(MobEffects.f_19614_, FeralConfig.spitterPoisonCloudPoisonDurationTicks(), 0));
		entity.m_9236_().m_7967_(cloud);
	}

	private void spawnSphericalExpansion(E entity) {
		if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		double centerX = entity.m_20185_();
		double centerY = entity.m_20227_(0.5D);
		double centerZ = entity.m_20189_();

		// Six shells of radius 0.9 to 6.4 in steps of 1.1, with 26 to 86 points in steps of 12,
		// 336 particles in all.
		for (int shell = 0; shell < 6; shell++) {
			double radius = 0.9D + shell * 1.1D;
			int particles = 26 + shell * 12;
			for (int i = 0; i < particles; i++) {
				double theta = entity.m_217043_().m_188500_() * Math.PI * 2.0D;
				// Taking acos(2u - 1) for the polar angle spreads points evenly over each sphere
				// instead of bunching them at the poles.
				double phi = Math.acos(2.0D * entity.m_217043_().m_188500_() - 1.0D);
				double sinPhi = Math.sin(phi);
				double x = centerX + radius * sinPhi * Math.cos(theta);
				double y = centerY + radius * Math.cos(phi);
				double z = centerZ + radius * sinPhi * Math.sin(theta);
				// Count 1 with zero spread and speed puts each particle exactly on its sphere
				// point.
				serverLevel.m_8767_(ParticleTypes.f_123763_, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
			}
		}
	}

	private void resetAttackAnimationSpeed(E entity) {
		// Only spitters have their attack animation speed reset; other mobs are left as they are.
		if (entity instanceof SpitterZombieEntity spitter) {
			spitter.resetAttackAnimationSpeed();
		}
	}
}
