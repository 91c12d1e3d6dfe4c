/*
 * Defines a hostile zombie whose SmartBrainLib brain picks targets, chases, bites, grabs players
 * and leaps, while GeckoLib controllers animate it from a few synced flags. Each server tick works
 * out the fighting, crawling and acrobatic flags from brain memories and writes them to synced
 * data. Both sides read those flags: the server for speed, hitbox and grab upkeep, the client for
 * animation speed and body tilt. Grabbing uses the passenger system, gated by a one-call mount
 * candidate and ended by a search for a collision-free release spot. A nested move control adds
 * planned parkour jumps and ledge grabs before the inherited swim movement.
 */
package org.bridatro.feralzombie.common.entity;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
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
import org.bridatro.feralzombie.common.ai.behavior.DepthZombieBrainPresets;
import org.bridatro.feralzombie.common.ai.behavior.ExtendedAnimatableMeleeAttack;
import org.bridatro.feralzombie.common.ai.behavior.GrabAndAttack;
import org.bridatro.feralzombie.common.ai.behavior.LaunchAtTarget;
import org.bridatro.feralzombie.common.ai.behavior.MomentumChase;
import org.bridatro.feralzombie.common.ai.pathfinding.AmphibiousPathNavigation;
import org.bridatro.feralzombie.common.ai.sensor.PlayerLookingWithTaggedItemSensor;
import org.bridatro.feralzombie.common.entity.animation.DepthZombieAnimationHelpers;
import org.bridatro.feralzombie.common.entity.combat.DepthZombieAttackProfile;
import org.bridatro.feralzombie.common.entity.combat.DepthZombieAttackTiming;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.bridatro.feralzombie.common.register.FeralTags;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Fields read on both sides are the synced data accessors; the tilt fields and
 * clientTiltSmoothedVelocity are written only on the client, while the grab, bite-lock and
 * empowerment fields are changed only by server-side paths.
 */
public class FeralZombieEntity extends DepthZombieEntity implements SmartBrainOwner<FeralZombieEntity>, GeoEntity {
    /**
     * Controller names and trigger keys are matched as exact strings, so registerControllers and
     * every triggerAnim call take them from these constants rather than from literals.
     */
    private static final String MOVEMENT_CONTROLLER = "movement_controller";
    private static final String ATTACK_CONTROLLER = "attack_controller";
    private static final String HURT_CONTROLLER = "hurt_controller";
    private static final String ATTACK_TRIGGER = "attack";
    private static final String GRAB_TRIGGER = "grab ";
    private static final String HURT_TRIGGER = "hurt";

    /**
     * Compared with a squared horizontal speed, so the real cut-off is about 0.0045 blocks per
     * tick (the square root of 2.0E-5).
     */
    private static final double IDLE_SPEED_THRESHOLD = 2.0E-5;
    /**
     * Number of server ticks that applyBiteMovementLock holds the zombie still after a main-hand
     * swing.
     */
    private static final int BITE_LOCK_TICKS = 8;
    /**
     * Crawl animation speed is clamp(speed × 1.75 × 4.25, 1.35, 3.0) × 0.62; a smoothed speed of
     * 0.2 gives 1.4875, inside the range, so 0.922, while 0.1 gives 0.744, raised to 1.35, so
     * 0.837.
     */
    private static final float CRAWL_ANIMATION_GLOBAL_SCALE = 0.62F;
    private static final float CRAWL_ANIMATION_SPEED_MIN = 1.35F;
    private static final float CRAWL_ANIMATION_SPEED_MAX = 3.0F;
    private static final double CRAWL_ANIMATION_SPEED_SCALE = 1.75D;
    private static final float CRAWL_ANIMATION_SPEED_MULTIPLIER = 4.25F;
    /**
     * 0.0064 is 0.08 squared; it is handed to DepthZombieAnimationHelpers.movementAnimationSpeed
     * for both the walk animation and step sounds.
     */
    private static final double WALK_ANIMATION_REFERENCE_SPEED_SQR = 0.0064D;
    /**
     * One shared profile that seeds the synced attack animation speed, clamps later speeds and
     * drives the interval, hit delay and timing variance in attackTiming.
     */
    private static final DepthZombieAttackProfile ATTACK_PROFILE = new DepthZombieAttackProfile(
            1.0F,
            0.1F,
            3.0F,
            12,
            24,
            2,
            0,
            24.0F,
            2,
            2,
            0.35D
    );

    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK_ANIMATION = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation CRAWL_ANIMATION = RawAnimation.begin().thenLoop("crawling");
    private static final RawAnimation ATTACK_ANIMATION = RawAnimation.begin().thenPlay("attack");
    private static final RawAnimation GRAB_ANIMATION = RawAnimation.begin().thenPlay("grab ");
    private static final RawAnimation HURT_ANIMATION = RawAnimation.begin().thenPlay("hurt");
    /**
     * Hitbox returned by m_6972_ whenever the crawling flag is set, whatever the pose.
     */
    private static final EntityDimensions CRAWL_DIMENSIONS = EntityDimensions.m_20395_(0.8F, 0.6F);

    /**
     * Reported by m_6056_ and also subtracted from every fall in m_142535_, so falls of up to 8
     * blocks deal no damage.
     */
    private static final int SAFE_FALL_DISTANCE = 8;
    /**
     * Distance from the zombie's centre at which findSafeGrabReleasePosition places a released
     * passenger.
     */
    private static final double GRAB_RELEASE_DISTANCE = 1.35D;
    /**
     * Velocity added to a released passenger: 0.7 away from the zombie horizontally and 0.4
     * upward, if the path is clear.
     */
    private static final double GRAB_THROW_HORIZONTAL_STRENGTH = 0.7D;
    private static final double GRAB_THROW_VERTICAL_STRENGTH = 0.4D;

    /**
     * Pull applied to a target hit while this zombie is airborne: 0.62 toward the zombie
     * horizontally, with an upward part clamped between the two bounds below.
     */
    private static final double AIR_HIT_PULL_HORIZONTAL_STRENGTH = 0.62D;
    private static final double AIR_HIT_PULL_VERTICAL_MIN = 0.08D;
    private static final double AIR_HIT_PULL_VERTICAL_MAX = 0.28D;

