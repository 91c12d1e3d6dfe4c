/*
 * Shared base for amphibious Zombie subclasses. It adds a 0.82-block melee leniency, rate-limited
 * step sounds chosen from three static DepthZombieStepSoundProfile records, server-side
 * out-of-combat regeneration with particles, and idle growls on their own cooldown. Swimming
 * hinges on amphibiousNavigation and searchingForLand: m_5844_ recomputes searchingForLand and the
 * navigation's direct-pursuit flag, wantsToSwim reads them, and both m_7023_ and the nested
 * DepthSwimMoveControl act on its answer. Damage taken or dealt through m_6469_ or m_7327_ resets
 * outOfCombatTicks, which m_8119_ counts back up before healing begins.
 */
package org.bridatro.feralzombie.common.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.FeralConfig;
import org.bridatro.feralzombie.common.ai.pathfinding.AmphibiousPathNavigation;
import org.bridatro.feralzombie.common.entity.animation.DepthZombieAnimationHelpers;
import org.bridatro.feralzombie.compat.TaczCompat;

/**
 * Base class for amphibious zombies.
 * <p>
 * Provides shared combat, step and idle sounds, out-of-combat regeneration and swim movement.
 */
public abstract class DepthZombieEntity extends Zombie {

    /**
     * Extra melee allowance used by m_217066_; only the derived ..._SQR value below is ever added
     * to the reach check.
     */
    private static final double MELEE_RANGE_LENIENCY_BLOCKS = 0.82;
    private static final double MELEE_RANGE_LENIENCY_BLOCKS_SQR = Mth.m_144952_(MELEE_RANGE_LENIENCY_BLOCKS);
    /**
     * Reference for getDepthZombieStepSoundSpeedScale: a squared horizontal speed of 0.0064 (a
     * speed of 0.08) gives a scale of exactly 1.0.
     */
    private static final double DEFAULT_STEP_REFERENCE_SPEED_SQR = 0.0064;

    /**
     * While null, wantsToSwim returns false, m_5844_ skips all swim bookkeeping, and
     * DepthSwimMoveControl treats direct water pursuit as off.
     */
    protected AmphibiousPathNavigation amphibiousNavigation;
    /**
     * Recomputed by m_5844_ on the server. While true, wantsToSwim returns true outright, and the
     * move control adds lift and can steer toward one block below m_5736_.
     */
    protected boolean searchingForLand;

    /** Ticks since the zombie last took damage or dealt damage. Used for out-of-combat healing. */
    private int outOfCombatTicks;

    /** Ticks until the next gait step sound may play (independent of walk animation timers). */
    private int depthZombieStepSoundCooldown;

    /** Ticks until the next idle growl. */
    private int idleGrowlCooldown;

    /**
     * When the tacz mod is loaded, TaczCompat may adjust this entity. The first idle growl is then
     * scheduled 40 ticks plus an m_188503_(120) offset away.
     */
    protected DepthZombieEntity(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        if (ModList.get().isLoaded("tacz")) {
            TaczCompat.applyResistances(this);
        }
        this.m_274367_(1.0F);
        this.idleGrowlCooldown = 40 + this.f_19796_.m_188503_(120);
    }

