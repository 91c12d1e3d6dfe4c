/*
 * Implements a leap-and-slam attack as a brain behaviour. It may start only while the target
 * memory holds a value and the ground-pound cooldown memory is absent. The start step launches the
 * entity toward the target and sets that cooldown memory to expire after cooldown ticks. Each tick
 * counts airtime while launched is set; once the entity is back on the ground after more than two
 * ticks, doGroundPound runs once and launched is cleared, which ends the behaviour through
 * shouldKeepRunning. The launched and airTicks fields are shared by every entity that runs this
 * same instance.
 */
package org.bridatro.feralzombie.common.ai.behavior;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.tslat.effectslib.api.particle.ParticleBuilder;
import net.tslat.effectslib.networking.packet.TELParticlePacket;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.object.SquareRadius;
import net.tslat.smartbrainlib.util.BrainUtils;
import net.tslat.smartbrainlib.util.EntityRetrievalUtil;

import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.bridatro.feralzombie.common.util.FeralUtils;

/**
 * Ground Pound Attack — the entity leaps toward its target then slams the ground,
 * dealing AOE damage and knocking back nearby entities.
 */
public class GroundPoundAttack<E extends LivingEntity> extends ExtendedBehaviour<E> {
    /**
     * Both entries must hold before the behaviour can start; the absent-cooldown entry is what
     * turns the forgettable memory set in start into a cooldown.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT),
            Pair.of(FeralMemoryTypes.GROUND_POUND_COOLDOWN.get(), MemoryStatus.VALUE_ABSENT)
    );

    /**
     * Lifetime of the cooldown memory in ticks; 160 ticks is 8 seconds at the standard 20 ticks
     * per second.
     */
    private int cooldown = 160;
    /**
     * Ranges are stored squared so they compare directly with squared distance; the defaults 9 and
     * 100 allow a target strictly between 3 and 10 blocks away.
     */
    private double minRangeSqr = 9.0;
    private double maxRangeSqr = 100.0;
    private float verticalLaunch = 0.6f;
    private float horizontalSpeed = 0.75f;
    /**
     * Half-extents of the damage box, 4 blocks horizontally and 2 vertically; the xz value also
     * sizes the dust grid and the particle ring.
     */
    private SquareRadius damageRadius = new SquareRadius(4.0, 2.0);
    /**
     * True from launch until the pound fires, and the only thing shouldKeepRunning checks.
     */
    private boolean launched = false;
    /**
     * Ticks since launch; it must exceed 2 before a grounded reading counts, so the takeoff ticks
     * cannot trigger the pound.
     */
    private int airTicks = 0;

    public GroundPoundAttack<E> setCooldown(int ticks) { this.cooldown = ticks; return this; }
    /**
     * Takes plain block distances and squares them, e.g. setRange(2, 6) stores 4 and 36.
     */
    public GroundPoundAttack<E> setRange(double min, double max) { this.minRangeSqr = min * min; this.maxRangeSqr = max * max; return this; }
    public GroundPoundAttack<E> setVertical(float v) { this.verticalLaunch = v; return this; }
    public GroundPoundAttack<E> setHorizontal(float h) { this.horizontalSpeed = h; return this; }
    public GroundPoundAttack<E> setRadius(double xz, double y) { this.damageRadius = new SquareRadius(xz, y); return this; }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // Only a grounded entity may leap, using the same check tick uses to detect landing.
        if (!entity.m_20096_()) return false;

        LivingEntity target = BrainUtils.getMemory(entity, MemoryModuleType.f_26372_);
        // Rejects a null target and one that fails the m_6084_ check; the next line also rejects
        // one that fails the entity's m_142582_ check.
        if (target == null || !target.m_6084_()) return false;
        if (!entity.m_142582_(target)) return false;

