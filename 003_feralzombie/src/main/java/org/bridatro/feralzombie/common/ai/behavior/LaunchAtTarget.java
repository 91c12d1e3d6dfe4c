/*
 * Leap behaviour that solves a ballistic arc toward where the target is predicted to be and
 * applies it as the entity's velocity. calculateLaunchPlan is called by both the start check and
 * start: it leads the target by its horizontal motion, derives flight time and speeds, and returns
 * null when isLandingSafe or isArcClear fail. start then turns the entity with lookAt, sets the
 * velocity, stops navigation, runs the launch callback and effects, and writes LEAP_COOLDOWN,
 * which keeps the behaviour from starting again until it expires, plus IS_LEAPING.
 */
package org.bridatro.feralzombie.common.ai.behavior;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.common.entity.DepthZombieEntity;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.bridatro.feralzombie.common.util.FeralUtils;

/**
 * Basic leap attack that launches the entity toward the target.
 * Simple ballistic leap with consistent parabolic timing.
 */
public class LaunchAtTarget<E extends LivingEntity> extends ExtendedBehaviour<E> {
    /**
     * Used both to solve the vertical launch speed and to trace the arc in isArcClear, so the
     * sampled arc follows the same curve the plan was solved for.
     */
    private static final double GRAVITY_PER_TICK = 0.08D;
    /**
     * Flight time is bounded to 7–18 ticks; the upper bound, together with the horizontal speed
     * cap, sets the longest leap the plan accepts.
     */
    private static final double MIN_AIR_TICKS = 7.0D;
    private static final double MAX_AIR_TICKS = 18.0D;
    /**
     * Caps how many ticks of target motion are extrapolated when predicting the landing point.
     */
    private static final double MAX_TARGET_LEAD_TICKS = 10.0D;
    /**
     * Ceiling for the solved vertical speed; isArcClear traces the bounded velocity, not the
     * unbounded solution.
     */
    private static final double MAX_VERTICAL_SPEED = 0.72D;
    private static final int ARC_COLLISION_SAMPLES = 8;
    /**
     * The behaviour runs only while the f_26372_ memory holds a value and LEAP_COOLDOWN is absent;
     * start sets LEAP_COOLDOWN, so this is what spaces leaps out.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT), 
            Pair.of(FeralMemoryTypes.LEAP_COOLDOWN.get(), MemoryStatus.VALUE_ABSENT)
    );

    protected int cooldown = 60;
    /**
     * Held squared so they compare directly with m_20280_ without a square root; defaults are 3
     * and 10 blocks, both exclusive in the start check.
     */
    protected double minRangeSqr = 3 * 3;
    protected double maxRangeSqr = 10 * 10;
    /**
     * Acts as the nominal horizontal speed per tick: it scales flight time and caps accepted
     * horizontal speed at 1.1 times its value.
     */
    protected float launchPower = 1.1f;
    /**
     * Floor for the solved vertical speed, so even a leap to a lower point still launches upward
     * at least this fast.
     */
    protected float launchHeight = 0.3f;

    /**
     * Default launch effect, replaced entirely by onLaunch; plays SoundEvents.f_12354_ at the
     * entity's block position.
     */
    protected Consumer<E> onLaunchCallback = entity -> entity.m_9236_().m_5594_(null, 
        entity.m_20183_(), SoundEvents.f_12354_, entity.m_5720_(), 0.68f, 0.72f);

    public LaunchAtTarget<E> setCooldown(int ticks) {
        this.cooldown = ticks;
        return this;
    }

    public LaunchAtTarget<E> setRange(double min, double max) {
        this.minRangeSqr = min * min;
        this.maxRangeSqr = max * max;
        return this;
    }

    public LaunchAtTarget<E> setLaunchPower(float power) {
        this.launchPower = power;
        return this;
    }

    public LaunchAtTarget<E> setLaunchHeight(float height) {
        this.launchHeight = height;
        return this;
    }

    public LaunchAtTarget<E> onLaunch(Consumer<E> callback) {
        this.onLaunchCallback = callback;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        if (!entity.m_20096_()) {
            return false;
        }
        LivingEntity target = BrainUtils.getMemory(entity, MemoryModuleType.f_26372_);
        if (target == null) {
            return false;
        }

        if (!entity.m_142582_(target)) {
            return false;
        }

        double distanceSqr = entity.m_20280_(target);
        // The plan is built here only to reject blocked or unreachable leaps and is rebuilt in
        // start, where the target may have moved, so start still handles a null plan.
        return distanceSqr > minRangeSqr && distanceSqr < maxRangeSqr && calculateLaunchPlan(level, entity, target) != null;
    }