    /**
     * Synced flags set on the server and read on the client for animation and tilt; their defaults
     * are registered in m_8097_.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_FIGHTING =
            SynchedEntityData.m_135353_(FeralZombieEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_CRAWLING =
            SynchedEntityData.m_135353_(FeralZombieEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> ATTACK_ANIMATION_SPEED =
            SynchedEntityData.m_135353_(FeralZombieEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Fixed id, so updatePassiveSpeed can find and remove the exact modifier it added on an
     * earlier tick.
     */
    private static final UUID PASSIVE_SPEED_UUID = UUID.fromString("1d4e1f7e-0c73-4a0d-9a7b-0f6f21d9dfe1");
    private static final EntityDataAccessor<Boolean> DATA_IS_ACROBATIC =
            SynchedEntityData.m_135353_(FeralZombieEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Applied as MULTIPLY_TOTAL, so speed becomes 0.65 times its value while not fighting; a total
     * of 0.3 drops to 0.195.
     */
    private static final double PASSIVE_SPEED_MULTIPLIER = -0.35D;
    /**
     * Fixed ids let syncPlayerKillModifier replace its own modifiers instead of stacking a new one
     * on every refresh.
     */
    private static final UUID PLAYER_KILL_HEALTH_BONUS_UUID = UUID.fromString("c98142c2-40cd-4b2a-92a8-8457457782e7");
    private static final UUID PLAYER_KILL_DAMAGE_BONUS_UUID = UUID.fromString("adf3ec19-d89e-4f29-b080-1084ca63f2c2");
    private static final String PLAYER_KILL_BONUS_HEALTH_NAME = "Feral player kill health bonus";
    private static final String PLAYER_KILL_BONUS_DAMAGE_NAME = "Feral player kill damage bonus";
    /**
     * NBT key that keeps the empowered state across save and load.
     */
    private static final String TAG_EMPOWERED_BY_PLAYER_KILL = "EmpoweredByPlayerKill";

    /**
     * Angles in radians: the acrobatic roll limit is about 38 degrees, the crawl roll limit 18
     * degrees and the crawl pitch limit 14 degrees.
     */
    private static final float ACROBATIC_MAX_BODY_ROLL = 0.6632251F;
    private static final float CRAWL_TILT_MAX_ROLL = 0.31415927F;
    private static final float CRAWL_TILT_MAX_PITCH = 0.2443461F;
    /**
     * Lerp factors per client tick: 0.38 for smoothing the velocity that drives tilt, 0.32 for
     * easing the body toward the target tilt.
     */
    private static final float TILT_VELOCITY_SMOOTH = 0.38f;
    private static final float ACROBATIC_MIN_HORIZONTAL_SPEED = 0.012f;
    private static final float CRAWL_TILT_MIN_HORIZONTAL_SPEED = 0.008f;
    private static final float BODY_TILT_LERP = 0.32f;
    /**
     * Per-tick lerp factor that eases crawlGroundSpeedSmoothed toward the measured ground speed.
     */
    private static final double CRAWL_GROUND_SPEED_SMOOTH = 0.22D;

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Set only for the span of the mount call in startGrabbing; m_7310_ accepts a passenger only
     * if it is this entity, so nothing else can climb on.
     */
    @Nullable
    private Entity mountCandidate = null;
    /**
     * True only while stopGrabbing dismounts the held entity; try/finally resets it even if the
     * dismount throws.
     */
    private boolean releasingGrabPassenger;
    private boolean grabInvulnerable; // set while a grab's dodge makes this zombie invulnerable
    /**
     * Yaw captured when a grab starts and reapplied every server tick by lockGrabFacing, so the
     * zombie cannot turn while holding someone.
     */
    public float grabLockedYRot;

    /**
     * Assigned in registerControllers; every use checks for null because animation and speed
     * updates can arrive before that.
     */
    private AnimationController<FeralZombieEntity> movementController;
    private AnimationController<FeralZombieEntity> attackController;
    private final DepthZombieAttackTiming attackTiming = new DepthZombieAttackTiming();
    public float currentBodyPitch = 0f;
    public float prevBodyPitch = 0f;
    public float bodyPitch = 0f;

    public float currentBodyRoll = 0f;
    public float prevBodyRoll = 0f;
    public float bodyRoll = 0f;

    /**
     * Smoothed copy of the per-tick position change, used only to derive tilt; reset to zero when
     * neither crawling nor acrobatic.
     */
    private Vec3 clientTiltSmoothedVelocity = Vec3.f_82478_;
    /**
     * Eased crawl ground speed; reset to zero outside plain crawling so a new crawl starts its
     * animation from the low end.
     */
    private double crawlGroundSpeedSmoothed;
    /**
     * Counts down in applyBiteMovementLock; set to BITE_LOCK_TICKS by triggerAttackAnimation.
     */
    private int biteLockTicks;
    /**
     * Local, non-synced state; persisted under TAG_EMPOWERED_BY_PLAYER_KILL and turned into
     * attribute modifiers by applyPlayerKillBonuses.
     */
    private boolean empoweredByPlayerKill;

    /**
     * Swaps the move control for FeralParkourMoveControl, so every movement tick goes through its
     * ledge-grab and jump checks before the inherited swim control runs.
     */
    public FeralZombieEntity(EntityType<? extends DepthZombieEntity> entityType, Level level) {
        super(entityType, level);
        this.m_274367_(1.0F);
        this.m_34336_(true);
        this.m_21441_(BlockPathTypes.WATER, 0.0F);
        this.f_21342_ = new FeralParkourMoveControl(this);
    }

    /**
     * Most values come from FeralConfig when the builder is built; f_22283_, which
     * getAttackIntervalTicks reads back as attackSpeed, is fixed at 1.25.
     */
    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22277_, FeralConfig.feralFollowRange())
                .m_22268_(Attributes.f_22276_, FeralConfig.feralMaxHealth())
                .m_22268_(Attributes.f_22279_, FeralConfig.feralMovementSpeed())
                .m_22268_(Attributes.f_22281_, FeralConfig.feralAttackDamage())
                .m_22268_(Attributes.f_22283_, 1.25D)
                .m_22268_(Attributes.f_22284_, FeralConfig.feralArmor())
                .m_22268_(Attributes.f_22278_, FeralConfig.feralKnockbackResistance())
                .m_22268_(Attributes.f_22285_, FeralConfig.feralArmorToughness())
                .m_22266_(Attributes.f_22287_);
    }

    public boolean m_34330_() {
        return true;
    }

    /**
     * Other DepthZombieEntity instances are excluded here and in m_7324_; everything else falls
     * through to the superclass.
     */
    @Override
    public boolean m_7337_(Entity entity) {
        if (entity instanceof DepthZombieEntity) {
            return false;
        }
        return super.m_7337_(entity);
    }

    @Override
    protected void m_7324_(Entity entity) {
        if (entity instanceof DepthZombieEntity) {
            return;
        }
        super.m_7324_(entity);
    }

    /**
     * Empty and final, so nothing from the superclass's m_8099_ runs for this entity or any
     * subclass.
     */
    @Override
    protected final void m_8099_() {
    }

    /**
     * SmartBrainProvider builds the brain from getSensors and the getCoreTasks, getIdleTasks and
     * getFightTasks groups below.
     */
    @Override
    protected Brain.Provider<?> m_5490_() {
        return new SmartBrainProvider<>(this);
    }

    /**
     * The navigation is also kept in amphibiousNavigation so the superclass can reach the
     * amphibious type directly.
     */
    @Override
    protected PathNavigation m_6037_(Level level) {
        this.amphibiousNavigation = new AmphibiousPathNavigation(this, level);
        return this.amphibiousNavigation;
    }

    /**
     * Super must run first so the inherited entries exist before these four defaults are added;
     * the attack speed starts at the profile's default.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_IS_FIGHTING, false);
        this.f_19804_.m_135372_(DATA_IS_CRAWLING, false);
        this.f_19804_.m_135372_(DATA_IS_ACROBATIC, false);
        this.f_19804_.m_135372_(ATTACK_ANIMATION_SPEED, ATTACK_PROFILE.defaultAnimationSpeed());
    }

    public boolean isFighting() {
        return this.f_19804_.m_135370_(DATA_IS_FIGHTING);
    }

    /**
     * Plain negation of the fighting flag, so on the client it reflects the last synced server
     * value.
     */
    public boolean isChilling() {
        return !this.f_19804_.m_135370_(DATA_IS_FIGHTING);
    }

    public boolean isAcrobatic() {
        return this.f_19804_.m_135370_(DATA_IS_ACROBATIC);
    }

    public boolean isCrawling() {
        return this.f_19804_.m_135370_(DATA_IS_CRAWLING);
    }

    public float getAttackAnimationSpeed() {
        return this.f_19804_.m_135370_(ATTACK_ANIMATION_SPEED);
    }

    public boolean isEmpoweredByPlayerKill() {
        return this.empoweredByPlayerKill;
    }

    /**
     * Heals to full only on the first empowerment; a second call finds the flag already true and
     * just reapplies the modifiers.
     */
    public void empowerFromPlayerKill() {
        setEmpoweredByPlayerKill(true, true);
    }

    /**
     * Rebuilds both modifiers from the current config without healing; a lowered multiplier only
     * clamps health down to the new maximum.
     */
    public void refreshPlayerKillBonusesAfterConfigReload() {
        applyPlayerKillBonuses(false);
    }

    /**
     * If the state does not change, an empowered zombie still gets its modifiers refreshed and
     * nothing happens for an unempowered one; otherwise the flag is stored before
     * applyPlayerKillBonuses, which reads it to pick the multipliers.
     */
    private void setEmpoweredByPlayerKill(boolean empowered, boolean healToFull) {
        if (this.empoweredByPlayerKill == empowered) {
            if (empowered) {
                applyPlayerKillBonuses(false);
            }
            return;
        }
        this.empoweredByPlayerKill = empowered;
        applyPlayerKillBonuses(healToFull);
        if (empowered) {
            this.m_21530_();
        }
    }

    /**
     * Clamped by the attack profile, then written to synced data and, if it exists, to the local
     * controller, so this side's animation changes at once.
     */
    public void setAttackAnimationSpeed(float speed) {
        float clampedSpeed = ATTACK_PROFILE.clampAnimationSpeed(speed);
        this.f_19804_.m_135381_(ATTACK_ANIMATION_SPEED, clampedSpeed);
        if (this.attackController != null) {
            this.attackController.setAnimationSpeed(clampedSpeed);
        }
    }

    /**
     * The living-entity sensor only reports players, iron golems and villagers; the tagged-item
     * sensor watches for players holding a FeralTags.RANGED_WEAPON item.
     */
    @Override
    public List<ExtendedSensor<FeralZombieEntity>> getSensors() {
        return ObjectArrayList.of(
                new NearbyPlayersSensor<>(),
                new HurtBySensor<>(),
                new PlayerLookingWithTaggedItemSensor<FeralZombieEntity>().withItemTag(FeralTags.RANGED_WEAPON),
                new NearbyLivingEntitySensor<FeralZombieEntity>()
                        .setPredicate((target, entity) ->
                                target instanceof Player
                                        || target instanceof IronGolem
                                        || target instanceof Villager)
        );
    }

    @Override
    public BrainActivityGroup<FeralZombieEntity> getCoreTasks() {
        return DepthZombieBrainPresets.coreWithDodge(1.7F, 20, 40);
    }

    @Override
    public BrainActivityGroup<FeralZombieEntity> getIdleTasks() {
        return DepthZombieBrainPresets.idleRetaliateLookAndWander(0.5F, 30, 60);
    }

    /**
     * Behaviours are listed in this order inside the fight activity, with target dropping first
     * and the launch last.
     */
    @Override
    public BrainActivityGroup<FeralZombieEntity> getFightTasks() {
        return BrainActivityGroup.fightTasks(
                new InvalidateAttackTarget()
                        .invalidateIf((raw, rawTarget) -> {
                            FeralZombieEntity entity = (FeralZombieEntity) raw;
                            LivingEntity target = (LivingEntity) rawTarget;
                            // A player whose m_150110_().f_35934_ flag is set is dropped as a
                            // target at once, whatever the distance.
                            if (target instanceof Player player && player.m_150110_().f_35934_) {
                                return true;
                            }

                            // The drop distance is the follow range but never under 64 blocks
                            // (4096 squared); a range of 40 gives 1600, so 4096 is used, while 80
                            // gives 6400.
                            double maxDistSqr = Math.max(Math.pow(entity.m_21133_(Attributes.f_22277_), 2), 4096.0D);
                            return entity.m_20280_(target) >= maxDistSqr;
                        })
                        .stopTryingToPathAfter(400L),
                new GrabAndAttack().triggerWhen(target -> target instanceof Player && target.m_21223_() / target.m_21233_() <= 0.7F),
                new SetWalkTargetToAttackTarget(),
                new MomentumChase<FeralZombieEntity>().speedMod(1.2f).range(2.0D, 64.0D).leadTicks(4),
                createMeleeAttackBehaviour(),
                new LaunchAtTarget<FeralZombieEntity>().setRange(4, 12).setLaunchPower(1.2f).setLaunchHeight(0.3f).setCooldown(80)
        );
    }

    /**
     * Interval and hit delay are lambdas, so each attack reads fresh values from attackTiming
     * after the latest variance roll.
     */
    private ExtendedAnimatableMeleeAttack<FeralZombieEntity> createMeleeAttackBehaviour() {
        ExtendedAnimatableMeleeAttack<FeralZombieEntity> meleeAttack = new ExtendedAnimatableMeleeAttack<>(1);
        meleeAttack.attackInterval(entity -> entity.getAttackIntervalTicks());
        meleeAttack.attackDelay(entity -> entity.getAttackHitDelayTicks());
        meleeAttack.onAttack(this::applyAirHitPull);
        return meleeAttack;
    }

    /**
     * Runs from the melee behaviour's hit callback; it does nothing on the client, for a missing
     * or dead target, or when the zombie is in any of the m_20096_, m_20069_ or m_20077_ states.
     */
    private void applyAirHitPull(LivingEntity target) {
        if (this.m_9236_().f_46443_ || target == null || !target.m_6084_()) {
            return;
        }
        if (this.m_20096_() || this.m_20069_() || this.m_20077_()) {
            return;
        }

        Vec3 towardFeral = this.m_20182_().m_82546_(target.m_20182_());
        Vec3 horizontalTowardFeral = new Vec3(towardFeral.f_82479_, 0.0D, towardFeral.f_82481_);
        // With both entities almost on one vertical line there is no horizontal direction to
        // normalize, so no pull is applied.
        if (horizontalTowardFeral.m_82556_() < 1.0E-5D) {
            return;
        }

        Vec3 pullDirection = horizontalTowardFeral.m_82541_();
        // Measures from the zombie's mid-height to the target's feet; 0.18 of that gap is clamped
        // to 0.08–0.28, so a gap of 1.975 gives 0.356, capped at 0.28, and a gap of 0.475 gives
        // 0.0855.
        double verticalGap = (this.m_20186_() + this.m_20206_() * 0.5D) - target.m_20186_();
        double verticalPull = Mth.m_14008_(verticalGap * 0.18D, AIR_HIT_PULL_VERTICAL_MIN, AIR_HIT_PULL_VERTICAL_MAX);
        target.m_5997_(
                pullDirection.f_82479_ * AIR_HIT_PULL_HORIZONTAL_STRENGTH,
                verticalPull,
                pullDirection.f_82481_ * AIR_HIT_PULL_HORIZONTAL_STRENGTH
        );
        target.f_19864_ = true;
    }

    /**
     * The brain only updates through this hook, via SmartBrainLib's tickBrain.
     */
    @Override
    protected void m_8024_() {
        tickBrain(this);
    }

    /**
     * Both sides run the crawl speed smoothing; the server then derives flags, speed and grab
     * state, and the client derives body tilt.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (isCrawling() && !isAcrobatic()) {
            // The client measures speed from position change, the server from m_20184_; starting
            // at 0 with a steady 0.1, the smoothed value goes 0.022, then 0.039, then onward
            // toward 0.1.
            double groundPerTick = this.m_9236_().f_46443_
                    ? Math.sqrt(getVisualHorizontalSpeedSqr())
                    : Math.sqrt(this.m_20184_().m_165925_());
            crawlGroundSpeedSmoothed = Mth.m_14139_(CRAWL_GROUND_SPEED_SMOOTH, crawlGroundSpeedSmoothed, groundPerTick);
        } else {
            crawlGroundSpeedSmoothed = 0.0D;
        }

        if (!this.m_9236_().f_46443_) {
            // Fighting means having an attack target or the f_26372_ memory; the flag is written
            // only when it differs from the synced value.
            boolean fighting = BrainUtils.getTargetOfEntity(this) != null
                    || BrainUtils.hasMemory(this, MemoryModuleType.f_26372_);
            if (fighting != this.f_19804_.m_135370_(DATA_IS_FIGHTING)) {
                this.f_19804_.m_135381_(DATA_IS_FIGHTING, fighting);
            }

            // A dodge or a leap memory makes the zombie acrobatic, which switches the client to
            // the steeper tilt and the near-frozen crawl animation.
            boolean isDodging = BrainUtils.hasMemory(this, FeralMemoryTypes.IS_DODGING.get());
            boolean isLeaping = BrainUtils.hasMemory(this, FeralMemoryTypes.IS_LEAPING.get());
            boolean acrobatic = isDodging || isLeaping;
            if (acrobatic != this.f_19804_.m_135370_(DATA_IS_ACROBATIC)) {
                this.f_19804_.m_135381_(DATA_IS_ACROBATIC, acrobatic);
            }

            // On touching down without upward motion, horizontal speed is cut to a fifth (a 0.9
            // dodge becomes 0.18) and both memories are cleared, so the acrobatic state ends on
            // landing.
            if (acrobatic && this.m_20096_() && this.m_20184_().f_82480_ <= 0.0D) {
                Vec3 currentMove = this.m_20184_();
                this.m_20334_(currentMove.f_82479_ * 0.2D, currentMove.f_82480_, currentMove.f_82481_ * 0.2D);
                if (isDodging) {
                    BrainUtils.clearMemory(this, FeralMemoryTypes.IS_DODGING.get());
                }
                if (isLeaping) {
                    BrainUtils.clearMemory(this, FeralMemoryTypes.IS_LEAPING.get());
                }
            }

            // Order matters: updatePassiveSpeed reads the fighting flag just written above, and
            // the bite lock runs after crawl state so its zeroed motion is the last change this
            // tick.
            this.m_5844_();
            updatePassiveSpeed();
            updateCrawlState();
            applyBiteMovementLock();
            LivingEntity grabbed = getGrabbedTarget();
            // While holding someone the zombie keeps its locked yaw and is invulnerable only
            // during a dodge; the grab ends when the held entity dies or is no longer riding this
            // zombie.
            if (grabbed != null) {
                this.lockGrabFacing();
                this.grabInvulnerable = BrainUtils.hasMemory(this, FeralMemoryTypes.IS_DODGING.get());
                this.m_20331_(this.grabInvulnerable);
                if (!grabbed.m_6084_() || grabbed.m_20202_() != this) {
                    stopGrabbing();
                }
            } else if (this.grabInvulnerable) {
                // With no one held, the dodge invulnerability of a grab ends with it.
                this.grabInvulnerable = false;
                this.m_20331_(false);
            }
        }

        // Client-only tilt: targets stay zero unless crawling or acrobatic and moving fast enough,
        // and the body then eases back toward level.
        if (this.m_9236_().f_46443_) {
            this.prevBodyPitch = this.bodyPitch;
            this.prevBodyRoll = this.bodyRoll;

            float targetPitch = 0f;
            float targetRoll = 0f;

            boolean tiltFromMotion = this.isAcrobatic() || this.isCrawling();

            if (tiltFromMotion) {
                Vec3 raw = getVisualMovementDelta();
                this.clientTiltSmoothedVelocity = new Vec3(
                        Mth.m_14179_(TILT_VELOCITY_SMOOTH, (float) this.clientTiltSmoothedVelocity.f_82479_, (float) raw.f_82479_),
                        Mth.m_14179_(TILT_VELOCITY_SMOOTH, (float) this.clientTiltSmoothedVelocity.f_82480_, (float) raw.f_82480_),
                        Mth.m_14179_(TILT_VELOCITY_SMOOTH, (float) this.clientTiltSmoothedVelocity.f_82481_, (float) raw.f_82481_)
                );

                Vec3 velocity = this.clientTiltSmoothedVelocity;
                // Horizontal length of the smoothed velocity; below the crawl or acrobatic minimum
                // the targets stay zero, which stops jitter while nearly still.
                float horizontalDist = (float) velocity.m_165924_();

                float minSpeed = this.isAcrobatic() ? ACROBATIC_MIN_HORIZONTAL_SPEED : CRAWL_TILT_MIN_HORIZONTAL_SPEED;
                float maxRollRad = this.isAcrobatic() ? ACROBATIC_MAX_BODY_ROLL : CRAWL_TILT_MAX_ROLL;

                if (horizontalDist >= minSpeed) {
                    // Rising motion gives a negative pitch; only crawling clamps it, to ±0.244,
                    // while acrobatic pitch follows the full arc.
                    float pitchFromMotion = (float) (-Math.atan2(velocity.f_82480_, horizontalDist));
                    // Converts the movement direction to a yaw where motion along +z is 0, the
                    // same convention startParkourJump uses when facing its landing.
                    float moveYaw = (float) (Math.atan2(velocity.f_82481_, velocity.f_82479_) * (180.0D / Math.PI)) - 90.0F;
                    float yawDiff = Mth.m_14177_(this.f_20883_ - moveYaw);

                    // Roll grows with how far sideways the movement is from the body yaw f_20883_:
                    // moving 90 degrees off gives sin = 1 and the full limit, and moving straight
                    // ahead gives no roll.
                    float rollRaw = (float) Math.sin(yawDiff * (Math.PI / 180.0D)) * maxRollRad;
                    targetRoll = Mth.m_14036_(rollRaw, -maxRollRad, maxRollRad);

                    if (this.isAcrobatic()) {
                        targetPitch = pitchFromMotion;
                    } else {
                        targetPitch = Mth.m_14036_(pitchFromMotion, -CRAWL_TILT_MAX_PITCH, CRAWL_TILT_MAX_PITCH);
                    }
                }
            } else {
                this.clientTiltSmoothedVelocity = Vec3.f_82478_;
            }

            // prevBodyPitch and prevBodyRoll hold last tick's values, so a renderer can
            // interpolate between the two.
            this.bodyPitch = Mth.m_14179_(BODY_TILT_LERP, this.bodyPitch, targetPitch);
            this.bodyRoll = Mth.m_14179_(BODY_TILT_LERP, this.bodyRoll, targetRoll);
        }
    }


    /**
     * m_6210_ runs only on change; m_7350_ does the same when the synced value arrives on the
     * other side, so m_6972_ is asked again with the new flag.
     */
    private void updateCrawlState() {
        boolean shouldCrawl = shouldUseCrawlState();
        if (shouldCrawl != this.f_19804_.m_135370_(DATA_IS_CRAWLING)) {
            this.f_19804_.m_135381_(DATA_IS_CRAWLING, shouldCrawl);
            this.m_6210_();
        }
    }

    /**
     * Same condition as the fighting flag, so the zombie crawls exactly while it has a target or
     * the f_26372_ memory.
     */
    private boolean shouldUseCrawlState() {
        return BrainUtils.getTargetOfEntity(this) != null
                || BrainUtils.hasMemory(this, MemoryModuleType.f_26372_);
    }

    /**
     * While the counter is above zero, each tick stops the current path and zeroes horizontal
     * motion while keeping vertical motion, so a bite pins the zombie for BITE_LOCK_TICKS ticks.
     */
    private void applyBiteMovementLock() {
        if (biteLockTicks <= 0) {
            return;
        }

        biteLockTicks--;
        this.m_21573_().m_26573_();
        Vec3 current = this.m_20184_();
        this.m_20334_(0.0D, current.f_82480_, 0.0D);
    }

    /**
     * Writes the stored yaw to all three rotation setters so body and head cannot drift apart from
     * it.
     */
    private void lockGrabFacing() {
        this.m_146922_(grabLockedYRot);
        this.m_5618_(grabLockedYRot);
        this.m_5616_(grabLockedYRot);
    }

    /**
     * The modifier is added once when calm and removed once fighting starts; the lookup by
     * PASSIVE_SPEED_UUID stops it being added twice.
     */
    private void updatePassiveSpeed() {
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        if (speed == null) {
            return;
        }

        AttributeModifier modifier = speed.m_22111_(PASSIVE_SPEED_UUID);
        if (isChilling()) {
            if (modifier == null) {
                speed.m_22118_(new AttributeModifier(PASSIVE_SPEED_UUID, "Feral passive speed", PASSIVE_SPEED_MULTIPLIER, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        } else if (modifier != null) {
            speed.m_22130_(modifier);
        }
    }

    /**
     * Multipliers are 1.0 when not empowered, which makes syncPlayerKillModifier only remove them;
     * health is then healed to the new maximum on first empowerment, or else clamped down if it
     * exceeds it.
     */
    private void applyPlayerKillBonuses(boolean healToFull) {
        AttributeInstance health = this.m_21051_(Attributes.f_22276_);
        AttributeInstance damage = this.m_21051_(Attributes.f_22281_);

        syncPlayerKillModifier(
                health,
                PLAYER_KILL_HEALTH_BONUS_UUID,
                PLAYER_KILL_BONUS_HEALTH_NAME,
                empoweredByPlayerKill ? FeralConfig.feralPlayerKillHealthMultiplier() : 1.0D
        );

        syncPlayerKillModifier(
                damage,
                PLAYER_KILL_DAMAGE_BONUS_UUID,
                PLAYER_KILL_BONUS_DAMAGE_NAME,
                empoweredByPlayerKill ? FeralConfig.feralPlayerKillDamageMultiplier() : 1.0D
        );

        float maxHealth = this.m_21233_();
        // A 1.5 health multiplier on a base of 40 gives a maximum of 60 and, with healToFull, 60
        // health; a later reload to 1.25 lowers the maximum to 50 and clamps health to 50.
        if (healToFull && empoweredByPlayerKill) {
            this.m_21153_(maxHealth);
        } else if (this.m_21223_() > maxHealth) {
            this.m_21153_(maxHealth);
        }
    }

    /**
     * Removes any earlier modifier with this id before adding a new one, so repeated calls never
     * stack; a multiplier of 1.5 becomes a +0.5 MULTIPLY_TOTAL modifier, and values at or below
     * 1.0 leave none.
     */
    private void syncPlayerKillModifier(
            @Nullable AttributeInstance instance,
            UUID modifierId,
            String modifierName,
            double multiplier
    ) {
        if (instance == null) {
            return;
        }

        AttributeModifier existing = instance.m_22111_(modifierId);
        if (existing != null) {
            instance.m_22130_(existing);
        }

        if (multiplier <= 1.0D) {
            return;
        }

        instance.m_22125_(new AttributeModifier(
                modifierId,
                modifierName,
                multiplier - 1.0D,
                AttributeModifier.Operation.MULTIPLY_TOTAL
        ));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_(TAG_EMPOWERED_BY_PLAYER_KILL, this.empoweredByPlayerKill);
    }

    /**
     * Loading reapplies the modifiers without healing, so saved health is kept unless it exceeds
     * the restored maximum.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.empoweredByPlayerKill = tag.m_128471_(TAG_EMPOWERED_BY_PLAYER_KILL);
        applyPlayerKillBonuses(false);
        if (this.empoweredByPlayerKill) {
            this.m_21530_();
        }
    }

    /**
     * Dismounts by any route use the same collision-checked search as stopGrabbing.
     */
    @Override
    public Vec3 m_7688_(LivingEntity pPassenger) {
        return findSafeGrabReleasePosition(pPassenger);
    }

    /**
     * Refuses when already carrying someone or when the target would not fit at the grab position;
     * the yaw is locked before mounting so the first positioning uses it.
     */
    public void startGrabbing(@Nullable LivingEntity target) {
        if (target == null || !this.m_20197_().isEmpty()) {
            return;
        }

        if (!isSafePassengerPosition(target, getGrabPassengerPosition(target))) {
            return;
        }

        this.grabLockedYRot = this.m_146908_();
        this.lockGrabFacing();

        // The candidate is set only across the mount call so m_7310_ accepts this one entity, and
        // it is cleared on both outcomes.
        this.mountCandidate = target;
        if (!target.m_7998_(this, true)) {
            this.mountCandidate = null;
            return;
        }
        this.mountCandidate = null;
    }

    /**
     * The release spot is found before the dismount, then the passenger is teleported there, the
     * f_26372_ memory is cleared and a push is applied only if its squared length exceeds 1.0E-6.
     */
    public void stopGrabbing() {
        LivingEntity releasedTarget = getGrabbedTarget();
        if (releasedTarget == null) {
            return;
        }

        this.releasingGrabPassenger = true;
        Vec3 releasePosition = findSafeGrabReleasePosition(releasedTarget);
        try {
            if (releasedTarget.m_20202_() == this) {
                releasedTarget.m_8127_();
            }
        } finally {
            this.releasingGrabPassenger = false;
        }

        releasedTarget.m_6021_(releasePosition.f_82479_, releasePosition.f_82480_, releasePosition.f_82481_);
        BrainUtils.clearMemory(this, MemoryModuleType.f_26372_);

        Vec3 throwVector = getSafeGrabThrowPush(releasedTarget);
        if (throwVector.m_82556_() > 1.0E-6D) {
            releasedTarget.m_5997_(throwVector.f_82479_, throwVector.f_82480_, throwVector.f_82481_);
        }
    }

    /**
     * Tries six horizontal directions (ahead, the two forward diagonals, both sides, behind), each
     * 1.35 blocks out, at y offsets 0, +1, −1 and +2, which is 24 candidates; the first
     * collision-free one wins, then the zombie's own position, then the passenger's current spot.
     */
    private Vec3 findSafeGrabReleasePosition(LivingEntity passenger) {
        Vec3 forward = getHorizontalDirection(this.m_20154_());
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        Vec3[] directions = new Vec3[] {
                forward,
                forward.m_82549_(right.m_82490_(0.65D)),
                forward.m_82549_(right.m_82490_(-0.65D)),
                right,
                right.m_82490_(-1.0D),
                forward.m_82490_(-1.0D)
        };
        double[] verticalOffsets = new double[] {0.0D, 1.0D, -1.0D, 2.0D};

        for (Vec3 direction : directions) {
            Vec3 horizontal = getHorizontalDirection(direction).m_82490_(GRAB_RELEASE_DISTANCE);
            for (double yOffset : verticalOffsets) {
                Vec3 candidate = new Vec3(
                        this.m_20185_() + horizontal.f_82479_,
                        this.m_20186_() + yOffset,
                        this.m_20189_() + horizontal.f_82481_
                );
                if (isSafePassengerPosition(passenger, candidate)) {
                    return candidate;
                }
            }
        }

        Vec3 centeredFallback = new Vec3(this.m_20185_(), this.m_20186_(), this.m_20189_());
        if (isSafePassengerPosition(passenger, centeredFallback)) {
            return centeredFallback;
        }

        return passenger.m_20182_();
    }

    /**
     * Prefers the full throw away from the zombie, falling back to the look direction when both
     * stand at nearly the same point; if that path hits something it tries a 0.2 upward nudge, and
     * otherwise returns zero.
     */
    private Vec3 getSafeGrabThrowPush(LivingEntity releasedTarget) {
        Vec3 awayVector = releasedTarget.m_20182_().m_82546_(this.m_20182_());
        awayVector = new Vec3(awayVector.f_82479_, 0.0D, awayVector.f_82481_);
        if (awayVector.m_82556_() < 1.0E-4D) {
            awayVector = getHorizontalDirection(this.m_20154_());
        } else {
            awayVector = awayVector.m_82541_();
        }

        Vec3 fullThrow = new Vec3(
                awayVector.f_82479_ * GRAB_THROW_HORIZONTAL_STRENGTH,
                GRAB_THROW_VERTICAL_STRENGTH,
                awayVector.f_82481_ * GRAB_THROW_HORIZONTAL_STRENGTH
        );
        if (isPushClear(releasedTarget, fullThrow)) {
            return fullThrow;
        }

        Vec3 verticalOnly = new Vec3(0.0D, 0.2D, 0.0D);
        return isPushClear(releasedTarget, verticalOnly) ? verticalOnly : Vec3.f_82478_;
    }

    /**
     * Treats the push as a displacement and checks the box at a quarter, half, three quarters and
     * all of it from the current position.
     */
    private boolean isPushClear(LivingEntity entity, Vec3 pushVector) {
        for (int i = 1; i <= 4; i++) {
            Vec3 samplePosition = entity.m_20182_().m_82549_(pushVector.m_82490_(i / 4.0D));
            if (!isSafePassengerPosition(entity, samplePosition)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Centres the passenger on the zombie's mid-height but never below its feet; a crawling zombie
     * 0.6 high under a 1.8-high player gives y − 0.6, raised to the zombie's y.
     */
    private Vec3 getGrabPassengerPosition(Entity passenger) {
        double centeredY = this.m_20186_() + this.m_20206_() * 0.5D - passenger.m_20206_() * 0.5D;
        return new Vec3(this.m_20185_(), Math.max(this.m_20186_(), centeredY), this.m_20189_());
    }

    /**
     * Moves the passenger's box to the candidate and shrinks it by 0.05 on every side, so a box
     * just touching a floor or wall still counts as free.
     */
    private boolean isSafePassengerPosition(Entity passenger, Vec3 position) {
        AABB passengerBox = passenger.m_20191_()
                .m_82386_(
                        position.f_82479_ - passenger.m_20185_(),
                        position.f_82480_ - passenger.m_20186_(),
                        position.f_82481_ - passenger.m_20189_()
                )
                .m_82406_(0.05D);
        return this.m_9236_().m_45756_(passenger, passengerBox);
    }

    /**
     * Flattens the vector and normalizes it; if almost nothing horizontal is left, it falls back
     * to the direction from the zombie's yaw, which is (0, 0, 1) at yaw 0.
     */
    private Vec3 getHorizontalDirection(Vec3 direction) {
        Vec3 horizontal = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
        if (horizontal.m_82556_() > 1.0E-4D) {
            return horizontal.m_82541_();
        }

        float yawRadians = this.m_146908_() * ((float) Math.PI / 180F);
        return new Vec3(-Mth.m_14031_(yawRadians), 0.0D, Mth.m_14089_(yawRadians));
    }

    /**
     * The first living passenger counts as the grabbed target; non-living passengers are skipped.
     */
    @Nullable
    public LivingEntity getGrabbedTarget() {
        for (Entity passenger : this.m_20197_()) {
            if (passenger instanceof LivingEntity living) {
                return living;
            }
        }
        return null;
    }

    public boolean isReleasingGrabPassenger() {
        return this.releasingGrabPassenger;
    }

    public void triggerGrabAttackAnimation() {
        this.triggerAnim(ATTACK_CONTROLLER, GRAB_TRIGGER);
    }

    /**
     * Variance is rolled before the trigger, so the next interval and hit delay queries see the
     * new timing.
     */
    private void triggerAttackAnimation() {
        this.attackTiming.rollTimingVariance(this.f_19796_, ATTACK_PROFILE);
        this.biteLockTicks = BITE_LOCK_TICKS;
        this.triggerAnim(ATTACK_CONTROLLER, ATTACK_TRIGGER);
    }

    private int getAttackIntervalTicks() {
        double attackSpeed = this.m_21133_(Attributes.f_22283_);
        return this.attackTiming.getAttackIntervalTicks(attackSpeed, getAttackAnimationSpeed(), ATTACK_PROFILE);
    }

    private int getAttackHitDelayTicks() {
        int attackIntervalTicks = getAttackIntervalTicks();
        return this.attackTiming.getAttackHitDelayTicks(false, getAttackAnimationSpeed(), attackIntervalTicks, ATTACK_PROFILE);
    }

    /**
     * Entities not riding this zombie are ignored; a held one is moved to the grab position each
     * time passengers are positioned.
     */
    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction callback) {
        if (!this.m_20363_(passenger)) {
            return;
        }

        Vec3 passengerPosition = getGrabPassengerPosition(passenger);
        callback.m_20372_(passenger, passengerPosition.f_82479_, passengerPosition.f_82480_, passengerPosition.f_82481_);
    }

    @Override
    @Nullable
    public LivingEntity m_6688_() {
        return null;
    }

    @Override
    public boolean canRiderInteract() {
        return true;
    }

    @Override
    public boolean shouldRiderSit() {
        return false;
    }

    /**
     * Only a main-hand swing on the server, with nobody held, starts the bite: it marks combat
     * activity and sets the movement lock.
     */
    @Override
    public void m_6674_(InteractionHand hand) {
        super.m_6674_(hand);
        if (this.m_9236_().f_46443_ || hand != InteractionHand.MAIN_HAND || getGrabbedTarget() != null) {
            return;
        }

        markRegenerationCombatActivity();
        triggerAttackAnimation();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // While calm, a hit from a living attacker, with no dodge cooldown and while grounded, is
        // sidestepped: the damage is cancelled, false is returned and the attacker becomes the
        // target.
        if (!this.m_9236_().f_46443_ && isChilling() && source.m_7639_() instanceof LivingEntity attacker
                && !BrainUtils.hasMemory(this, FeralMemoryTypes.DODGE_COOLDOWN.get())
                && performReactionDodge(attacker)) {
            markRegenerationCombatActivity();
            BrainUtils.setTargetOfEntity(this, attacker);
            return false;
        }

        // After real damage on the server, the hurt animation plays and a living attacker becomes
        // the target, even if one is already set.
        boolean wasHurt = super.m_6469_(source, amount);
        if (wasHurt && !this.m_9236_().f_46443_) {
            this.triggerAnim(HURT_CONTROLLER, HURT_TRIGGER);
            if (source.m_7639_() instanceof LivingEntity attacker) {
                BrainUtils.setTargetOfEntity(this, attacker);
            }
        }
        return wasHurt;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        if (this.isCrawling()) {
            return CRAWL_DIMENSIONS;
        }

        return super.m_6972_(pose);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (DATA_IS_CRAWLING.equals(key)) {
            this.m_6210_();
        }
    }

    /**
     * Fall handling gives eight free blocks: a fall of 11 is passed on as 3, and anything of 8 or
     * less as 0.
     */
    @Override
    public int m_6056_() {
        return SAFE_FALL_DISTANCE;
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return super.m_142535_(Math.max(0.0F, fallDistance - SAFE_FALL_DISTANCE), multiplier, source);
    }

    /**
     * The movement controller blends over 8 ticks; the attack and hurt controllers return STOP
     * from their predicates, so they play only their triggered animations.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        this.movementController = new AnimationController<>(this, MOVEMENT_CONTROLLER, 8, this::movementAnimationPredicate);
        controllers.add(this.movementController);

        this.attackController = new AnimationController<>(this, ATTACK_CONTROLLER, 2, state -> PlayState.STOP)
                .triggerableAnim(ATTACK_TRIGGER, ATTACK_ANIMATION)
                .triggerableAnim(GRAB_TRIGGER, GRAB_ANIMATION);
        this.attackController.setAnimationSpeed(getAttackAnimationSpeed());
        controllers.add(this.attackController);
        controllers.add(new AnimationController<>(this, HURT_CONTROLLER, 2, state -> PlayState.STOP)
                .triggerableAnim(HURT_TRIGGER, HURT_ANIMATION));
    }

    /**
     * While carrying a passenger all movement animation stops; the crawl loop is skipped on climb
     * surfaces so the walk or idle logic takes over there.
     */
    private PlayState movementAnimationPredicate(AnimationState<FeralZombieEntity> state) {
        if (!this.m_20197_().isEmpty()) {
            return PlayState.STOP;
        }

        if (this.isCrawling() && !isOnClimbSurfaceForAnimation()) {
            state.setAnimation(CRAWL_ANIMATION);
            if (this.movementController != null) {
                this.movementController.setAnimationSpeed(getCrawlAnimationSpeed(state));
            }
            return PlayState.CONTINUE;
        }

        if (!isMoving(state)) {
            if (this.movementController != null) {
                this.movementController.setAnimationSpeed(1.0D);
            }
            state.setAnimation(IDLE_ANIMATION);
        } else {
            if (this.movementController != null) {
                this.movementController.setAnimationSpeed(
                        DepthZombieAnimationHelpers.movementAnimationSpeed(this, IDLE_SPEED_THRESHOLD, WALK_ANIMATION_REFERENCE_SPEED_SQR, false)
                );
            }
            state.setAnimation(WALK_ANIMATION);
        }

        return PlayState.CONTINUE;
    }

    /**
     * Falls back to measured speed when GeckoLib reports no movement, using position change on the
     * client and m_20184_ on the server.
     */
    private boolean isMoving(AnimationState<FeralZombieEntity> state) {
        if (state.isMoving()) {
            return true;
        }

        double horizontalSpeedSqr = this.m_9236_().f_46443_
                ? getVisualHorizontalSpeedSqr()
                : this.m_20184_().m_165925_();
        return horizontalSpeedSqr > IDLE_SPEED_THRESHOLD;
    }

    /**
     * True for m_6147_ or when the block at the zombie's position is in the BlockTags.f_13082_
     * tag; canTryParkour and canTryLedgeGrab use the same test.
     */
    private boolean isOnClimbSurfaceForAnimation() {
        return this.m_6147_()
                || this.m_9236_().m_8055_(this.m_20183_()).m_204336_(BlockTags.f_13082_);
    }

    /**
     * No step animation while carrying a passenger or acrobatic; crawling takes precedence over
     * the walk-speed check.
     */
    @Override
    protected DepthZombieStepAnimation getDepthZombieStepAnimation() {
        if (!this.m_20197_().isEmpty() || isAcrobatic()) {
            return DepthZombieStepAnimation.NONE;
        }

        if (isCrawling()) {
            return DepthZombieStepAnimation.CRAWL;
        }

        double horizontalSpeedSqr = this.m_9236_().f_46443_
                ? getVisualHorizontalSpeedSqr()
                : this.m_20184_().m_165925_();
        return horizontalSpeedSqr > IDLE_SPEED_THRESHOLD
                ? DepthZombieStepAnimation.WALK
                : DepthZombieStepAnimation.NONE;
    }

    /**
     * Crawl step sounds pass a limb-swing fallback of 0, so with no measured motion they run at
     * the minimum 1.35 × 0.62 = 0.837.
     */
    @Override
    protected float getDepthZombieStepSoundSpeedScale(DepthZombieStepAnimation animation) {
        if (animation == DepthZombieStepAnimation.CRAWL) {
            return this.getCrawlAnimationSpeedForCurrentMotion(0.0F);
        }

        return DepthZombieAnimationHelpers.movementAnimationSpeed(this, IDLE_SPEED_THRESHOLD, WALK_ANIMATION_REFERENCE_SPEED_SQR, false);
    }

    private float getCrawlAnimationSpeed(AnimationState<FeralZombieEntity> state) {
        return getCrawlAnimationSpeedForCurrentMotion(state.getLimbSwingAmount() * 0.35F);
    }

    /**
     * Acrobatic crawling is held at a fixed 0.06; otherwise the smoothed speed is used, or the
     * larger of raw speed and the fallback when that is near zero.
     */
    private float getCrawlAnimationSpeedForCurrentMotion(float limbSwingFallbackSpeed) {
        if (this.isAcrobatic()) {
            return 0.06F;
        }

        double horizontalSpeed = this.crawlGroundSpeedSmoothed;
        if (horizontalSpeed < 1.0E-5D) {
            double motionSpeed = this.m_9236_().f_46443_
                    ? Math.sqrt(getVisualHorizontalSpeedSqr())
                    : Math.sqrt(this.m_20184_().m_165925_());
            horizontalSpeed = Math.max(motionSpeed, limbSwingFallbackSpeed);
        }
        float animationSpeed = (float) Mth.m_14008_(horizontalSpeed * CRAWL_ANIMATION_SPEED_SCALE * CRAWL_ANIMATION_SPEED_MULTIPLIER, CRAWL_ANIMATION_SPEED_MIN, CRAWL_ANIMATION_SPEED_MAX);
        // On the server, when the navigation's m_26571_ holds, speed is capped at 1.1 before
        // scaling, which gives 0.682.
        if (!this.m_9236_().f_46443_ && this.m_21573_().m_26571_()) {
            animationSpeed = Math.min(animationSpeed, 1.1F);
        }
        return animationSpeed * CRAWL_ANIMATION_GLOBAL_SCALE;
    }

    /**
     * Difference between the current position and the stored f_19854_, f_19855_ and f_19856_
     * coordinates.
     */
    private Vec3 getVisualMovementDelta() {
        return new Vec3(this.m_20185_() - this.f_19854_, this.m_20186_() - this.f_19855_, this.m_20189_() - this.f_19856_);
    }

    private double getVisualHorizontalSpeedSqr() {
        double dx = this.m_20185_() - this.f_19854_;
        double dz = this.m_20189_() - this.f_19856_;
        return dx * dx + dz * dz;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }

    /**
     * Accepts a passenger only when it is the current mount candidate and none is already carried.
     */
    @Override
    protected boolean m_7310_(Entity passenger) {
        return this.mountCandidate != null
                && passenger.equals(mountCandidate)
                && this.m_20197_().isEmpty();
    }

    /**
     * Eye height is a share of dimensions.f_20378_: 20% when crawling (0.12 if it is 0.6), 85%
     * otherwise.
     */
    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        if (this.isCrawling()) {
            return dimensions.f_20378_ * 0.2F;
        }
        return dimensions.f_20378_ * 0.85F;
    }

    /**
     * Only a grounded zombie dodges; it jumps 0.9 to a random side of the line to its attacker
     * with 0.15 upward, sets IS_DODGING for 15 ticks and DODGE_COOLDOWN for 80.
     */
    private boolean performReactionDodge(LivingEntity attacker) {
        if (!this.m_20096_()) return false;

        Vec3 toAttacker = this.m_20182_().m_82505_(attacker.m_20182_()).m_82541_();
        // Crossing the direction to the attacker with straight up gives a horizontal vector at
        // right angles to it.
        Vec3 right = toAttacker.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        boolean goRight = m_217043_().m_188499_();

        double dodgeSpeed = 0.9D;
        Vec3 dodgeVec = right.m_82490_(goRight ? dodgeSpeed : -dodgeSpeed);
        this.m_20334_(dodgeVec.f_82479_, 0.15D, dodgeVec.f_82481_);
        this.f_19812_ = true;

        BrainUtils.setForgettableMemory(this, FeralMemoryTypes.IS_DODGING.get(), true, 15);
        BrainUtils.setForgettableMemory(this, FeralMemoryTypes.DODGE_COOLDOWN.get(), true, 80);

        if (this.m_9236_() instanceof ServerLevel) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12317_, this.m_5720_(), 0.6f, 1.4f);
            playMeleeAttackSound();
        }

        return true;
    }

    /**
     * Runs before the swim control each move tick: an active ledge grab continues, a new one may
     * start, then a planned jump, and only if none of these acts does the inherited movement run.
     */
    private static class FeralParkourMoveControl extends DepthSwimMoveControl {
        /**
         * Limits on a jump plan: landings up to 3 blocks higher, gaps up to 5 blocks, jump length
         * at most 7, launch speeds clamped by the velocity bounds below.
         */
        private static final int MAX_LEDGE_HEIGHT = 3;
        private static final int MAX_GAP_BLOCKS = 5;
        private static final int PARKOUR_COOLDOWN_TICKS = 8;
        private static final int LEDGE_GRAB_TICKS = 8;
        private static final double GRAVITY_PER_TICK = 0.08D;
        private static final double MIN_INTENT_DISTANCE_SQR = 0.16D;
        private static final double MAX_JUMP_DISTANCE = 7.0D;
        private static final double MIN_VERTICAL_VELOCITY = 0.36D;
        private static final double MAX_VERTICAL_VELOCITY = 0.86D;
        private static final double MAX_HORIZONTAL_VELOCITY = 0.95D;
        private static final double HORIZONTAL_JUMP_SPEED_SCALE = 1.12D;
        private static final double LEDGE_GRAB_REACH = 0.75D;
        private static final double LEDGE_GRAB_HORIZONTAL_PULL = 0.24D;
        private static final double LEDGE_GRAB_UPWARD_PULL = 0.34D;
        private static final double LEDGE_GRAB_FINISH_DISTANCE_SQR = 0.18D;
        /**
         * Flight times tried for each jump, from 7 to 14 ticks; the arc is checked at 8 evenly
         * spaced points.
         */
        private static final int MIN_AIR_TICKS = 7;
        private static final int MAX_AIR_TICKS = 14;
        private static final int ARC_COLLISION_SAMPLES = 8;

        private final FeralZombieEntity zombie;
        /**
         * Ticks until another parkour jump may start; set after a ledge grab finishes and after
         * each jump.
         */
        private int parkourCooldown;
        private int ledgeGrabTicks;
        /**
         * Target cell of the current ledge grab; only valid while ledgeGrabTicks is above zero.
         */
        @Nullable
        private BlockPos ledgeGrabLanding;

        private FeralParkourMoveControl(FeralZombieEntity zombie) {
            super(zombie);
            this.zombie = zombie;
        }

        /**
         * The cooldown drops by one every tick before anything else, including ticks where a ledge
         * grab or jump returns early.
         */
        @Override
        public void m_8126_() {
            if (this.parkourCooldown > 0) {
                this.parkourCooldown--;
            }

            if (this.ledgeGrabTicks > 0 && this.ledgeGrabLanding != null) {
                if (tickLedgeGrab()) {
                    return;
                }
            }

            if (tryStartLedgeGrab()) {
                return;
            }

            if (canTryParkour()) {
                ParkourPlan plan = findParkourPlan();
                if (plan != null) {
                    startParkourJump(plan);
                    return;
                }
            }

            super.m_8126_();
        }

        /**
         * Jumps are planned only on the server, for a grounded zombie out of water with a MOVE_TO
         * order, off climbables and not leaping or dodging.
         */
        private boolean canTryParkour() {
            if (this.parkourCooldown > 0 || this.f_24981_ != MoveControl.Operation.MOVE_TO) {
                return false;
            }

            if (this.zombie.m_9236_().f_46443_ || !this.zombie.m_20096_() || this.zombie.m_20069_()) {
                return false;
            }
            if (this.zombie.m_6147_() || this.zombie.m_9236_().m_8055_(this.zombie.m_20183_()).m_204336_(BlockTags.f_13082_)) {
                return false;
            }

            if (isFollowingClimbablePath()) {
                return false;
            }

            return !BrainUtils.hasMemory(this.zombie, FeralMemoryTypes.IS_LEAPING.get())
                    && !BrainUtils.hasMemory(this.zombie, FeralMemoryTypes.IS_DODGING.get());
        }

        /**
         * Looks at the next path node and up to two after it, clamped to the path end; a node
         * length of 10 with the next index 8 checks nodes 8 and 9.
         */
        private boolean isFollowingClimbablePath() {
            Path path = this.zombie.m_21573_().m_26570_();
            if (path == null || path.m_77392_()) {
                return false;
            }

            int nextNodeIndex = path.m_77399_();
            int lastNodeIndex = Math.min(path.m_77398_() - 1, nextNodeIndex + 2);
            for (int i = nextNodeIndex; i <= lastNodeIndex; i++) {
                BlockPos nodePos = new BlockPos(path.m_77396_(i));
                // A climbable block at, below or above a node means the path climbs there, so
                // parkour is held back.
                if (this.zombie.m_9236_().m_8055_(nodePos).m_204336_(BlockTags.f_13082_)
                        || this.zombie.m_9236_().m_8055_(nodePos.m_7495_()).m_204336_(BlockTags.f_13082_)
                        || this.zombie.m_9236_().m_8055_(nodePos.m_7494_()).m_204336_(BlockTags.f_13082_)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * On success the first pull is applied in this same tick, and its result decides whether
         * the inherited movement is skipped.
         */
        private boolean tryStartLedgeGrab() {
            if (!canTryLedgeGrab()) {
                return false;
            }

            Vec3 direction = getLedgeGrabDirection();
            if (direction.m_82556_() < 1.0E-5D) {
                return false;
            }

            BlockPos landing = findLedgeGrabLanding(direction.m_82541_());
            if (landing == null) {
                return false;
            }

            this.ledgeGrabLanding = landing;
            this.ledgeGrabTicks = LEDGE_GRAB_TICKS;
            return tickLedgeGrab();
        }

        /**
         * Needs an airborne zombie, out of water and off climbables, with f_19862_ set, and no
         * leap or dodge in progress.
         */
        private boolean canTryLedgeGrab() {
            if (this.zombie.m_9236_().f_46443_ || this.zombie.m_20096_() || this.zombie.m_20069_()) {
                return false;
            }
            if (!this.zombie.f_19862_) {
                return false;
            }
            if (this.zombie.m_6147_() || this.zombie.m_9236_().m_8055_(this.zombie.m_20183_()).m_204336_(BlockTags.f_13082_)) {
                return false;
            }

            return !BrainUtils.hasMemory(this.zombie, FeralMemoryTypes.IS_LEAPING.get())
                    && !BrainUtils.hasMemory(this.zombie, FeralMemoryTypes.IS_DODGING.get());
        }

        /**
         * Direction order: current horizontal motion, then the wanted position while moving or
         * jumping, then the look direction.
         */
        private Vec3 getLedgeGrabDirection() {
            Vec3 motion = this.zombie.m_20184_();
            Vec3 direction = new Vec3(motion.f_82479_, 0.0D, motion.f_82481_);
            if (direction.m_82556_() > 1.0E-5D) {
                return direction;
            }

            if (this.f_24981_ == MoveControl.Operation.MOVE_TO || this.f_24981_ == MoveControl.Operation.JUMPING) {
                direction = new Vec3(
                        this.f_24975_ - this.zombie.m_20185_(),
                        0.0D,
                        this.f_24977_ - this.zombie.m_20189_()
                );
            }

            if (direction.m_82556_() > 1.0E-5D) {
                return direction;
            }

            Vec3 look = this.zombie.m_20154_();
            return new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        }

        /**
         * Probes 0.35, 0.55 and 0.75 blocks ahead, scanning from 90% of body height down to 0.35
         * above the feet; at y 64.0 with height 1.95 that is blocks 65 down to 64.
         */
        @Nullable
        private BlockPos findLedgeGrabLanding(Vec3 direction) {
            int minY = Mth.m_14107_(this.zombie.m_20186_() + 0.35D);
            int maxY = Mth.m_14107_(this.zombie.m_20186_() + this.zombie.m_20206_() * 0.9D);

            for (double reach : new double[] { 0.35D, 0.55D, LEDGE_GRAB_REACH }) {
                int x = Mth.m_14107_(this.zombie.m_20185_() + direction.f_82479_ * reach);
                int z = Mth.m_14107_(this.zombie.m_20189_() + direction.f_82481_ * reach);

                for (int y = maxY; y >= minY; y--) {
                    BlockPos ledgeBlock = new BlockPos(x, y, z);
                    // Cells with an empty collision shape cannot be grabbed and are skipped.
                    if (this.zombie.m_9236_().m_8055_(ledgeBlock).m_60812_(this.zombie.m_9236_(), ledgeBlock).m_83281_()) {
                        continue;
                    }

                    // The first solid block found from the top with an open landing on it wins.
                    BlockPos landing = ledgeBlock.m_7494_();
                    if (isOpenTopLanding(landing)) {
                        return landing;
                    }
                }
            }

            return null;
        }

        /**
         * The landing cell must pass m_60795_ and have support beneath and room for the body.
         */
        private boolean isOpenTopLanding(BlockPos landing) {
            return this.zombie.m_9236_().m_8055_(landing).m_60795_()
                    && isSupportedLanding(landing)
                    && hasBodySpace(landing);
        }

        /**
         * The landing is rechecked each tick; returns true whenever it acted, so the move control
         * skips the inherited movement.
         */
        private boolean tickLedgeGrab() {
            BlockPos landing = this.ledgeGrabLanding;
            if (landing == null || !isOpenTopLanding(landing)) {
                clearLedgeGrab();
                return false;
            }

            double landingY = getFloorY(landing);
            Vec3 target = new Vec3(
                    landing.m_123341_() + 0.5D,
                    landingY,
                    landing.m_123343_() + 0.5D
            );
            Vec3 toTarget = target.m_82546_(this.zombie.m_20182_());
            Vec3 horizontal = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);

            // Finishes within about 0.42 blocks horizontally (the square root of 0.18) once the
            // feet are no more than 0.12 below the floor: the zombie snaps to the cell centre with
            // zero motion, f_19789_ is zeroed and parkour cools down for 8 ticks.
            if (horizontal.m_82556_() <= LEDGE_GRAB_FINISH_DISTANCE_SQR
                    && this.zombie.m_20186_() >= landingY - 0.12D) {
                this.zombie.m_6034_(target.f_82479_, landingY, target.f_82481_);
                this.zombie.m_20256_(Vec3.f_82478_);
                this.zombie.f_19812_ = true;
                this.zombie.f_19789_ = 0.0F;
                clearLedgeGrab();
                this.parkourCooldown = PARKOUR_COOLDOWN_TICKS;
                return true;
            }

            Vec3 pullDirection = horizontal.m_82556_() > 1.0E-5D
                    ? horizontal.m_82541_()
                    : Vec3.f_82478_;
            double pullX = pullDirection.f_82479_ * LEDGE_GRAB_HORIZONTAL_PULL;
            double pullZ = pullDirection.f_82481_ * LEDGE_GRAB_HORIZONTAL_PULL;
            // A strong lift of 0.34 until the feet clear the floor by 0.08, then only 0.08, so it
            // stops climbing once level with the ledge.
            double pullY = this.zombie.m_20186_() < landingY + 0.08D
                    ? LEDGE_GRAB_UPWARD_PULL
                    : 0.08D;

            this.zombie.m_20334_(pullX, pullY, pullZ);
            this.zombie.f_19812_ = true;
            this.zombie.f_19789_ = 0.0F;
            this.f_24981_ = MoveControl.Operation.JUMPING;
            this.ledgeGrabTicks--;

            // A grab that has not finished within LEDGE_GRAB_TICKS pull ticks is dropped; a later
            // tick may start a new one.
            if (this.ledgeGrabTicks <= 0) {
                clearLedgeGrab();
            }

            return true;
        }

        private void clearLedgeGrab() {
            this.ledgeGrabTicks = 0;
            this.ledgeGrabLanding = null;
        }

        /**
         * Needs the wanted position at least 0.4 blocks away horizontally (the square root of
         * 0.16); ledges are tried before gaps.
         */
        private ParkourPlan findParkourPlan() {
            Vec3 intent = new Vec3(
                    this.f_24975_ - this.zombie.m_20185_(),
                    0.0D,
                    this.f_24977_ - this.zombie.m_20189_()
            );
            if (intent.m_82556_() < MIN_INTENT_DISTANCE_SQR) {
                return null;
            }

            Vec3 direction = intent.m_82541_();
            ParkourPlan ledgePlan = findLedgePlan(direction);
            if (ledgePlan != null) {
                return ledgePlan;
            }

            return findGapPlan(direction);
        }

        /**
         * Probes 0.9, 1.4 and 1.9 blocks ahead; a one-block step counts only when the cell ahead
         * is blocked, since an open one can be walked, and heights 2 and 3 are always tried.
         */
        private ParkourPlan findLedgePlan(Vec3 direction) {
            int baseY = this.zombie.m_20183_().m_123342_();
            for (double distance : new double[] { 0.9D, 1.4D, 1.9D }) {
                BlockPos front = blockAhead(direction, distance, baseY);
                boolean frontBlocked = !hasBodySpace(front);

                for (int height = 1; height <= MAX_LEDGE_HEIGHT; height++) {
                    if (height == 1 && !frontBlocked) {
                        continue;
                    }

                    BlockPos landing = new BlockPos(front.m_123341_(), baseY + height, front.m_123343_());
                    if (isSupportedLanding(landing) && hasBodySpace(landing)) {
                        ParkourPlan plan = buildJumpPlan(landing);
                        if (plan != null) {
                            return plan;
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Steps along whichever of x or z dominates the direction; the zombie must stand on
         * support and the first cell ahead must lack it, or this is not a gap.
         */
        private ParkourPlan findGapPlan(Vec3 direction) {
            BlockPos base = this.zombie.m_20183_();
            if (!hasSupportBelow(base)) {
                return null;
            }

            int stepX;
            int stepZ;
            if (Math.abs(direction.f_82479_) >= Math.abs(direction.f_82481_)) {
                stepX = direction.f_82479_ >= 0.0D ? 1 : -1;
                stepZ = 0;
            } else {
                stepX = 0;
                stepZ = direction.f_82481_ >= 0.0D ? 1 : -1;
            }

            BlockPos firstStep = base.m_7918_(stepX, 0, stepZ);
            if (hasSupportBelow(firstStep)) {
                return null;
            }

            int gapLength = 0;
            BlockPos landing = null;
            // Walks up to six cells; each needs body space, unsupported ones add to the gap, and
            // the first supported one after at least one gap cell is the landing; a two-cell gap
            // lands at distance 3.
            for (int distance = 1; distance <= MAX_GAP_BLOCKS + 1; distance++) {
                BlockPos step = base.m_7918_(stepX * distance, 0, stepZ * distance);
                if (!hasBodySpace(step)) {
                    return null;
                }
                if (!hasSupportBelow(step)) {
                    gapLength++;
                    continue;
                }
                if (gapLength == 0) {
                    return null;
                }

                landing = step;
                break;
            }

            if (landing == null) {
                return null;
            }

            // For gaps of three cells or fewer, one cell past the landing is tried first, and the
            // near edge is the fallback.
            if (gapLength <= 3) {
                BlockPos runwayLanding = landing.m_7918_(stepX, 0, stepZ);
                if (hasSupportBelow(runwayLanding) && hasBodySpace(runwayLanding)) {
                    ParkourPlan runwayPlan = buildJumpPlan(runwayLanding);
                    if (runwayPlan != null) {
                        return runwayPlan;
                    }
                }
            }

            return buildJumpPlan(landing);
        }

        /**
         * Cell containing the point at that horizontal distance ahead, at the given y.
         */
        private BlockPos blockAhead(Vec3 direction, double distance, int y) {
            return BlockPos.m_274561_(
                    this.zombie.m_20185_() + direction.f_82479_ * distance,
                    y,
                    this.zombie.m_20189_() + direction.f_82481_ * distance
            );
        }

        private boolean isSupportedLanding(BlockPos pos) {
            return hasSupportBelow(pos) && hasBodySpace(pos);
        }

        /**
         * Support is any non-empty collision shape in the cell below, so slabs, fences and similar
         * blocks count.
         */
        private boolean hasSupportBelow(BlockPos pos) {
            BlockPos supportPos = pos.m_7495_();
            VoxelShape supportShape = this.zombie.m_9236_().m_8055_(supportPos).m_60812_(this.zombie.m_9236_(), supportPos);
            return !supportShape.m_83281_();
        }

        /**
         * Moves the zombie's box so its feet sit on the floor at the cell centre. The tested box
         * is 0.05 smaller on every side, so a box resting on the floor still fits.
         */
        private boolean hasBodySpace(BlockPos pos) {
            double floorY = getFloorY(pos);
            AABB targetBox = this.zombie.m_20191_()
                    .m_82386_(
                            pos.m_123341_() + 0.5D - this.zombie.m_20185_(),
                            floorY - this.zombie.m_20186_(),
                            pos.m_123343_() + 0.5D - this.zombie.m_20189_()
                    )
                    .m_82406_(0.05D);
            return this.zombie.m_9236_().m_45756_(this.zombie, targetBox);
        }

        /**
         * Top of the collision shape in the cell below; a slab in cell 63 gives 63.5, and an empty
         * cell gives the cell's own y.
         */
        private double getFloorY(BlockPos pos) {
            BlockPos supportPos = pos.m_7495_();
            VoxelShape supportShape = this.zombie.m_9236_().m_8055_(supportPos).m_60812_(this.zombie.m_9236_(), supportPos);
            if (supportShape.m_83281_()) {
                return pos.m_123342_();
            }
            return supportPos.m_123342_() + supportShape.m_83297_(Direction.Axis.Y);
        }

        /**
         * Rejects plans under 0.2 or over 7 blocks long, rising more than 3.25 or dropping more
         * than 1; flight times are tried from shortest to longest and the first that fits every
         * limit wins.
         */
        private ParkourPlan buildJumpPlan(BlockPos landingPos) {
            Vec3 landing = new Vec3(
                    landingPos.m_123341_() + 0.5D,
                    getFloorY(landingPos),
                    landingPos.m_123343_() + 0.5D
            );
            Vec3 horizontal = new Vec3(
                    landing.f_82479_ - this.zombie.m_20185_(),
                    0.0D,
                    landing.f_82481_ - this.zombie.m_20189_()
            );
            double horizontalDistance = horizontal.m_82553_();
            if (horizontalDistance < 0.2D || horizontalDistance > MAX_JUMP_DISTANCE) {
                return null;
            }

            double dy = landing.f_82480_ - this.zombie.m_20186_();
            if (dy > MAX_LEDGE_HEIGHT + 0.25D || dy < -1.0D) {
                return null;
            }

            Vec3 direction = horizontal.m_82541_();
            for (int airTicks = MIN_AIR_TICKS; airTicks <= MAX_AIR_TICKS; airTicks++) {
                // Horizontal speed is scaled by 1.12, so the planned travel over airTicks is 12%
                // longer than the distance; a 3-block jump over 7 ticks gives 0.48.
                double horizontalSpeed = (horizontalDistance / airTicks) * HORIZONTAL_JUMP_SPEED_SCALE;
                if (horizontalSpeed > MAX_HORIZONTAL_VELOCITY) {
                    continue;
                }

                // Launch speed that reaches the landing height after airTicks under gravity
                double verticalVelocity = (dy + 0.5D * GRAVITY_PER_TICK * airTicks * airTicks) / airTicks;
                // For dy 1 over 7 ticks, (1 + 0.04 × 49) / 7 ≈ 0.423, above the 0.36 floor and
                // under the 0.86 cap, so the plan is kept.
                verticalVelocity = Math.max(verticalVelocity, MIN_VERTICAL_VELOCITY);
                if (verticalVelocity > MAX_VERTICAL_VELOCITY) {
                    continue;
                }

                Vec3 velocity = new Vec3(
                        direction.f_82479_ * horizontalSpeed,
                        verticalVelocity,
                        direction.f_82481_ * horizontalSpeed
                );
                if (isArcClear(velocity, airTicks) && isLandingBoxClear(landing)) {
                    return new ParkourPlan(landing, velocity, airTicks);
                }
            }

            return null;
        }

        private boolean isLandingBoxClear(Vec3 landing) {
            AABB landingBox = this.zombie.m_20191_()
                    .m_82386_(
                            landing.f_82479_ - this.zombie.m_20185_(),
                            landing.f_82480_ - this.zombie.m_20186_(),
                            landing.f_82481_ - this.zombie.m_20189_()
                    )
                    .m_82406_(0.05D);
            return this.zombie.m_9236_().m_45756_(this.zombie, landingBox);
        }

        /**
         * Uses the same kinematics as the plan: with 7 air ticks the samples fall at 0.875, 1.75
         * and so on up to 7, each as a box shrunk by 0.05.
         */
        private boolean isArcClear(Vec3 velocity, int airTicks) {
            for (int i = 1; i <= ARC_COLLISION_SAMPLES; i++) {
                double tick = airTicks * (i / (double) ARC_COLLISION_SAMPLES);
                Vec3 sample = this.zombie.m_20182_().m_82520_(
                        velocity.f_82479_ * tick,
                        velocity.f_82480_ * tick - 0.5D * GRAVITY_PER_TICK * tick * tick,
                        velocity.f_82481_ * tick
                );
                AABB sampleBox = this.zombie.m_20191_()
                        .m_82386_(
                                sample.f_82479_ - this.zombie.m_20185_(),
                                sample.f_82480_ - this.zombie.m_20186_(),
                                sample.f_82481_ - this.zombie.m_20189_()
                        )
                        .m_82406_(0.05D);
                if (!this.zombie.m_9236_().m_45756_(this.zombie, sampleBox)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Turns the body up to 90 degrees toward the landing, aims the look at eye height above
         * it, sets the planned velocity and marks the move as JUMPING.
         */
        private void startParkourJump(ParkourPlan plan) {
            Vec3 face = plan.landing().m_82546_(this.zombie.m_20182_());
            float yaw = (float) (Mth.m_14136_(face.f_82481_, face.f_82479_) * 57.295779513082320876D) - 90.0F;
            this.zombie.m_146922_(this.m_24991_(this.zombie.m_146908_(), yaw, 90.0F));
            this.zombie.m_5618_(this.zombie.m_146908_());
            this.zombie.m_21563_().m_24950_(
                    plan.landing().f_82479_,
                    plan.landing().f_82480_ + this.zombie.m_20192_(),
                    plan.landing().f_82481_,
                    90.0F,
                    90.0F
            );
            this.zombie.m_20256_(plan.velocity());
            this.zombie.f_19812_ = true;
            this.zombie.f_19789_ = 0.0F;
            this.zombie.m_9236_().m_6263_(
                    null,
                    this.zombie.m_20185_(),
                    this.zombie.m_20186_(),
                    this.zombie.m_20189_(),
                    SoundEvents.f_12354_,
                    this.zombie.m_5720_(),
                    0.55F,
                    0.82F
            );
            this.f_24981_ = MoveControl.Operation.JUMPING;
            // The cooldown covers the flight plus 8 ticks; a 7-tick jump gives 15, so no new jump
            // starts in mid-air.
            this.parkourCooldown = PARKOUR_COOLDOWN_TICKS + plan.airTicks();
        }

        /**
         * Target point on the floor, launch velocity, and the flight time the velocity was solved
         * for.
         */
        private record ParkourPlan(Vec3 landing, Vec3 velocity, int airTicks) {
        }
    }
}
