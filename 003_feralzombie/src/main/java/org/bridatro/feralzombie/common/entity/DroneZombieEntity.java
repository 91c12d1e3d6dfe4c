/*
 * Defines a zombie that swims, fights with SmartBrainLib behaviours and plays GeckoLib animations
 * layered over separate movement, attack and hurt controllers. On each server tick the brain runs
 * and a synced aggro flag is refreshed from the current target and memory. When the main hand
 * swings on the server, the mob alternates between two attack animations and rolls fresh timing
 * jitter. The melee behaviour then reads that jitter back through lambdas to size the attack
 * interval and hit delay. Movement animation, animation speed and step sounds all classify the
 * mob's squared horizontal speed against the same two thresholds from the layered profile.
 */
package org.bridatro.feralzombie.common.entity;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Turtle;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.SmartBrainProvider;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetWalkTargetToAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.InvalidateAttackTarget;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.HurtBySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyLivingEntitySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyPlayersSensor;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.FeralConfig;
import org.bridatro.feralzombie.common.ai.behavior.AntiPillarLeap;
import org.bridatro.feralzombie.common.ai.behavior.DepthZombieBrainPresets;
import org.bridatro.feralzombie.common.ai.behavior.ExtendedAnimatableMeleeAttack;
import org.bridatro.feralzombie.common.ai.behavior.LaunchAtTarget;
import org.bridatro.feralzombie.common.ai.behavior.MomentumChase;
import org.bridatro.feralzombie.common.ai.pathfinding.AmphibiousPathNavigation;
import org.bridatro.feralzombie.common.ai.sensor.PlayerLookingWithTaggedItemSensor;
import org.bridatro.feralzombie.common.entity.animation.DepthZombieAnimationHelpers;
import org.bridatro.feralzombie.common.entity.animation.DepthZombieLayeredAnimationProfile;
import org.bridatro.feralzombie.common.entity.combat.DepthZombieAttackProfile;
import org.bridatro.feralzombie.common.entity.combat.DepthZombieAttackTiming;
import org.bridatro.feralzombie.common.register.FeralMobEffects;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Drone Zombie: swimming melee zombie with animations and melee-hit panic effect. */
public class DroneZombieEntity extends DepthZombieEntity implements SmartBrainOwner<DroneZombieEntity>, GeoEntity {

    /**
     * Names the four animation controllers and three triggers used below; its two trailing doubles
     * are the idle and run thresholds that isMoving, isRunningMovement and
     * getDepthZombieStepAnimation compare against squared horizontal speed.
     */
    private static final DepthZombieLayeredAnimationProfile LAYERED_ANIMATION_PROFILE =
            new DepthZombieLayeredAnimationProfile(
                    "movement_controller",
                    "attack_controller",
                    "run_legs_controller",
                    "hurt_controller",
                    "attack_1",
                    "attack_2",
                    "hurt",
                    0.00002D,
                    0.0064D);

    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK_ANIMATION = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation RUN_ANIMATION = RawAnimation.begin().thenLoop("run");
    /**
     * The attack and hurt clips use thenPlay rather than thenLoop, so each trigger plays the clip
     * once on a controller whose predicate otherwise returns STOP.
     */
    private static final RawAnimation ATTACK_1_ANIMATION = RawAnimation.begin()
            .thenPlay(LAYERED_ANIMATION_PROFILE.attack1Trigger());
    private static final RawAnimation ATTACK_2_ANIMATION = RawAnimation.begin()
            .thenPlay(LAYERED_ANIMATION_PROFILE.attack2Trigger());
    private static final RawAnimation HURT_ANIMATION = RawAnimation.begin()
            .thenPlay(LAYERED_ANIMATION_PROFILE.hurtTrigger());

    /**
     * Synced flag that the server tick sets to whether the brain holds an attack target or the
     * f_26372_ memory.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_AGGRO = SynchedEntityData.m_135353_(
            DroneZombieEntity.class,
            EntityDataSerializers.f_135035_);
    /**
     * Synced playback speed for the attack controller, kept within the profile's clamp by
     * setAttackAnimationSpeed.
     */
    private static final EntityDataAccessor<Float> ATTACK_ANIMATION_SPEED = SynchedEntityData.m_135353_(
            DroneZombieEntity.class,
            EntityDataSerializers.f_135029_);