    /**
     * Whatever this returns is the sound tickIdleGrowlSound plays; a null return skips the sound
     * but still resets the growl cooldown.
     */
    @Nullable
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12598_;
    }

    /**
     * After the superclass call, the server side pushes the next idle growl 120 ticks plus an
     * m_188503_(220) offset away, so tickIdleGrowlSound does not repeat it soon after.
     */
    @Override
    public void m_8032_() {
        super.m_8032_();
        if (!this.m_9236_().f_46443_) {
            this.idleGrowlCooldown = 120 + this.f_19796_.m_188503_(220);
        }
    }

    /**
     * Accepts the target when the superclass check passes. Otherwise it compares m_20280_ with
     * m_142593_ plus the leniency square, 0.82 * 0.82 = 0.6724. For example, a reach value of 4.0
     * becomes a cutoff of 4.6724.
     */
    @Override
    public boolean m_217066_(LivingEntity target) {
        if (super.m_217066_(target)) {
            return true;
        }
        return this.m_20280_(target) <= this.m_142593_(target) + MELEE_RANGE_LENIENCY_BLOCKS_SQR;
    }

    /**
     * Public so other classes can trigger SoundEvents.f_12599_ at volume 0.5 and pitch 1.0.
     */
    public void playMeleeAttackSound() {
        this.m_5496_(SoundEvents.f_12599_, 0.5F, 1.0F);
    }

    /**
     * Plays a gait step sound chosen by the active {@link DepthZombieStepAnimation}, rate-limited by a cooldown.
     */
    protected void m_7355_(BlockPos pos, BlockState blockState) {
        // Blocks for which m_278721_ holds produce no step sound at all, before the profile or
        // cooldown is consulted.
        if (blockState.m_278721_()) {
            return;
        }
        DepthZombieStepAnimation animation = this.getDepthZombieStepAnimation();
        DepthZombieStepSoundProfile profile = this.getDepthZombieStepSoundProfile(animation);
        // NONE maps to a null profile, so an override of getDepthZombieStepAnimation can mute
        // steps by returning NONE.
        if (profile == null) {
            return;
        }
        // Calls made during the cooldown are dropped, not queued; m_8119_ decrements the cooldown
        // by one per call.
        if (this.depthZombieStepSoundCooldown > 0) {
            return;
        }
        float speedScale = this.getDepthZombieStepSoundSpeedScale(animation);
        float volume = profile.scaledVolume(speedScale);
        float pitch = profile.scaledPitch(speedScale);
        // Example for RUN at speed scale 1.5: the volume is 0.24 * (1 + 0.5 * 0.25) = 0.27 and the
        // pitch is 1.08 * (1 + 0.5 * 0.18) = 1.1772.
        this.m_5496_(profile.sound(), volume, pitch);
        this.depthZombieStepSoundCooldown = this.getDepthZombieStepSoundCooldownTicks(profile, speedScale);
    }

    /**
     * Context used to select walk vs run vs crawl tempo for gait SFX. Default is the walking baseline.
     */
    protected DepthZombieStepAnimation getDepthZombieStepAnimation() {
        return DepthZombieStepAnimation.WALK;
    }

    /**
     * Selects one of the three shared static profiles. An override can supply a different profile
     * for a tempo.
     */
    protected DepthZombieStepSoundProfile getDepthZombieStepSoundProfile(DepthZombieStepAnimation animation) {
        return switch (animation) {
            case WALK -> WALK_STEP_SOUND;
            case RUN -> RUN_STEP_SOUND;
            case CRAWL -> CRAWL_STEP_SOUND;
            case NONE -> null;
        };
    }

    protected float getDepthZombieStepSoundSpeedScale(DepthZombieStepAnimation animation) {
        double speedSqr = DepthZombieAnimationHelpers.horizontalSpeedSqrForAnimation(this);
        // A squared speed of 1.0E-6 or less returns the neutral 1.0 rather than the 0.65 floor, so
        // a standing zombie uses base volume and pitch.
        if (speedSqr <= 1.0E-6) {
            return 1.0F;
        }
        // Takes the ratio to the 0.08 reference speed, clamped to 0.65..1.8. For example, speedSqr
        // 0.0144 gives sqrt(2.25) = 1.5, and 0.04 gives 2.5, which is capped at 1.8.
        return (float) Mth.m_14008_(Math.sqrt(speedSqr / DEFAULT_STEP_REFERENCE_SPEED_SQR), 0.65, 1.8);
    }

    private int getDepthZombieStepSoundCooldownTicks(DepthZombieStepSoundProfile profile, float speedScale) {
        // When max is not above min, min is used as a fixed cooldown instead of an inverted
        // interpolation.
        if (profile.maxCooldownTicks() <= profile.minCooldownTicks()) {
            return profile.minCooldownTicks();
        }

        // Maps the 0.65..1.8 speed-scale range onto 0..1 (1.15 is the range's width), so a faster
        // gait gives a larger amount.
        float speedAmount = Mth.m_14036_((speedScale - 0.65F) / 1.15F, 0.0F, 1.0F);
        // Interpolates from max at the slowest scale to min at the fastest, then rounds. For CRAWL
        // (4..7) at scale 1.0, the amount is 0.304, giving 7 - 0.304 * 3 = 6.09, which rounds to
        // 6.
        return Math.round(Mth.m_14179_(speedAmount, profile.maxCooldownTicks(), profile.minCooldownTicks()));
    }

    public boolean m_7593_() {
        return false;
    }

    /**
     * Always passes false to the superclass, whatever value is requested.
     */
    @Override
    public void m_6863_(boolean baby) {
        super.m_6863_(false);
    }

    public boolean m_6162_() {
        return false;
    }

    /**
     * Does not call the superclass version. After m_7572_, it rolls config-scaled attribute
     * bonuses; each of the first two is skipped when its config maximum is zero or less.
     */
    protected void m_34339_(float difficulty) {
        this.m_7572_();

        double kbMax = FeralConfig.depthKnockbackResistanceBonusMax();
        if (kbMax > 0.0) {
            // Adds a random roll times kbMax. For example, a roll of 0.4 with kbMax 0.5 adds 0.2.
            this.m_21051_(Attributes.f_22278_)
                    .m_22125_(new AttributeModifier("Random spawn bonus", this.f_19796_.m_188500_() * kbMax, AttributeModifier.Operation.ADDITION));
        }

        double followRangeMax = FeralConfig.depthFollowRangeBonusMax();
        if (followRangeMax > 0.0) {
            double followRangeBonus = this.f_19796_.m_188500_() * followRangeMax * difficulty;
            // The multiplier applies only above 1.0. For example, roll 0.5, maximum 4.0 and
            // difficulty 0.8 give 1.6, which is applied, while the same roll at difficulty 0.4
            // gives 0.8 and adds nothing.
            if (followRangeBonus > 1.0) {
                this.m_21051_(Attributes.f_22277_)
                        .m_22125_(new AttributeModifier("Random zombie-spawn bonus", followRangeBonus, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }

        double leaderChance = FeralConfig.depthLeaderChanceScale();
        // The leader threshold grows linearly with difficulty; difficulty 0.5 and scale 0.1 give a
        // threshold of 0.05. A leader's additions are a roll * 0.25 + 0.5 and a roll * 3 + 1
        // multiplier term.
        if (this.f_19796_.m_188501_() < difficulty * leaderChance) {
            this.m_21051_(Attributes.f_22287_).m_22125_(
                    new AttributeModifier("Leader zombie bonus", this.f_19796_.m_188500_() * 0.25 + 0.5, AttributeModifier.Operation.ADDITION)
            );
            this.m_21051_(Attributes.f_22276_).m_22125_(
                    new AttributeModifier("Leader zombie bonus", this.f_19796_.m_188500_() * 3.0 + 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL)
            );
            this.m_34336_(this.m_7586_());
        }
    }

    /**
     * Always true while searching for land. With a target, it is true when either side m_20069_.
     * Without a target, it is true only while m_20069_ holds and m_20186_ is more than 2 under
     * m_5736_.
     */
    protected boolean wantsToSwim() {
        if (this.amphibiousNavigation == null) {
            return false;
        }
        if (this.searchingForLand) {
            return true;
        }
        LivingEntity target = this.m_5448_();
        if (target != null) {
            return this.m_20069_() || target.m_20069_();
        }
        return this.m_20069_() && this.m_20186_() < this.m_9236_().m_5736_() - 2;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Combat activity is marked only when the superclass returns true, so a rejected hit does
        // not delay regeneration.
        boolean wasHurt = super.m_6469_(source, amount);
        if (wasHurt) {
            this.markRegenerationCombatActivity();
        }
        return wasHurt;
    }

    /**
     * As with m_6469_, a successful hit resets the regeneration counter, so healing waits until
     * the zombie neither takes nor deals hits.
     */
    @Override
    public boolean m_7327_(Entity target) {
        boolean hitTarget = super.m_7327_(target);
        if (hitTarget) {
            this.markRegenerationCombatActivity();
        }
        return hitTarget;
    }

    @Override
    public void m_7023_(Vec3 travelVector) {
        // Where m_6109_ holds and swimming is wanted in water, the superclass travel is bypassed.
        // Input is applied with a 0.01 factor, the entity moves by its current motion, and motion
        // decays by 0.92 per call; after 10 calls without input, about 43% remains.
        if (this.m_6109_() && this.m_20069_() && this.wantsToSwim()) {
            this.m_19920_(0.01F, travelVector);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.92));
            return;
        }
        super.m_7023_(travelVector);
    }

    public boolean m_6063_() {
        return false;
    }

    /**
     * The value of canSwim reads the previous searchingForLand through wantsToSwim, so once
     * land-searching starts it keeps itself alive while in water. The searchingForLand expression
     * reduces to: in water and swimming, and either the target is out of water, or there is no
     * target and the zombie is more than 2 under m_5736_.
     */
    public void m_5844_() {
        if (!this.m_9236_().f_46443_ && this.amphibiousNavigation != null) {
            boolean canSwim = this.m_21515_() && this.wantsToSwim();
            boolean inWater = this.m_20069_();
            this.m_20282_(inWater && canSwim);
            LivingEntity target = this.m_5448_();
            boolean targetOnLand = target != null && !target.m_20069_();
            this.searchingForLand = inWater && canSwim
                    && (targetOnLand || (this.m_20186_() < this.m_9236_().m_5736_() - 2 && (target == null || !target.m_20069_())));
            // Direct water pursuit switches off as soon as the zombie leaves the water or stops
            // wanting to swim.
            this.amphibiousNavigation.setDirectWaterPursuit(inWater && canSwim);
        }
    }

    @Override
    public void m_8119_() {
        // Decremented before super runs, and never below zero.
        if (this.depthZombieStepSoundCooldown > 0) {
            this.depthZombieStepSoundCooldown--;
        }
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            tickOutOfCombatRegeneration();
            this.tickIdleGrowlSound();
        }
        // Whenever m_20202_ is a Boat, m_8127_ is called and the boat receives 50.0 through
        // m_6469_, from a source made by m_269291_().m_269333_(this).
        if (this.m_20202_() instanceof Boat boat) {
            this.m_8127_();
            boat.m_6469_(this.m_269291_().m_269333_(this), 50.0F);
        }
    }

    private void tickOutOfCombatRegeneration() {
        if (this.m_21224_()) {
            return; // Dead zombies don't heal.
        }

        int delayTicks = FeralConfig.depthRegenerationDelayTicks();
        double healthPerSecond = FeralConfig.depthRegenerationHealthPerSecond();
        // While regeneration is disabled, the counter still advances but is capped at max(delay,
        // 0). With delay 100 it rests at 100, so healing starts at once if the rate later becomes
        // positive.
        if (delayTicks < 0 || healthPerSecond <= 0.0) {
            this.outOfCombatTicks = Math.min(this.outOfCombatTicks + 1, Math.max(delayTicks, 0));
            return; // Negative delay or non-positive rate disables regeneration.
        }
        // At full health the counter still climbs to the delay, so health lost without a combat
        // reset is healed with no fresh wait.
        if (this.m_21223_() >= this.m_21233_()) {
            this.outOfCombatTicks = Math.min(this.outOfCombatTicks + 1, Math.max(delayTicks, 0));
            return;
        }

        // For example, a delay of 60 means 60 qualifying calls after the last reset before the
        // first heal.
        if (this.outOfCombatTicks < delayTicks) {
            this.outOfCombatTicks++;
            return;
        }

        float healthBefore = this.m_21223_();
        // Passes healthPerSecond / 20 to m_5634_ each call; 2.0 per second becomes 0.1.
        this.m_5634_((float) (healthPerSecond / 20.0));
        // Particles appear only when health actually rose, so a capped or blocked heal shows
        // nothing.
        if (this.m_21223_() > healthBefore) {
            this.spawnRegenerationSteam();
        }
    }

    protected void markRegenerationCombatActivity() {
        this.outOfCombatTicks = 0;
    }

    private void spawnRegenerationSteam() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Only calls where f_19797_ is a multiple of 4 emit particles, so one regenerating call in
        // four shows steam.
        if (this.f_19797_ % 4 != 0) {
            return;
        }

        // Particles are centred at 55% of m_20206_ above m_20186_, with spread taken from m_20205_
        // and m_20206_: 3 of the first type at speed 0.01 and 5 of the second at 0.02.
        double y = this.m_20186_() + this.m_20206_() * 0.55;
        serverLevel.m_8767_(ParticleTypes.f_123777_, this.m_20185_(), y, this.m_20189_(),
                3, this.m_20205_() * 0.35, this.m_20206_() * 0.25, this.m_20205_() * 0.35, 0.01);
        serverLevel.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), y, this.m_20189_(),
                5, this.m_20205_() * 0.4, this.m_20206_() * 0.3, this.m_20205_() * 0.4, 0.02);
    }

    /**
     * Any one of the three counts: an m_5448_ target, a BrainUtils target, or a
     * MemoryModuleType.f_26372_ memory.
     */
    protected boolean isInCombat() {
        return this.m_5448_() != null
                || BrainUtils.getTargetOfEntity(this) != null
                || BrainUtils.hasMemory(this, MemoryModuleType.f_26372_);
    }

    private void tickIdleGrowlSound() {
        if (this.m_20067_()) {
            return; // Silent entities should never emit ambient growls.
        }

        // In combat the countdown is frozen. If it had run out, it is refilled to 60 ticks plus an
        // m_188503_(120) offset, so a growl cannot fire the instant combat ends.
        if (this.isInCombat()) {
            if (this.idleGrowlCooldown <= 0) {
                this.idleGrowlCooldown = 60 + this.f_19796_.m_188503_(120);
            }
            return;
        }

        if (this.idleGrowlCooldown > 0) {
            this.idleGrowlCooldown--;
            return;
        }

        SoundEvent ambient = this.m_7515_();
        if (ambient != null) {
            this.m_5496_(ambient, this.m_6121_(), this.m_6100_());
        }
        // The next growl comes 140 ticks plus an m_188503_(260) offset later.
        this.idleGrowlCooldown = 140 + this.f_19796_.m_188503_(260);
        this.f_21363_ = -this.m_8100_();
    }

    protected void spawnDepthReinforcements() {
        // Empty by default; subclasses may override.
    }

    /**
     * All three profiles share SoundEvents.f_12614_. WALK uses volume 0.15, pitch 1.0, speed
     * weights 0.18 and 0.12, and 2 to 4 ticks between steps.
     */
    private static final DepthZombieStepSoundProfile WALK_STEP_SOUND = new DepthZombieStepSoundProfile(
            SoundEvents.f_12614_,
            0.15F,
            1.0F,
            0.18F,
            0.12F,
            2,
            4
    );

    /**
     * RUN is louder and higher (0.24, 1.08), has stronger speed weights, and waits only 1 to 2
     * ticks between steps.
     */
    private static final DepthZombieStepSoundProfile RUN_STEP_SOUND = new DepthZombieStepSoundProfile(
            SoundEvents.f_12614_,
            0.24F,
            1.08F,
            0.25F,
            0.18F,
            1,
            2
    );

    /**
     * CRAWL is quieter and lower (0.09, 0.72), has weak speed weights, and waits 4 to 7 ticks
     * between steps.
     */
    private static final DepthZombieStepSoundProfile CRAWL_STEP_SOUND = new DepthZombieStepSoundProfile(
            SoundEvents.f_12614_,
            0.09F,
            0.72F,
            0.12F,
            0.08F,
            4,
            7
    );

    /**
     * The base getDepthZombieStepAnimation always returns WALK; NONE, RUN and CRAWL take effect
     * only through overrides.
     */
    protected enum DepthZombieStepAnimation {
        NONE,
        WALK,
        RUN,
        CRAWL
    }

    /**
     * minCooldownTicks applies at the fastest speed scale and maxCooldownTicks at the slowest. The
     * weights set how far a speed scale away from 1.0 moves volume and pitch.
     */
    protected record DepthZombieStepSoundProfile(
            SoundEvent sound,
            float baseVolume,
            float basePitch,
            float volumeSpeedWeight,
            float pitchSpeedWeight,
            int minCooldownTicks,
            int maxCooldownTicks
    ) {
        private float scaledVolume(float speedScale) {
            float speedOffset = speedScale - 1.0F;
            // The multiplier is clamped to 0.55..1.6. With the base speed scale and the three
            // built-in profiles it stays within 0.9125..1.2, so the clamp is not reached.
            return this.baseVolume * Mth.m_14036_(1.0F + speedOffset * this.volumeSpeedWeight, 0.55F, 1.6F);
        }

        private float scaledPitch(float speedScale) {
            float speedOffset = speedScale - 1.0F;
            // For example, WALK at the 1.8 cap gives 1.0 * (1 + 0.8 * 0.12) = 1.096.
            return this.basePitch * Mth.m_14036_(1.0F + speedOffset * this.pitchSpeedWeight, 0.65F, 1.85F);
        }
    }

    /**
     * Swim movement control used when pursuing targets in open water.
     */
    protected static class DepthSwimMoveControl extends MoveControl {
        /**
         * Number of damping ticks applied on a climbable without a move order; after these, the
         * normal swim or walk branches run.
         */
        private static final int CLIMB_HOLD_DAMPEN_TICKS = 5;
        /** Vertical speed on climbable blocks. */
        private static final double CLIMB_UPWARD_MOTION = 0.22;

        /**
         * Held as the concrete type so the control can read amphibiousNavigation, searchingForLand
         * and wantsToSwim directly.
         */
        private final DepthZombieEntity zombie;
        /**
         * Reset to 0 whenever a move order is handled on a climbable, or whenever the zombie is
         * off one.
         */
        private int climbHoldTicks;

        public DepthSwimMoveControl(DepthZombieEntity zombie) {
            super(zombie);
            this.zombie = zombie;
        }

        /**
         * A squared distance of 0.36 means a swim target counts as reached within 0.6 blocks.
         */
        private static final double STOP_DISTANCE_SQR = 0.36;
        /**
         * Under 1.8 blocks, the desired speed shrinks in proportion to distance, with a floor of
         * 35%.
         */
        private static final double SLOWDOWN_DISTANCE = 1.8;
        private static final double HORIZONTAL_ACCEL = 0.055;
        private static final double VERTICAL_ACCEL = 0.06;
        /**
         * Each call, the new velocity is the old velocity plus acceleration, then multiplied by
         * the matching drag.
         */
        private static final double HORIZONTAL_DRAG = 0.92;
        private static final double VERTICAL_DRAG = 0.93;
        /**
         * Horizontal speed is capped at 1.25 times the desired speed, but never below 0.08.
         */
        private static final double MAX_HORIZONTAL_SPEED_FACTOR = 1.25;

        /**
         * Climbables are handled first. Next comes water swimming, when wantsToSwim and m_20069_
         * both hold. Otherwise, when m_20096_ is false, a -0.008 vertical nudge is added before
         * the superclass move logic.
         */
        @Override
        public void m_8126_() {
            LivingEntity target = this.zombie.m_5448_();

            boolean directWaterPursuit = this.zombie.amphibiousNavigation != null
                    && this.zombie.amphibiousNavigation.isDirectWaterPursuit();

            // A move order on a climbable is handled entirely by tickClimbing. Without one,
            // damping runs for up to five ticks, then control falls through to the branches below.
            if (isOnClimbable()) {
                if (this.f_24981_ == MoveControl.Operation.MOVE_TO) {
                    this.climbHoldTicks = 0;
                    this.tickClimbing();
                    return;
                }
                if (this.climbHoldTicks < CLIMB_HOLD_DAMPEN_TICKS) {
                    // Without a move order, briefly damp motion so it does not slip off the climbable.
                    this.climbHoldTicks++;
                    Vec3 motion = this.zombie.m_20184_();
                    this.zombie.m_20334_(motion.f_82479_ * 0.5, 0.0, motion.f_82481_ * 0.5);
                    this.zombie.m_21564_(0.0F);
                    this.zombie.m_7910_(0.0F);
                    this.zombie.f_19789_ = 0.0F;
                    return;
                }
            } else {
                this.climbHoldTicks = 0;
            }

            if (this.zombie.wantsToSwim() && this.zombie.m_20069_()) {
                // Because && binds tighter than ||, a land search adds the 0.03 lift even when
                // there is no target.
                if (target != null && target.m_20186_() > this.zombie.m_20186_() || this.zombie.searchingForLand) {
                    this.zombie.m_20256_(this.zombie.m_20184_().m_82520_(0.0, 0.03, 0.0));
                }

                // When searching for land while f_19862_ is set, an extra push of 0.035 along
                // m_20154_ and 0.09 upward is added.
                if (this.zombie.searchingForLand && this.zombie.f_19862_) {
                    Vec3 look = this.zombie.m_20154_();
                    this.zombie.m_20256_(this.zombie.m_20184_().m_82520_(
                            look.f_82479_ * 0.035,
                            0.09,
                            look.f_82481_ * 0.035));
                }

                double wantedX = this.f_24975_;
                double wantedY = this.f_24976_;
                double wantedZ = this.f_24977_;
                // A move order counts only if the operation is MOVE_TO and m_26571_ is false on
                // the navigation from m_21573_.
                boolean hasMoveOrder = this.f_24981_ == MoveControl.Operation.MOVE_TO && !this.zombie.m_21573_().m_26571_();

                // In direct water pursuit, chase the target continuously.
                if (directWaterPursuit && target != null) {
                    wantedX = target.m_20185_();
                    wantedY = target.m_20186_();
                    wantedZ = target.m_20189_();
                    hasMoveOrder = true;
                }

                // Without a move order, the zombie heads for the target. With no target and no
                // land search, it stops, nudging up 0.03 only when m_20096_ or f_19862_ holds. A
                // land search aims straight up at one below m_5736_.
                if (!hasMoveOrder) {
                    if (target != null) {
                        wantedX = target.m_20185_();
                        wantedY = target.m_20186_();
                        wantedZ = target.m_20189_();
                    } else {
                        if (!this.zombie.searchingForLand) {
                            if (this.zombie.m_20096_() || this.zombie.f_19862_) {
                                this.zombie.m_20256_(this.zombie.m_20184_().m_82520_(0.0, 0.03, 0.0));
                            }
                            this.zombie.m_7910_(0.0F);
                            return;
                        }
                        wantedX = this.zombie.m_20185_();
                        wantedY = this.zombie.m_9236_().m_5736_() - 1;
                        wantedZ = this.zombie.m_20189_();
                    }
                }

                double dx = wantedX - this.zombie.m_20185_();
                double dy = wantedY - this.zombie.m_20186_();
                double dz = wantedZ - this.zombie.m_20189_();
                double distanceSqr = dx * dx + dy * dy + dz * dz;

                // Inside 0.6 blocks, the drive speed is set to zero and 65% of the current motion
                // is kept.
                if (distanceSqr < STOP_DISTANCE_SQR) {
                    this.zombie.m_7910_(0.0F);
                    this.zombie.m_20256_(this.zombie.m_20184_().m_82490_(0.65));
                    return;
                }

                double distance = Math.sqrt(distanceSqr);

                // atan2 converted to degrees, minus 90, gives the yaw toward the goal. m_24991_
                // turns from the current yaw with a 90-degree limit.
                float yaw = (float)(Mth.m_14136_(dz, dx) * 57.29577951308232) - 90.0F;
                this.zombie.m_146922_(this.m_24991_(this.zombie.m_146908_(), yaw, 90.0F));
                this.zombie.f_20883_ = this.zombie.m_146908_();

                // For example, with f_24978_ 1.0 and an attribute value of 0.23, the desired speed
                // is 0.2576. At 0.9 blocks the distance scale is 0.5, giving 0.1288.
                float desiredSpeed = (float)(this.f_24978_ * this.zombie.m_21133_(Attributes.f_22279_) * 1.12F);
                float distanceScale = (float) Mth.m_14008_(distance / SLOWDOWN_DISTANCE, 0.35, 1.0);
                desiredSpeed *= distanceScale;

                // Speed moves 20% of the way toward the desired value on each call. From 0 toward
                // 0.1288, the first step reaches about 0.0258.
                float lerpedSpeed = Mth.m_14179_(0.2F, this.zombie.m_6113_(), desiredSpeed);
                this.zombie.m_7910_(lerpedSpeed);

                double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
                // Direction is normalised in the horizontal plane, so height difference does not
                // slow horizontal travel. Directly above or below the goal, both components fall
                // back to 0.
                double dirX = horizontalDistance > 1.0E-5 ? dx / horizontalDistance : 0.0;
                double dirZ = horizontalDistance > 1.0E-5 ? dz / horizontalDistance : 0.0;
                // The vertical component is dy over the 3D distance, clamped to -1..1; the divisor
                // is floored at 1.0E-5 to avoid dividing by zero.
                double dirY = Mth.m_14008_(dy / Math.max(distance, 1.0E-5), -1.0, 1.0);

                Vec3 current = this.zombie.m_20184_();
                // For example, from rest moving along +X at lerped speed 0.1, the new X velocity
                // is (0 + 0.1 * 0.055) * 0.92 = 0.00506.
                double nextX = (current.f_82479_ + dirX * lerpedSpeed * HORIZONTAL_ACCEL) * HORIZONTAL_DRAG;
                double nextZ = (current.f_82481_ + dirZ * lerpedSpeed * HORIZONTAL_ACCEL) * HORIZONTAL_DRAG;
                double nextY = (current.f_82480_ + dirY * lerpedSpeed * VERTICAL_ACCEL) * VERTICAL_DRAG;

                double horizontalSpeed = Math.sqrt(nextX * nextX + nextZ * nextZ);
                // Only X and Z are rescaled, which keeps the heading. Vertical speed is not capped
                // here.
                double maxHorizontalSpeed = Math.max(0.08, desiredSpeed * MAX_HORIZONTAL_SPEED_FACTOR);
                if (horizontalSpeed > maxHorizontalSpeed) {
                    double scale = maxHorizontalSpeed / horizontalSpeed;
                    nextX *= scale;
                    nextZ *= scale;
                }

                this.zombie.m_20334_(nextX, nextY, nextZ);
            } else {
                if (!this.zombie.m_20096_()) {
                    this.zombie.m_20256_(this.zombie.m_20184_().m_82520_(0.0, -0.008, 0.0));
                }
                super.m_8126_();
            }
        }

        /** True when the zombie is climbing or standing in a climbable block. */
        private boolean isOnClimbable() {
            return this.zombie.m_6147_() || this.zombie.m_9236_().m_8055_(this.zombie.m_20183_()).m_204336_(BlockTags.f_13082_);
        }

        private void tickClimbing() {
            // Switching to WAIT consumes the move order, so each MOVE_TO drives one climbing step.
            this.f_24981_ = MoveControl.Operation.WAIT;
            double dx = this.f_24975_ - this.zombie.m_20185_();
            double dy = this.f_24976_ - this.zombie.m_20186_();
            double dz = this.f_24977_ - this.zombie.m_20189_();
            double distSq = dx * dx + dy * dy + dz * dz;
            // Within 0.0005 blocks (the square of 0.0005 is 2.5E-7), all motion and inputs are
            // zeroed.
            if (distSq < 2.500000277905201E-7) {
                this.zombie.m_21564_(0.0F);
                this.zombie.m_7910_(0.0F);
                this.zombie.m_20256_(Vec3.f_82478_);
                this.zombie.f_19789_ = 0.0F;
                return;
            }

            BlockPos climbPos = this.zombie.m_20183_();
            BlockPos wantedBlock = BlockPos.m_274561_(this.f_24975_, this.f_24976_, this.f_24977_);
            boolean wantedIsClimbable = this.zombie.m_9236_().m_8055_(wantedBlock).m_204336_(BlockTags.f_13082_);
            int mobBlockY = this.zombie.m_146904_();
            int wantedBlockY = wantedBlock.m_123342_();
            // Direction is decided by whole block rows. The zombie climbs up whenever the wanted
            // row is higher, and down only when the wanted block is lower and in
            // BlockTags.f_13082_; otherwise it steps off.
            boolean shouldClimbUp = mobBlockY < wantedBlockY;
            boolean shouldClimbDown = mobBlockY > wantedBlockY && wantedIsClimbable;

            float targetYaw = (float)(Mth.m_14136_(dz, dx) * 57.29577951308232) - 90.0F;
            this.zombie.m_146922_(this.m_24991_(this.zombie.m_146908_(), targetYaw, 90.0F));
            this.zombie.f_20883_ = this.zombie.m_146908_();

            // The centre of the current block column at its base. Each tick, the climb branches
            // pull the zombie 20% of its offset toward this point.
            Vec3 anchor = new Vec3(climbPos.m_123341_() + 0.5, climbPos.m_123342_(), climbPos.m_123343_() + 0.5);

            if (shouldClimbUp) {
                // At the top of the climbable: step off and give a small upward push.
                boolean atLadderTop = this.zombie.m_9236_().m_8055_(climbPos).m_204336_(BlockTags.f_13082_)
                        && !this.zombie.m_9236_().m_8055_(climbPos.m_7494_()).m_204336_(BlockTags.f_13082_);
                if (atLadderTop) {
                    stepOffClimbable(dx, dz, wantedBlockY);
                    // After stepOffClimbable repositions the zombie through m_6034_, motion is
                    // replaced with a 0.05 lift.
                    this.zombie.m_20334_(0.0, 0.05, 0.0);
                } else {
                    double pullX = (anchor.f_82479_ - this.zombie.m_20185_()) * 0.2;
                    double pullZ = (anchor.f_82481_ - this.zombie.m_20189_()) * 0.2;
                    this.zombie.m_20334_(pullX, CLIMB_UPWARD_MOTION, pullZ);
                }
            } else if (shouldClimbDown) {
                double pullX = (anchor.f_82479_ - this.zombie.m_20185_()) * 0.2;
                double pullZ = (anchor.f_82481_ - this.zombie.m_20189_()) * 0.2;
                this.zombie.m_20334_(pullX, -CLIMB_UPWARD_MOTION, pullZ);
            } else {
                stepOffClimbable(dx, dz, wantedBlockY);
                this.zombie.m_20256_(Vec3.f_82478_);
            }

            // These flags and inputs are set the same way after every climbing step, so only the
            // velocity chosen above moves the zombie.
            this.zombie.f_19812_ = true;
            this.zombie.m_7910_(0.0F);
            this.zombie.m_21564_(0.0F);
            this.zombie.m_21570_(0.0F);
            this.zombie.f_19789_ = 0.0F;
        }

        /**
         * Moves at most 0.25 horizontally toward the wanted point. A 2-block offset moves 0.25
         * along it, and a 0.1 offset moves the full 0.1. Offsets of 0.01 or less leave X and Z
         * unchanged.
         */
        private void stepOffClimbable(double dx, double dz, int wantedBlockY) {
            double horizontalLength = Math.sqrt(dx * dx + dz * dz);
            double nextX = this.zombie.m_20185_();
            double nextZ = this.zombie.m_20189_();
            if (horizontalLength > 0.01) {
                double move = Math.min(0.25, horizontalLength);
                nextX += dx / horizontalLength * move;
                nextZ += dz / horizontalLength * move;
            }
            double nextY = this.zombie.m_20186_();
            // Rises only when m_146904_ is below the wanted row, by at most 0.3 and only up to
            // 0.05 above that row's base. For example, at y 63.9, with m_146904_ at 63 and wanted
            // row 64, it rises 0.15.
            if (this.zombie.m_146904_() < wantedBlockY) {
                nextY += Math.min(0.3, Math.max(0, wantedBlockY + 0.05 - this.zombie.m_20186_()));
            }
            this.zombie.m_6034_(nextX, nextY, nextZ);
        }
    }
}