    @Override
    protected void start(E entity) {
        LivingEntity target = BrainUtils.getMemory(entity, MemoryModuleType.f_26372_);
        if (target == null) {
            return;
        }
        
        Level level = entity.m_9236_();
        // Plan building needs a ServerLevel for its collision checks.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        LaunchPlan launchPlan = calculateLaunchPlan(serverLevel, entity, target);
        if (launchPlan == null) {
            return;
        }

        // Face the target
        lookAt(entity, launchPlan.lookTarget().m_82520_(0.0D, target.m_20192_(), 0.0D));
        
        // Execute ballistic leap
        Vec3 launchVector = launchPlan.velocity();
        entity.m_20334_(launchVector.f_82479_, launchVector.f_82480_, launchVector.f_82481_);
        entity.f_19812_ = true;

        // Stop navigation
        if (entity instanceof Mob mob) {
            mob.m_21573_().m_26573_();
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26377_);
        }
        
        // Play sound
        onLaunchCallback.accept(entity);
        if (entity instanceof DepthZombieEntity depth) {
            depth.playMeleeAttackSound();
        }
        FeralUtils.spawnFootBlockDustBurst(serverLevel, entity, 20, 0.45D, 0.12D);
        
        // Set cooldown
        BrainUtils.setForgettableMemory(entity, FeralMemoryTypes.LEAP_COOLDOWN.get(), true, cooldown);
        // IS_LEAPING outlives the planned flight by 4 ticks; e.g. a plan of 8.36 ticks rounds up
        // to 9, so the memory lasts 13.
        BrainUtils.setForgettableMemory(entity, FeralMemoryTypes.IS_LEAPING.get(), true, launchPlan.airTicks() + 4);
    }

    /**
     * Launch velocity, the predicted target position (used as both look point and landing point),
     * and flight time rounded up to whole ticks.
     */
    private record LaunchPlan(Vec3 velocity, Vec3 lookTarget, int airTicks) {
    }

    /**
     * Returns null when no acceptable leap exists: no horizontal offset, too fast a horizontal
     * speed, an unsafe landing or a blocked arc.
     */
    private LaunchPlan calculateLaunchPlan(ServerLevel level, E entity, LivingEntity target) {
        Vec3 origin = entity.m_20182_();
        Vec3 targetVelocity = target.m_20184_();
        double currentDistance = Math.sqrt(entity.m_20280_(target));
        // First estimate from the current distance, used only to choose the lead; e.g. 6 blocks at
        // power 1.1 gives 6/1.1*1.15 ≈ 6.27, raised to 7 ticks, and a lead of 7*0.65 = 4.55 ticks.
        double firstPassAirTicks = Mth.m_14008_(currentDistance / Math.max(0.1D, this.launchPower) * 1.15D, MIN_AIR_TICKS, MAX_AIR_TICKS);
        double leadTicks = Mth.m_14008_(firstPassAirTicks * 0.65D, 0.0D, MAX_TARGET_LEAD_TICKS);
        // Only horizontal target motion is extrapolated; the target's current height is kept.
        Vec3 predictedPos = target.m_20182_().m_82520_(targetVelocity.f_82479_ * leadTicks, 0.0D, targetVelocity.f_82481_ * leadTicks);

        Vec3 horizontalDiff = new Vec3(predictedPos.f_82479_ - origin.f_82479_, 0.0D, predictedPos.f_82481_ - origin.f_82481_);
        double horizontalDistance = horizontalDiff.m_82553_();
        // With no horizontal offset there is no direction to normalize, so no plan.
        if (horizontalDistance < 0.001D) {
            return null;
        }

        // Recomputed from the predicted distance; e.g. 8 blocks at power 1.1 gives 8/1.1*1.15 ≈
        // 8.36 ticks and a speed of 8/8.36 ≈ 0.96, under the 1.21 cap.
        double airTicks = Mth.m_14008_(horizontalDistance / Math.max(0.1D, this.launchPower) * 1.15D, MIN_AIR_TICKS, MAX_AIR_TICKS);
        double horizontalSpeed = horizontalDistance / airTicks;
        // This can only trip when flight time hit the 18-tick bound, i.e. beyond about 18*1.21 ≈
        // 21.8 blocks at the default power.
        if (horizontalSpeed > this.launchPower * 1.1D) {
            return null;
        }

        Vec3 horizontalVelocity = horizontalDiff.m_82541_().m_82490_(horizontalSpeed);
        double dy = predictedPos.f_82480_ - origin.f_82480_;
        // Solves dy = v*t - g/2*t² for v at t = airTicks; e.g. dy 0 over 10 ticks gives (0 +
        // 0.04*100)/10 = 0.4, then bounded to launchHeight..0.72.
        double verticalVelocity = (dy + (GRAVITY_PER_TICK / 2.0D) * airTicks * airTicks) / airTicks;
        verticalVelocity = Mth.m_14008_(verticalVelocity, this.launchHeight, MAX_VERTICAL_SPEED);

        Vec3 launchVector = new Vec3(horizontalVelocity.f_82479_, verticalVelocity, horizontalVelocity.f_82481_);
        // Landing is checked at the predicted point, while the arc is traced from the bounded
        // velocity; both must pass.
        if (!isLandingSafe(level, entity, predictedPos) || !isArcClear(level, entity, launchVector, airTicks)) {
            return null;
        }

        return new LaunchPlan(launchVector, predictedPos, (int) Math.ceil(airTicks));
    }

    private static boolean isLandingSafe(ServerLevel level, LivingEntity entity, Vec3 landingPos) {
        // The entity's box moved to the landing point and shrunk by 0.05 on every side (m_82406_
        // deflates), so a box resting on the floor does not count as touching it.
        AABB landingBox = entity.m_20191_().m_82386_(landingPos.f_82479_ - entity.m_20185_(), landingPos.f_82480_ - entity.m_20186_(), landingPos.f_82481_ - entity.m_20189_()).m_82406_(0.05D);
        if (!level.m_45756_(entity, landingBox)) {
            return false;
        }
        // The support block is sampled 0.2 below the landing point, so a point resting on a block
        // top finds that block; the leap is refused when its m_60812_ shape is m_83281_.
        BlockPos supportPos = BlockPos.m_274561_(landingPos.f_82479_, landingPos.f_82480_ - 0.2D, landingPos.f_82481_);
        return !level.m_8055_(supportPos).m_60812_(level, supportPos).m_83281_();
    }

    private static boolean isArcClear(ServerLevel level, LivingEntity entity, Vec3 velocity, double airTicks) {
        // Samples 8 evenly spaced moments from airTicks/8 to the end; e.g. for 10 ticks at 1.25,
        // 2.5, … 10.
        for (int i = 1; i <= ARC_COLLISION_SAMPLES; i++) {
            double t = airTicks * i / (double) ARC_COLLISION_SAMPLES;
            // Continuous form of the same motion used in the vertical solve: horizontal v*t,
            // vertical v*t minus g/2*t².
            Vec3 samplePos = entity.m_20182_().m_82520_(velocity.f_82479_ * t, velocity.f_82480_ * t - (GRAVITY_PER_TICK / 2.0D) * t * t, velocity.f_82481_ * t);
            // Shifted and deflated the same way as the landing box.
            AABB sampleBox = entity.m_20191_().m_82386_(samplePos.f_82479_ - entity.m_20185_(), samplePos.f_82480_ - entity.m_20186_(), samplePos.f_82481_ - entity.m_20189_()).m_82406_(0.05D);
            if (!level.m_45756_(entity, sampleBox)) {
                return false;
            }
        }
        return true;
    }

    private static void lookAt(LivingEntity entity, Vec3 targetPos) {
        Vec3 direction = targetPos.m_82546_(entity.m_146892_());
        // Angles are converted from radians to degrees and passed through m_14175_; the -90 on yaw
        // makes a direction along +z give 0.
        float pitch = (float) Mth.m_14175_(-Mth.m_14136_(direction.f_82480_, direction.m_165924_()) * (180.0D / Math.PI));
        float yaw = (float) Mth.m_14175_(Mth.m_14136_(direction.f_82481_, direction.f_82479_) * (180.0D / Math.PI) - 90.0D);
        
        // The same yaw goes to all three yaw setters so they agree at launch.
        entity.m_146926_(pitch);
        entity.m_146922_(yaw);
        entity.m_5616_(yaw);
        entity.m_5618_(yaw);
    }
}