    /**
     * Shared attack tuning: default and clamped animation speed, the squared reach bonus, and the
     * inputs attackTiming uses for jitter, interval and hit delay.
     */
    private static final DepthZombieAttackProfile ATTACK_PROFILE = new DepthZombieAttackProfile(
            1.8F,
            0.10F,
            4.0F,
            8,
            26,
            2,
            1,
            24.0F,
            17,
            18,
            0.90D);

    private static final float WANDER_SPEED_MODIFIER = 0.5F;
    private static final float TARGET_CHASE_SPEED_MODIFIER = 1.45F;
    private static final int HURT_ANIMATION_BLEND_TICKS = 7;
    private static final float HURT_ANIMATION_PLAYBACK_SPEED = 1.55F;

    /**
     * Created once per entity and returned by getAnimatableInstanceCache, so GeckoLib keeps this
     * mob's animation state across frames.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Both controller fields stay null until registerControllers runs, which is why every use
     * checks them first.
     */
    private AnimationController<DroneZombieEntity> movementController;
    private AnimationController<DroneZombieEntity> attackController;
    /**
     * Decides which attack clip the next swing plays and is flipped after each trigger, so swings
     * alternate attack_1, attack_2, attack_1.
     */
    private boolean useSecondAttackAnimation = false;
    /**
     * Records which clip the most recent swing used, so the hit delay can be matched to the
     * animation actually playing.
     */
    private boolean lastAttackUsedSecondAnimation = false;
    /**
     * Holds the jitter rolled at each swing until getAttackIntervalTicks and
     * getAttackHitDelayTicks read it.
     */
    private final DepthZombieAttackTiming attackTiming = new DepthZombieAttackTiming();

    public DroneZombieEntity(EntityType<? extends DepthZombieEntity> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
        this.m_21441_(BlockPathTypes.WATER, 0.0F);
        // Assigns a DepthSwimMoveControl bound to this entity to the inherited f_21342_ field
        // after the superclass constructor has run.
        this.f_21342_ = new DepthZombieEntity.DepthSwimMoveControl(this);
    }