        double distSqr = entity.m_20280_(target);
        // Both bounds are exclusive: at the defaults a target exactly 3 blocks away (9.0) is too
        // close and one exactly 10 blocks away (100.0) is too far.
        return distSqr > minRangeSqr && distSqr < maxRangeSqr;
    }

    @Override
    protected void start(E entity) {
        LivingEntity target = BrainUtils.getMemory(entity, MemoryModuleType.f_26372_);

        // The memory may have changed since m_6114_ checked it; on this path nothing is launched
        // and no cooldown is set.
        if (target == null) return;

        // Launch toward the target
        Vec3 dir = entity.m_20182_().m_82505_(target.m_20182_());
        // Keeps only the horizontal direction, normalises it and scales it to horizontalSpeed, so
        // sideways speed does not depend on distance; a target 6 blocks east gives (0.75, 0, 0).
        Vec3 horiz = new Vec3(dir.f_82479_, 0, dir.f_82481_).m_82541_().m_82490_(horizontalSpeed);
        // Vertical speed is set outright to verticalLaunch, not derived from the target's height.
        entity.m_20334_(horiz.f_82479_, verticalLaunch, horiz.f_82481_);
        entity.f_19812_ = true;
        launched = true;
        airTicks = 0;

        // Set at takeoff, so a restart is blocked for cooldown ticks even if the landing never
        // happens.
        BrainUtils.setForgettableMemory(entity, FeralMemoryTypes.GROUND_POUND_COOLDOWN.get(), true, cooldown);
        entity.m_9236_().m_5594_(null, entity.m_20183_(),
                SoundEvents.f_11705_, SoundSource.HOSTILE, 0.7f, 0.5f);
    }

    @Override
    protected void tick(E entity) {
        if (!launched) return;
        airTicks++;

        // Pound once back on the ground after a short airtime
        if (entity.m_20096_() && airTicks > 2) {
            doGroundPound(entity);
            launched = false;
        }
    }

    /**
     * Ends the run on the tick the pound fires, since tick clears launched right after
     * doGroundPound.
     */
    @Override
    protected boolean shouldKeepRunning(E entity) { return launched; }

    private void doGroundPound(E entity) {
        Level level = entity.m_9236_();

        // ═════ Ground Pound Particle Effect ═════

        // 1. Spawn block dust particles based on the ground within the damage radius
        TELParticlePacket packet = new TELParticlePacket();
        RandomSource rand = entity.m_217043_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // Walks a square grid of whole-block offsets from minus the truncated radius up to but
        // excluding the radius; radius 4 gives -4 to 3 on each axis, 64 columns.
        for (int x = -(int) damageRadius.xzRadius(); x < damageRadius.xzRadius(); ++x) {
            for (int z = -(int) damageRadius.xzRadius(); z < damageRadius.xzRadius(); ++z) {
                Vec3 spawnPos = entity.m_20182_().m_82520_(x, 0, z);

                // Columns where FeralUtils finds no ground position are skipped.
                FeralUtils.getNearestOnGroundPosition(level, spawnPos).ifPresent(particlePos -> {
                    // Get the block state below the spawn position
                    BlockState groundState;
                    // The one mutable pos is reused for every lookup of the block just below the
                    // entity's height at that column; only states passing m_280555_ give dust,
                    // coloured by that block's state.
                    if ((groundState = level.m_8055_(pos.m_122169_(spawnPos.f_82479_, spawnPos.f_82480_ - 1, spawnPos.f_82481_))).m_280555_()) {
                        // Add block particles at spawn position
                        packet.particle(
                                ParticleBuilder.forPositions(
                                        // Use block dust particle with ground state
                                        new net.minecraft.core.particles.BlockParticleOption(ParticleTypes.f_123794_, groundState),
                                        // Make sure it spawns on top of the block
                                        new Vec3(spawnPos.f_82479_ + rand.m_188583_(), spawnPos.f_82480_ + 1.1, spawnPos.f_82481_ + rand.m_188583_())
                                ).ignoreDistanceAndLimits().spawnNTimes(3)
                        );
                    }
                });
            }
        }

        // All grid dust goes out in a single packet to players tracking the entity.
        packet.sendToAllPlayersTrackingEntity((ServerLevel) level, entity);

        // 2. Server-side particle effects for larger area impact
        if (level instanceof ServerLevel serverLevel) {
            // Central explosion of dust
            serverLevel.m_8767_(ParticleTypes.f_123813_,
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    6, 0.3, 0.2, 0.3, 0.02);

            // Cloud particles spreading from center
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                    entity.m_20185_(), entity.m_20186_() + 0.1, entity.m_20189_(),
                    20, 0.6, 0.2, 0.6, 0.05);

            // Ring of impact in circular pattern
            int ringPoints = 24;
            for (int i = 0; i < ringPoints; i++) {
                // Spreads 24 points 15 degrees apart on a circle half a block inside the damage
                // radius but never under 1 block; radius 4 gives r = 3.5.
                double angle = (i / (double) ringPoints) * Math.PI * 2;
                double r = Math.max(1.0, damageRadius.xzRadius() - 0.5);
                double rx = entity.m_20185_() + Math.cos(angle) * r;
                double rz = entity.m_20189_() + Math.sin(angle) * r;
                serverLevel.m_8767_(ParticleTypes.f_123759_,
                        rx, entity.m_20186_() + 0.1, rz,
                        2, 0.05, 0.05, 0.05, 0.01);
            }
        }

        // ═════ AOE Damage & Knockback ═════
        for (Entity target : EntityRetrievalUtil.getEntities(entity, damageRadius.xzRadius(), damageRadius.yRadius(),
                damageRadius.xzRadius(), e -> e != entity && e.m_20096_())) {
            // The filter above already dropped the attacker and any entity not on the ground, so
            // an airborne entity escapes; here only living entities whose m_6336_ type is not
            // f_21641_ are hit.
            if (target instanceof LivingEntity living && living.m_6336_() != MobType.f_21641_) {
                // Damage comes from the attacker's own m_7327_ attack.
                entity.m_7327_(target);
                // Push the target away and slightly upward
                Vec3 push = new Vec3(target.m_20185_() - entity.m_20185_(), 0, target.m_20189_() - entity.m_20189_()).m_82541_().m_82490_(0.4);
                target.m_5997_(push.f_82479_, 0.2, push.f_82481_);
            }
        }

        level.m_5594_(null, entity.m_20183_(),
                SoundEvents.f_11913_, SoundSource.HOSTILE, 0.8f, 1.0f);
    }
}
