/*
 * Ground-slam attack on ConditionlessAttack: after the constructor's delay, doSlam queues
 * block-dust particles over a square centred on the attacker, or on its target after slamAtTarget,
 * then calls m_7327_ on each nearby grounded living entity that passes the type check. One
 * SquareRadius sizes both the particle grid and the entity search. All particles go out in a
 * single TELParticlePacket to players tracking the attacker.
 */
package org.bridatro.feralzombie.common.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.tslat.effectslib.api.particle.ParticleBuilder;
import net.tslat.effectslib.networking.packet.TELParticlePacket;
import net.tslat.smartbrainlib.api.core.behaviour.custom.attack.ConditionlessAttack;
import net.tslat.smartbrainlib.object.SquareRadius;
import net.tslat.smartbrainlib.util.EntityRetrievalUtil;

import org.bridatro.feralzombie.common.util.FeralUtils;

public class SlamAttack<E extends LivingEntity> extends ConditionlessAttack<E> {
	/**
	 * Defaults to half-width 5 horizontally and 2 vertically.
	 */
	protected SquareRadius radius = new SquareRadius(5, 2);
	protected boolean atTarget = false;

	public SlamAttack(int delayTicks) {
		super(delayTicks);
		this.attack(this::doSlam);
	}

	public SlamAttack<E> radius(int radius) {
		return this.radius(radius, radius);
	}

	public SlamAttack<E> radius(double xz, double y) {
		this.radius = new SquareRadius(xz, y);

		return this;
	}

	public SlamAttack<E> slamAtTarget() {
		// Centring on the target reads this.target in doSlam, so a target is required as well.
		this.requiresTarget();

		this.atTarget = true;

		return this;
	}

	protected void doSlam(E entity) {
		Level level = entity.m_9236_();
		RandomSource rand = entity.m_217043_();
		TELParticlePacket packet = new TELParticlePacket();
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		Entity originEntity = this.atTarget ? this.target : entity;

		// Whole-block grid from -(int)r up to below r; e.g. radius 5 covers -5 to 4 on each axis
		// (100 columns), and 2.5 covers -2 to 2.
		for (int x = -(int) this.radius.xzRadius(); x < this.radius.xzRadius(); x++) {
			for (int z = -(int) this.radius.xzRadius(); z < this.radius.xzRadius(); z++) {
				Vec3 spawnPos = originEntity.m_20182_().m_82520_(x, 0, z);

				// The ground lookup only decides whether a column gets particles; the block read
				// and particle position use spawnPos, not particlePos.
				FeralUtils.getNearestOnGroundPosition(level, spawnPos).ifPresent(particlePos -> {
					BlockState groundState;

					// Reads the block one below spawnPos; its state is used for the dust only when
					// m_280555_ holds.
					if ((groundState = level.m_8055_(pos.m_122169_(spawnPos.f_82479_, spawnPos.f_82480_ - 1, spawnPos.f_82481_))).m_280555_()) {
						// Three particles per column, jittered on x and z by m_188583_ and raised
						// 1.1 above spawnPos.
						packet.particle(ParticleBuilder.forPositions(new BlockParticleOption(ParticleTypes.f_123794_, groundState), new Vec3(spawnPos.f_82479_ + rand.m_188583_(), spawnPos.f_82480_ + 1.1, spawnPos.f_82481_ + rand.m_188583_()))
							.ignoreDistanceAndLimits()
							.spawnNTimes(3));
					}
				});
			}
		}

		// Sent once, after every column has been queued.
		packet.sendToAllPlayersTrackingEntity((ServerLevel) level, entity);

		// The box is centred on originEntity; the filter drops the attacker and keeps only
		// entities for which m_20096_ holds.
		for (Entity target : EntityRetrievalUtil.getEntities(originEntity, this.radius.xzRadius(), this.radius.yRadius(), this.radius.xzRadius(), e -> e != entity && e.m_20096_())) {
			// Non-living entities pass the filter but are never hit, nor is any living entity
			// whose m_6336_ is MobType.f_21641_.
			if (target instanceof LivingEntity livingEntity && livingEntity.m_6336_() != MobType.f_21641_) {
				entity.m_7327_(target);
			}
		}
	}
}