    /**
     * Extends the base monster attribute set, reading most values from FeralConfig; the attribute
     * fixed at 1 here is the one getAttackIntervalTicks reads as attack speed, and the last call
     * adds Attributes.f_22287_ without giving it a value.
     */
    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22277_, FeralConfig.droneFollowRange())
                .m_22268_(Attributes.f_22276_, FeralConfig.droneMaxHealth())
                .m_22268_(Attributes.f_22279_, FeralConfig.droneMovementSpeed())
                .m_22268_(Attributes.f_22281_, FeralConfig.droneAttackDamage())
                .m_22268_(Attributes.f_22283_, 1D)
                .m_22268_(Attributes.f_22284_, FeralConfig.droneArmor())
                .m_22268_(Attributes.f_22278_, FeralConfig.droneKnockbackResistance())
                .m_22268_(Attributes.f_22285_, FeralConfig.droneArmorToughness())
                .m_22266_(Attributes.f_22287_);
    }

    @Override
    protected void m_8097_() {
        // Calls the superclass first, then gives the aggro flag false and the attack speed the
        // profile default before any tick or controller reads them.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_IS_AGGRO, false);
        this.f_19804_.m_135372_(ATTACK_ANIMATION_SPEED, ATTACK_PROFILE.defaultAnimationSpeed());
    }

    public float getAttackAnimationSpeed() {
        return this.f_19804_.m_135370_(ATTACK_ANIMATION_SPEED);
    }

    /**
     * Clamps the speed before storing it, and pushes it into the live controller only if one
     * exists; registerControllers applies the stored value when it builds the controller, so
     * calling this earlier is not lost.
     */
    public void setAttackAnimationSpeed(float speed) {
        float clampedSpeed = ATTACK_PROFILE.clampAnimationSpeed(speed);
        this.f_19804_.m_135381_(ATTACK_ANIMATION_SPEED, clampedSpeed);
        if (this.attackController != null) {
            this.attackController.setAnimationSpeed(clampedSpeed);
        }
    }

    @Override
    protected final void m_8099_() {
        // Left empty intentionally. SmartBrainLib controls this mob's goals/brain in getSensors(), getCoreTasks(), getIdleTasks(), and getFightTasks().
    }

    @Override
    protected Brain.Provider<?> m_5490_() {
        // The provider builds the brain from getSensors and the three task groups below.
        return new SmartBrainProvider<>(this);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // Stores the navigation in the inherited amphibiousNavigation field as well as returning
        // it, so the superclass reference and the returned navigation are the same object.
        this.amphibiousNavigation = new AmphibiousPathNavigation(this, level);
        return this.amphibiousNavigation;
    }

    @Override
    public boolean m_217066_(LivingEntity target) {
        // Accepts the target if the superclass does, or if the squared distance is within
        // m_142593_ plus the profile's squared bonus; the bonus is added to the squared value, so
        // it widens the squared cutoff, not the reach in blocks.
        return super.m_217066_(target)
                || this.m_20280_(target) <= this.m_142593_(target) + ATTACK_PROFILE.attackRangeBonusSqr();
    }

    @Override
    public void m_6863_(boolean baby) {
        // Whatever flag is passed, the superclass receives false, and m_6162_ below always answers
        // false as well.
        super.m_6863_(false);
    }

    @Override
    public boolean m_6162_() {
        return false;
    }

    @Override
    public List<ExtendedSensor<DroneZombieEntity>> getSensors() {
        // Four sensors feed the brain; the nearby-entity sensor keeps only players, iron golems,
        // villagers, and turtles for which m_6162_ is true and m_20069_ is false.
        return ObjectArrayList.of(
                new NearbyPlayersSensor(),
                new HurtBySensor(),
                new PlayerLookingWithTaggedItemSensor<>(),
                new NearbyLivingEntitySensor<DroneZombieEntity>()
                    .setPredicate((target, entity) ->
                            target instanceof Player
                            || target instanceof IronGolem
                            || target instanceof Villager
                            || (target instanceof Turtle turtle && (turtle.m_6162_() && !turtle.m_20069_()))));
    }

    @Override
    public BrainActivityGroup<DroneZombieEntity> getCoreTasks() {
        // Core tasks come from the shared preset used across this zombie family.
        return DepthZombieBrainPresets.coreWithDodge(1.7F, 20, 40);
    }

    @Override
    public BrainActivityGroup<DroneZombieEntity> getIdleTasks() {
        return DepthZombieBrainPresets.idleRetaliateLookAndWander(WANDER_SPEED_MODIFIER, 30, 60);
    }

    @Override
    public BrainActivityGroup<DroneZombieEntity> getFightTasks() {
        // The fight group first drops an invalid target, then chases at
        // TARGET_CHASE_SPEED_MODIFIER through both pathing and MomentumChase (range 2 to 12,
        // leading by 4 ticks), swings in melee, and launches at targets between 4 and 8 away with
        // a cooldown of 200; AntiPillarLeap's cooldown function returns 100 for every entity.
        return BrainActivityGroup.fightTasks(
                new InvalidateAttackTarget<>(),
                new AntiPillarLeap<DroneZombieEntity>().cooldownFor(entity -> 100),
                new SetWalkTargetToAttackTarget<DroneZombieEntity>().speedMod((owner, target) -> TARGET_CHASE_SPEED_MODIFIER),
                new MomentumChase<DroneZombieEntity>().speedMod(TARGET_CHASE_SPEED_MODIFIER).range(2.0D, 12.0D).leadTicks(4),
                createMeleeAttackBehaviour(),
                new LaunchAtTarget<DroneZombieEntity>()
                        .setRange(4.0D, 8.0D)
                        .setLaunchPower(1.0F)
                        .setLaunchHeight(0.1F)
                        .setCooldown(200)
                        );
    }

    private ExtendedAnimatableMeleeAttack<DroneZombieEntity> createMeleeAttackBehaviour() {
        ExtendedAnimatableMeleeAttack<DroneZombieEntity> meleeAttack =
                new ExtendedAnimatableMeleeAttack<DroneZombieEntity>(1);
        // Interval and delay are given as lambdas, so each attack recomputes them from the current
        // attack speed, animation speed and latest jitter instead of fixing them when the
        // behaviour is built.
        meleeAttack.attackInterval(entity -> entity.getAttackIntervalTicks());
        meleeAttack.attackDelay(entity -> entity.getAttackHitDelayTicks());
        // The supplier builds a fresh panic effect each time, reading its duration from
        // FeralConfig at that moment, with amplifier 0 and both flags false.
        meleeAttack.withEffect(
                () -> new MobEffectInstance(
                        FeralMobEffects.PANIC.get(),
                        FeralConfig.droneMeleePanicDurationTicks(),
                        0,
                        false,
                        false),
                0.15F);
        return meleeAttack;
    }

    @Override
    protected void m_8024_() {
        // Runs the SmartBrainLib brain through the owner interface each time this hook fires.
        tickBrain(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Aggro is computed only on the server; the value is written only when it differs from the
        // stored one.
        if (!this.m_9236_().f_46443_) {
            boolean aggro = BrainUtils.getTargetOfEntity(this) != null
                    || BrainUtils.hasMemory(this, MemoryModuleType.f_26372_);
            if (aggro != this.f_19804_.m_135370_(DATA_IS_AGGRO)) {
                this.f_19804_.m_135381_(DATA_IS_AGGRO, aggro);
            }
            this.m_5844_();
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The movement controller blends over 8 ticks and is kept in a field so its predicate can
        // adjust its own speed every frame.
        this.movementController = new AnimationController<>(
                this,
                LAYERED_ANIMATION_PROFILE.movementController(),
                8,
                this::movementAnimationPredicate);
        controllers.add(this.movementController);
        // The attack controller's predicate always returns STOP, so it plays only when one of its
        // two triggers fires; it starts at the currently synced attack speed.
        this.attackController = new AnimationController<>(
                this,
                LAYERED_ANIMATION_PROFILE.attackController(),
                2,
                state -> PlayState.STOP)
                .triggerableAnim(LAYERED_ANIMATION_PROFILE.attack1Trigger(), ATTACK_1_ANIMATION)
                .triggerableAnim(LAYERED_ANIMATION_PROFILE.attack2Trigger(), ATTACK_2_ANIMATION);
        this.attackController.setAnimationSpeed(getAttackAnimationSpeed());
        controllers.add(this.attackController);
        // The hurt controller blends over HURT_ANIMATION_BLEND_TICKS and plays faster than normal;
        // it is not stored because nothing changes its speed later.
        controllers.add(new AnimationController<DroneZombieEntity>(
                this,
                LAYERED_ANIMATION_PROFILE.hurtController(),
                HURT_ANIMATION_BLEND_TICKS,
                state -> PlayState.STOP)
                .triggerableAnim(LAYERED_ANIMATION_PROFILE.hurtTrigger(), HURT_ANIMATION)
                .setAnimationSpeed(HURT_ANIMATION_PLAYBACK_SPEED));
    }

    private PlayState movementAnimationPredicate(AnimationState<DroneZombieEntity> state) {
        boolean moving = isMoving(state);
        boolean running = isRunningMovement(state);
        if (this.movementController != null) {
            // Sets playback speed before choosing the clip: when moving, speed scales with
            // horizontal speed through the shared helper; when idle it resets to 1.0 so the idle
            // loop is not left sped up.
            this.movementController.setAnimationSpeed(moving
                    ? DepthZombieAnimationHelpers.movementAnimationSpeed(
                            this,
                            LAYERED_ANIMATION_PROFILE.idleSpeedThreshold(),
                            LAYERED_ANIMATION_PROFILE.runSpeedThreshold(),
                            running)
                    : 1.0D);
        }

        // Not moving wins over running, so the mob shows idle even if the running check would also
        // pass.
        if (!moving) {
            state.setAnimation(IDLE_ANIMATION);
        } else if (running) {
            state.setAnimation(RUN_ANIMATION);
        } else {
            state.setAnimation(WALK_ANIMATION);
        }
        return PlayState.CONTINUE;
    }

    private boolean isMoving(AnimationState<DroneZombieEntity> state) {
        return DepthZombieAnimationHelpers.isMoving(
                state,
                this,
                LAYERED_ANIMATION_PROFILE.idleSpeedThreshold());
    }

    private boolean isRunningMovement(AnimationState<DroneZombieEntity> state) {
        return DepthZombieAnimationHelpers.isRunningMovement(
                state,
                this,
                LAYERED_ANIMATION_PROFILE.runSpeedThreshold());
    }

    @Override
    protected DepthZombieEntity.DepthZombieStepAnimation getDepthZombieStepAnimation() {
        // A squared speed equal to the idle threshold still counts as NONE, and one equal to the
        // run threshold is WALK, because RUN needs a strictly greater value.
        double speedSqr = DepthZombieAnimationHelpers.horizontalSpeedSqrForAnimation(this);
        if (speedSqr <= LAYERED_ANIMATION_PROFILE.idleSpeedThreshold()) {
            return DepthZombieEntity.DepthZombieStepAnimation.NONE;
        }
        return speedSqr > LAYERED_ANIMATION_PROFILE.runSpeedThreshold()
                ? DepthZombieEntity.DepthZombieStepAnimation.RUN
                : DepthZombieEntity.DepthZombieStepAnimation.WALK;
    }

    @Override
    protected float getDepthZombieStepSoundSpeedScale(DepthZombieEntity.DepthZombieStepAnimation animation) {
        // Uses the same speed helper as the movement controller, so step sounds keep pace with the
        // leg animation; only RUN passes true, so NONE and WALK share the walking scale.
        return DepthZombieAnimationHelpers.movementAnimationSpeed(
                this,
                LAYERED_ANIMATION_PROFILE.idleSpeedThreshold(),
                LAYERED_ANIMATION_PROFILE.runSpeedThreshold(),
                animation == DepthZombieEntity.DepthZombieStepAnimation.RUN);
    }

    @Override
    public void m_6674_(InteractionHand hand) {
        super.m_6674_(hand);
        // Only main-hand swings on the server start an attack animation; off-hand swings and
        // client calls leave both flags unchanged.
        if (!this.m_9236_().f_46443_ && hand == InteractionHand.MAIN_HAND) {
            triggerAttackAnimation();
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The hurt animation fires only when the superclass reports that damage was taken, and
        // only on the server.
        boolean wasHurt = super.m_6469_(source, amount);
        if (wasHurt && !this.m_9236_().f_46443_) {
            triggerAnim(LAYERED_ANIMATION_PROFILE.hurtController(), LAYERED_ANIMATION_PROFILE.hurtTrigger());
        }
        return wasHurt;
    }

    private void triggerAttackAnimation() {
        String nextAttack = this.useSecondAttackAnimation
                ? LAYERED_ANIMATION_PROFILE.attack2Trigger()
                : LAYERED_ANIMATION_PROFILE.attack1Trigger();

        // The flag is recorded before it is flipped, so the hit delay read later refers to the
        // clip just triggered: with useSecondAttackAnimation false, attack_1 plays, last becomes
        // false, and the next swing uses attack_2.
        this.lastAttackUsedSecondAnimation = this.useSecondAttackAnimation;
        // Jitter is rolled before the animation starts, so the interval and hit delay computed for
        // this swing use the new value.
        rollAttackTimingJitter();
        triggerAnim(LAYERED_ANIMATION_PROFILE.attackController(), nextAttack);
        this.useSecondAttackAnimation = !this.useSecondAttackAnimation;
    }

    private void rollAttackTimingJitter() {
        // Uses the entity's random source, so the variance differs from swing to swing.
        this.attackTiming.rollTimingVariance(this.f_19796_, ATTACK_PROFILE);
    }

    private int getAttackIntervalTicks() {
        double attackSpeed = this.m_21133_(Attributes.f_22283_);
        // Combines the attribute-based attack speed, the synced animation speed and the stored
        // jitter through the shared profile.
        return this.attackTiming.getAttackIntervalTicks(attackSpeed, getAttackAnimationSpeed(), ATTACK_PROFILE);
    }

    private int getAttackHitDelayTicks() {
        // The interval is computed first because the hit delay is derived within it, together with
        // which clip was last played.
        int attackIntervalTicks = getAttackIntervalTicks();
        return this.attackTiming.getAttackHitDelayTicks(
                this.lastAttackUsedSecondAnimation,
                getAttackAnimationSpeed(),
                attackIntervalTicks,
                ATTACK_PROFILE);
    }

    // ===== GeoEntity Stuff =====
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // Returns the single cache created with this entity.
        return this.animationCache;
    }
}
