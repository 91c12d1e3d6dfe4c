/*
 * Defines a zombie mob whose fight logic runs through a sensor-and-task brain that picks a poison
 * cloud, a close melee swing or a forward acid spit by distance, sight and facing. A call to
 * m_6667_ does not remove the mob. It sets synced dying flags, and then m_8119_ advances a counter
 * on the server each tick. At 43 ticks, performDeathFinale emits a particle burst and an explosion
 * with ExplosionInteraction.NONE, spawns two or three drones and removes the entity. While dying,
 * the brain is not ticked, damage is refused and the animation predicates switch to the death
 * clip. Four synced values written on the server drive the animation predicates and the
 * step-animation logic.
 */
package org.bridatro.feralzombie.common.entity;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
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
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.SmartBrainProvider;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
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
import org.bridatro.feralzombie.common.ai.behavior.MomentumChase;
import org.bridatro.feralzombie.common.ai.behavior.PoisonCloudAttack;
import org.bridatro.feralzombie.common.ai.behavior.SpitAcid;
import org.bridatro.feralzombie.common.ai.pathfinding.AmphibiousPathNavigation;
import org.bridatro.feralzombie.common.entity.animation.DepthZombieAnimationHelpers;
import org.bridatro.feralzombie.common.register.FeralEntities;
import org.bridatro.feralzombie.common.register.FeralMobEffects;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Zombie variant driven by a SmartBrainLib brain and animated with GeckoLib. When it dies
 * (m_6667_), the mob is not removed at once: DATA_IS_DYING is set, and DATA_DEATH_TICK counts up to
 * DEATH_SEQUENCE_TICKS. The finale then releases a poison burst and an explosion, spawns drones,
 * and removes the entity.
 */
public class SpitterZombieEntity extends DepthZombieEntity implements SmartBrainOwner<SpitterZombieEntity>, GeoEntity {

    /**
     * Each controller name is used both when registerControllers builds the controller and in the
     * matching triggerAnim call, so the two must stay equal.
     */
    private static final String MOVEMENT_CONTROLLER = "movement_controller";
    private static final String RUN_LEGS_CONTROLLER = "run_legs_controller";
    private static final String MELEE_ATTACK_CONTROLLER = "attack_controller";
    private static final String SPIT_ATTACK_CONTROLLER = "spit_controller";
    private static final String POISON_ATTACK_CONTROLLER = "poison_controller";
    private static final String HURT_CONTROLLER = "hurt_controller";
    /**
     * Trigger keys pair with the triggerableAnim registrations in registerControllers.
     * SPIT_TRIGGER and POISON_CLOUD_TRIGGER are also handed to the SpitAcid and PoisonCloudAttack
     * behaviours.
     */
    private static final String SPIT_TRIGGER = "spit";
    private static final String ATTACK_TRIGGER = "attack";
    private static final String POISON_CLOUD_TRIGGER = "poison";
    private static final String HURT_TRIGGER = "hurt";

    /**
     * Compared against squared horizontal speed (see getDepthZombieStepAnimation), not plain
     * speed. The run threshold 0.0064 is 0.08 squared.
     */
    private static final double IDLE_SPEED_THRESHOLD = 0.00002D;
    private static final double RUN_SPEED_THRESHOLD = 0.0064D;
    /**
     * 0.5 is passed to the idle preset for wandering. 1.35 is used by both chase behaviours in
     * getFightTasks.
     */
    private static final float WANDER_SPEED_MODIFIER = 0.5F;
    private static final float TARGET_CHASE_SPEED_MODIFIER = 1.35F;

    /**
     * Ranges are stored squared so they compare directly with m_20280_ results: melee 3 blocks,
     * spit 14 blocks, poison cloud 7 blocks.
     */
    private static final double MELEE_ATTACK_RANGE_SQR = 3.0D * 3.0D;
    private static final double SPIT_MAX_RANGE_SQR = 14.0D * 14.0D;
    private static final double POISON_CLOUD_RANGE_SQR = 7.0D * 7.0D;

    /**
     * The finale fires once the death counter reaches this value, which is also the divisor in
     * getDeathProgress.
     */
    private static final int DEATH_SEQUENCE_TICKS = 43;
    private static final float DEATH_EXPLOSION_RADIUS = 1.5F;
    /**
     * Both bounds are inclusive. performDeathFinale adds 1 because the random call's upper bound
     * is exclusive, as with the poison cloud cooldown.
     */
    private static final int DRONE_SPAWN_MIN = 2;
    private static final int DRONE_SPAWN_MAX = 3;
    /**
     * Both speeds are 1.5, so resetAttackAnimationSpeed restores the same speed
     * registerControllers sets.
     */
    private static final float DEFAULT_ATTACK_ANIMATION_SPEED = 1.5F;
    private static final float MELEE_ATTACK_ANIMATION_SPEED = 1.5F;

    /**
     * Movement clips loop; the death clip and the four triggered action clips play once.
     */
    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK_ANIMATION = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation RUN_TOP_ANIMATION = RawAnimation.begin().thenLoop("run");
    private static final RawAnimation RUN_LEGS_ANIMATION = RawAnimation.begin().thenLoop("run_legs");
    private static final RawAnimation DEATH_ANIMATION = RawAnimation.begin().thenPlay("death");
    private static final RawAnimation SPIT_ANIMATION = RawAnimation.begin().thenPlay("spit");
    private static final RawAnimation ATTACK_ANIMATION = RawAnimation.begin().thenPlay("attack");
    private static final RawAnimation POISON_CLOUD_ANIMATION = RawAnimation.begin().thenPlay("poison");
    private static final RawAnimation HURT_ANIMATION = RawAnimation.begin().thenPlay("hurt");

    /**
     * Defaults are set in m_8097_. Values are written only on server paths and read on both sides
     * by the predicates and start conditions.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_AGGRO = SynchedEntityData.m_135353_(SpitterZombieEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_IS_DYING = SynchedEntityData.m_135353_(SpitterZombieEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DATA_DEATH_TICK = SynchedEntityData.m_135353_(SpitterZombieEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_IS_SPIT_CASTING = SynchedEntityData.m_135353_(SpitterZombieEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Created once per instance and handed out by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * These stay null until registerControllers runs, which is why every use of them checks for
     * null first.
     */
    private AnimationController<SpitterZombieEntity> movementController;
    private AnimationController<SpitterZombieEntity> attackController;
    private AnimationController<SpitterZombieEntity> runLegsController;

    public SpitterZombieEntity(EntityType<? extends DepthZombieEntity> entityType, Level level) {
        super(entityType, level);
        // Passes BlockPathTypes.WATER with 0.0F to m_21441_, then replaces f_21342_ with the
        // DepthSwimMoveControl from DepthZombieEntity.
        this.m_21441_(BlockPathTypes.WATER, 0.0F);
        this.f_21342_ = new DepthZombieEntity.DepthSwimMoveControl(this);
    }

    /**
     * Each attribute value is read from FeralConfig at the moment this builder is created.
     */
    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22277_, FeralConfig.spitterFollowRange())
                .m_22268_(Attributes.f_22276_, FeralConfig.spitterMaxHealth())
                .m_22268_(Attributes.f_22279_, FeralConfig.spitterMovementSpeed())
                .m_22268_(Attributes.f_22281_, FeralConfig.spitterAttackDamage())
                .m_22268_(Attributes.f_22284_, FeralConfig.spitterArmor())
                .m_22268_(Attributes.f_22278_, FeralConfig.spitterKnockbackResistance())
                .m_22268_(Attributes.f_22285_, FeralConfig.spitterArmorToughness())
                .m_22266_(Attributes.f_22287_);
    }

    @Override
    protected void m_8097_() {
        // Super runs first, then the four entries get their starting values: not aggro, not dying,
        // tick 0, not casting.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_IS_AGGRO, false);
        this.f_19804_.m_135372_(DATA_IS_DYING, false);
        this.f_19804_.m_135372_(DATA_DEATH_TICK, 0);
        this.f_19804_.m_135372_(DATA_IS_SPIT_CASTING, false);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Death state is saved so that an entity stored mid-sequence resumes counting after
        // loading. The tag keys must match those read in m_7378_. Aggro and spit casting are
        // not saved; aggro is recomputed every server tick.
        tag.m_128379_("SpitterDying", this.isDeathSequenceActive());
        tag.m_128405_("SpitterDeathTick", this.getDeathTick());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Reads the two keys written by m_7380_. An entity loaded with SpitterDying true continues
        // counting from the saved tick in tickDeathSequence.
        this.f_19804_.m_135381_(DATA_IS_DYING, tag.m_128471_("SpitterDying"));
        this.f_19804_.m_135381_(DATA_DEATH_TICK, tag.m_128451_("SpitterDeathTick"));
    }

    /**
     * Left empty and final: behaviour comes only from the brain built by m_5490_ and the task
     * groups below, and subclasses cannot put anything back here.
     */
    @Override
    protected final void m_8099_() {
    }

    @Override
    protected Brain.Provider<?> m_5490_() {
        // SmartBrainProvider builds the brain from this owner's getSensors and task-group methods.
        return new SmartBrainProvider<>(this);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // The same instance is stored in the inherited amphibiousNavigation field and returned, so
        // both references point to one navigator.
        this.amphibiousNavigation = new AmphibiousPathNavigation(this, level);
        return this.amphibiousNavigation;
    }

    @Override
    public List<ExtendedSensor<SpitterZombieEntity>> getSensors() {
        // Three sensors feed the brain: nearby players, the hurt-by source, and nearby living
        // entities filtered by the predicate below.
        return ObjectArrayList.of(
                new NearbyPlayersSensor<>(),
                new HurtBySensor<>(),
                new NearbyLivingEntitySensor<SpitterZombieEntity>()
                        .setPredicate((target, entity) ->
                                target instanceof Player
                                        || target instanceof IronGolem
                                        || target instanceof Villager
                                        || (target instanceof Turtle turtle && turtle.m_6162_() && !turtle.m_20069_())
                        )
        );
    }

    @Override
    public BrainActivityGroup<SpitterZombieEntity> getCoreTasks() {
        return DepthZombieBrainPresets.coreNoDodge();
    }

    @Override
    public BrainActivityGroup<SpitterZombieEntity> getIdleTasks() {
        return DepthZombieBrainPresets.idleRetaliateLookAndWander(
                WANDER_SPEED_MODIFIER,
                30,
                60
        );
    }

    @Override
    public BrainActivityGroup<SpitterZombieEntity> getFightTasks() {
        // Tasks run in this order: drop an invalid target, set a walk target, chase with momentum,
        // then pick one attack.
        return BrainActivityGroup.fightTasks(
                new InvalidateAttackTarget<>(),
                new SetWalkTargetToAttackTarget<SpitterZombieEntity>()
                        .speedMod((owner, target) -> TARGET_CHASE_SPEED_MODIFIER)
                        .startCondition(entity -> !entity.isDeathSequenceActive() && !entity.isSpitCasting()),
                new MomentumChase<SpitterZombieEntity>()
                        .speedMod(TARGET_CHASE_SPEED_MODIFIER)
                        .range(2.5D, 16.0D)
                        .leadTicks(3)
                        .startCondition(entity -> !entity.isDeathSequenceActive() && !entity.isSpitCasting()),
                new FirstApplicableBehaviour<>(
                        createPoisonCloudAttackBehaviour(),
                        createMeleeAttackBehaviour(),
                        createSpitAttackBehaviour()
                )
        );
    }

    /**
     * Requires a live, visible target within 7 blocks. For example, a target at 6 blocks gives 36,
     * which is at most 49 and passes.
     */
    private ExtendedBehaviour<SpitterZombieEntity> createPoisonCloudAttackBehaviour() {
        // Cooldown between 600 and 1200 ticks (upper bound exclusive)
        return new PoisonCloudAttack<SpitterZombieEntity>(POISON_CLOUD_TRIGGER, 24)
                .cooldownFor(entity -> entity.m_217043_().m_216339_(600, 1201))
                .startCondition(entity -> hasVisibleTargetWithin(entity, POISON_CLOUD_RANGE_SQR));
    }

    private ExtendedBehaviour<SpitterZombieEntity> createMeleeAttackBehaviour() {
        // 18 goes to the constructor, and the attack delay and interval are fixed at 12 and 13
        // ticks.
        ExtendedAnimatableMeleeAttack<SpitterZombieEntity> meleeAttack = new ExtendedAnimatableMeleeAttack<>(18);
        meleeAttack.attackDelay(entity -> 12);
        meleeAttack.attackInterval(entity -> 13);
        return meleeAttack
                .withEffect(
                        () -> new MobEffectInstance(FeralMobEffects.PANIC.get(), FeralConfig.spitterMeleePanicDurationTicks(), 0, false, false),
                        0.5F
                )
                .startCondition(entity -> hasTargetWithin(entity, MELEE_ATTACK_RANGE_SQR));
    }

    private ExtendedBehaviour<SpitterZombieEntity> createSpitAttackBehaviour() {
        // The spit has a fixed 55-tick cooldown.
        return new SpitAcid<SpitterZombieEntity>(SPIT_TRIGGER, 14)
                .cooldownFor(entity -> 55)
                .startCondition(entity -> {
                    LivingEntity target = BrainUtils.getTargetOfEntity(entity);

                    if (target == null || !BrainUtils.canSee(entity, target)) {
                        return false;
                    }

                    double distSq = entity.m_20280_(target);
                    // Spit covers only the band between melee range and 14 blocks. At 2.5 blocks,
                    // 6.25 is at most 9 and fails. At 15 blocks, 225 exceeds 196 and fails. At 8
                    // blocks, 64 passes.
                    if (distSq <= MELEE_ATTACK_RANGE_SQR || distSq > SPIT_MAX_RANGE_SQR) {
                        return false;
                    }

                    // Only spit when the target is roughly in front of the spitter
                    Vec3 vecToTarget = target.m_146892_().m_82546_(entity.m_146892_()).m_82541_();
                    double dotProduct = entity.m_20252_(1.0F).m_82526_(vecToTarget);

                    // Raising the threshold narrows the cone in front of the spitter in which a
                    // spit may start.
                    return dotProduct > 0.82D;
                });
    }

    /**
     * Used by the poison cloud: the target must exist, pass m_6084_, be within the squared range
     * and be visible through BrainUtils.canSee.
     */
    private boolean hasVisibleTargetWithin(SpitterZombieEntity entity, double maxDistanceSqr) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        return target != null
                && target.m_6084_()
                && entity.m_20280_(target) <= maxDistanceSqr
                && BrainUtils.canSee(entity, target);
    }

    /**
     * The same test without the sight check. It is used by the melee start condition and by
     * m_6674_.
     */
    private boolean hasTargetWithin(SpitterZombieEntity entity, double maxDistanceSqr) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        return target != null
                && target.m_6084_()
                && entity.m_20280_(target) <= maxDistanceSqr;
    }

    @Override
    protected void m_8024_() {
        // Skipping the brain while dying means no sensor update or behaviour runs for the rest of
        // the sequence.
        if (!this.isDeathSequenceActive()) {
            this.tickBrain(this);
        }
    }

    @Override
    public void m_8119_() {
        // Super runs on both sides; everything after the client check runs only on the server.
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            return;
        }

        // Aggro is true while there is a target or a f_26372_ memory. m_6667_ clears both, so it
        // turns false on the tick after the sequence starts.
        boolean aggro = BrainUtils.getTargetOfEntity(this) != null || BrainUtils.hasMemory(this, MemoryModuleType.f_26372_);

        // Written only when it differs from the synced value.
        if (aggro != this.f_19804_.m_135370_(DATA_IS_AGGRO)) {
            this.f_19804_.m_135381_(DATA_IS_AGGRO, aggro);
        }

        this.m_5844_();

        if (this.isDeathSequenceActive()) {
            this.tickDeathSequence();
        }
    }

    private void tickDeathSequence() {
        // Repeats, every tick of the sequence, the m_26573_ call and the m_20256_ call that
        // m_6667_ made.
        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);
        // The first tick after m_6667_ moves the counter from 0 to 1, so the finale fires on the
        // 43rd increment.
        this.f_19804_.m_135381_(DATA_DEATH_TICK, this.getDeathTick() + 1);

        // Uses >= rather than ==, so the finale is retried on later ticks if it returned early
        // (outside a ServerLevel).
        if (this.getDeathTick() >= DEATH_SEQUENCE_TICKS) {
            this.performDeathFinale();
        }
    }

    private void performDeathFinale() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The burst, the explosion and the drone placement all read this entity's coordinates, so
        // m_142687_ comes last.
        this.spawnDeathPoisonBurst(serverLevel);
        // The explosion is centred at half the height factor, with radius 1.5.
        this.m_9236_().m_254849_(
                this,
                this.m_20185_(),
                this.m_20227_(0.5D),
                this.m_20189_(),
                DEATH_EXPLOSION_RADIUS,
                Level.ExplosionInteraction.NONE
        );

        int droneCount = this.f_19796_.m_216339_(DRONE_SPAWN_MIN, DRONE_SPAWN_MAX + 1);

        for (int i = 0; i < droneCount; i++) {
            this.spawnDeathDrone(serverLevel);
        }

        this.m_142687_(Entity.RemovalReason.KILLED);
    }

    private void spawnDeathDrone(ServerLevel serverLevel) {
        // When m_20615_ yields null, only that drone is skipped and the loop in performDeathFinale
        // goes on.
        DroneZombieEntity drone = FeralEntities.DRONE_ZOMBIE.get().m_20615_(serverLevel);

        if (drone == null) {
            return;
        }

        // The angle is uniform over a full turn and the radius is between 0.8 and 1.2. For
        // example, angle 0 with radius 1.0 places the drone one block along +X.
        double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
        double spawnRadius = 0.8D + this.f_19796_.m_188500_() * 0.4D;
        double spawnX = this.m_20185_() + Math.cos(angle) * spawnRadius;
        double spawnZ = this.m_20189_() + Math.sin(angle) * spawnRadius;

        // The drone starts 0.2 above this entity with a random yaw and pitch 0.
        drone.m_7678_(spawnX, this.m_20186_() + 0.2D, spawnZ, this.f_19796_.m_188501_() * 360.0F, 0.0F);
        // The drone is set up before m_47205_ adds it to the level.
        drone.m_6518_(serverLevel, serverLevel.m_6436_(drone.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);

        // Velocity uses the same angle as the placement, so each drone is thrown outward from the
        // centre: 0.45 to 0.65 horizontally and 0.35 to 0.6 upward.
        double horizontalVelocity = 0.45D + this.f_19796_.m_188500_() * 0.2D;
        double verticalVelocity = 0.35D + this.f_19796_.m_188500_() * 0.25D;
        drone.m_20334_(Math.cos(angle) * horizontalVelocity, verticalVelocity, Math.sin(angle) * horizontalVelocity);

        // The drone is added only after position, m_6518_ and velocity are set.
        serverLevel.m_47205_(drone);
    }

    private void spawnDeathPoisonBurst(ServerLevel serverLevel) {
        double centerX = this.m_20185_();
        // The burst is centred at the 0.7 height factor, above the explosion centre.
        double centerY = this.m_20227_(0.7D);
        double centerZ = this.m_20189_();

        // Concentric spherical shells of particles, uniformly distributed on each shell
        for (int shell = 0; shell < 7; shell++) {
            // Shells 0 to 6 give radii 0.6 to 3.3 and 22 to 70 points each, 322 points in total.
            // Each point sends two particles, 644 sends in all.
            double radius = 0.6D + shell * 0.45D;
            int particles = 22 + shell * 8;

            for (int i = 0; i < particles; i++) {
                double theta = this.f_19796_.m_188500_() * Math.PI * 2.0D;
                double phi = Math.acos(2.0D * this.f_19796_.m_188500_() - 1.0D);
                double sinPhi = Math.sin(phi);
                double dirX = sinPhi * Math.cos(theta);
                double dirY = Math.cos(phi);
                double dirZ = sinPhi * Math.sin(theta);
                double x = centerX + dirX * radius;
                double y = centerY + dirY * radius;
                double z = centerZ + dirZ * radius;

                serverLevel.m_8767_(ParticleTypes.f_123763_, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                // The second particle differs only by 0.01 in its sixth argument.
                serverLevel.m_8767_(ParticleTypes.f_123777_, x, y, z, 1, 0.0D, 0.01D, 0.0D, 0.0D);
            }
        }
    }

    // Instead of dying right away, start the death sequence that ends in the finale
    @Override
    public void m_6667_(DamageSource source) {
        // Client calls and repeat calls are ignored, so a second call during the sequence never
        // resets the counter.
        if (this.m_9236_().f_46443_ || this.isDeathSequenceActive()) {
            return;
        }

        this.m_21153_(1.0F);
        this.f_19804_.m_135381_(DATA_IS_DYING, true);
        // Resetting to 0 makes every sequence run the full 43 ticks, even if an old tick value was
        // left over.
        this.f_19804_.m_135381_(DATA_DEATH_TICK, 0);
        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);
        // Clearing both the target and the f_26372_ memory is what lets the aggro flag drop in
        // m_8119_.
        this.m_6710_(null);
        BrainUtils.clearMemory(this, MemoryModuleType.f_26372_);
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // During the sequence this returns true for every source.
        return this.isDeathSequenceActive() || super.m_6673_(source);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Returning before super means no damage is applied and no hurt animation plays while
        // dying.
        if (this.isDeathSequenceActive()) {
            return false;
        }

        boolean wasHurt = super.m_6469_(source, amount);
        if (wasHurt && !this.m_9236_().f_46443_) {
            // The hurt clip is triggered only when super reports success, and only on the server.
            this.triggerAnim(HURT_CONTROLLER, HURT_TRIGGER);
        }
        return wasHurt;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The movement controller blends over 8 ticks; the triggered controllers use 2 and the
        // run-legs controller uses 0.
        movementController = new AnimationController<>(this, MOVEMENT_CONTROLLER, 8, this::movementAnimationPredicate);
        // attackController is assigned inside this call, before setAnimationSpeed below uses it.
        controllers.add(
                movementController,
                attackController = new AnimationController<>(this, MELEE_ATTACK_CONTROLLER, 2, state -> PlayState.STOP)
                        .triggerableAnim(ATTACK_TRIGGER, ATTACK_ANIMATION),
                new AnimationController<>(this, SPIT_ATTACK_CONTROLLER, 2, state -> PlayState.STOP)
                        .triggerableAnim(SPIT_TRIGGER, SPIT_ANIMATION),
                new AnimationController<>(this, POISON_ATTACK_CONTROLLER, 2, state -> PlayState.STOP)
                        .triggerableAnim(POISON_CLOUD_TRIGGER, POISON_CLOUD_ANIMATION),
                new AnimationController<>(this, HURT_CONTROLLER, 2, state -> PlayState.STOP)
                        .triggerableAnim(HURT_TRIGGER, HURT_ANIMATION),
                runLegsController = new AnimationController<>(this, RUN_LEGS_CONTROLLER, 0, this::runLegsPredicate)
        );
        // Runs after add, once attackController has been assigned.
        attackController.setAnimationSpeed(MELEE_ATTACK_ANIMATION_SPEED);
    }

    private PlayState runLegsPredicate(AnimationState<SpitterZombieEntity> state) {
        // The legs clip stops while dying, while spit casting, or when movement is not a run.
        if (this.isDeathSequenceActive() || this.isSpitCasting() || !this.isRunningMovement(state)) {
            return PlayState.STOP;
        }

        // Leg speed follows the helper's speed scaling with the running flag set.
        if (runLegsController != null) {
            runLegsController.setAnimationSpeed(
                    DepthZombieAnimationHelpers.movementAnimationSpeed(this, IDLE_SPEED_THRESHOLD, RUN_SPEED_THRESHOLD, true)
            );
        }

        state.setAnimation(RUN_LEGS_ANIMATION);
        return PlayState.CONTINUE;
    }

    private PlayState movementAnimationPredicate(AnimationState<SpitterZombieEntity> state) {
        // The death clip overrides all movement and plays at speed 1.0.
        if (this.isDeathSequenceActive()) {
            if (movementController != null) {
                movementController.setAnimationSpeed(1.0D);
            }

            state.setAnimation(DEATH_ANIMATION);
            return PlayState.CONTINUE;
        }

        boolean moving = this.isMoving(state);
        // Spit casting turns a run into a walk, in line with getDepthZombieStepAnimation.
        boolean running = this.isRunningMovement(state) && !this.isSpitCasting();

        // Idle plays at 1.0; otherwise the speed scales with movement, using the running flag
        // computed above.
        if (movementController != null) {
            movementController.setAnimationSpeed(
                    moving
                            ? DepthZombieAnimationHelpers.movementAnimationSpeed(this, IDLE_SPEED_THRESHOLD, RUN_SPEED_THRESHOLD, running)
                            : 1.0D
            );
        }

        // For example, a still mob gets idle, a running mob that is not casting gets run, and a
        // casting runner or slow mover gets walk.
        if (!moving) {
            state.setAnimation(IDLE_ANIMATION);
        } else if (running) {
            state.setAnimation(RUN_TOP_ANIMATION);
        } else {
            state.setAnimation(WALK_ANIMATION);
        }

        return PlayState.CONTINUE;
    }

    /**
     * Both helpers delegate to DepthZombieAnimationHelpers with this class's thresholds.
     */
    private boolean isMoving(AnimationState<SpitterZombieEntity> state) {
        return DepthZombieAnimationHelpers.isMoving(state, this, IDLE_SPEED_THRESHOLD);
    }

    private boolean isRunningMovement(AnimationState<SpitterZombieEntity> state) {
        return DepthZombieAnimationHelpers.isRunningMovement(state, this, RUN_SPEED_THRESHOLD);
    }

    @Override
    protected DepthZombieEntity.DepthZombieStepAnimation getDepthZombieStepAnimation() {
        // Dying suppresses step animation, and so the step sound scale input.
        if (this.isDeathSequenceActive()) {
            return DepthZombieEntity.DepthZombieStepAnimation.NONE;
        }

        // For example, a squared speed of 0.01 exceeds 0.0064 and gives RUN, or WALK while
        // casting. A squared speed of 0.00001 gives NONE.
        double speedSqr = DepthZombieAnimationHelpers.horizontalSpeedSqrForAnimation(this);
        if (speedSqr <= IDLE_SPEED_THRESHOLD) {
            return DepthZombieEntity.DepthZombieStepAnimation.NONE;
        }

        return speedSqr > RUN_SPEED_THRESHOLD && !this.isSpitCasting()
                ? DepthZombieEntity.DepthZombieStepAnimation.RUN
                : DepthZombieEntity.DepthZombieStepAnimation.WALK;
    }

    @Override
    protected float getDepthZombieStepSoundSpeedScale(DepthZombieEntity.DepthZombieStepAnimation animation) {
        // The sound scale uses the same helper as the animation speed, treating only RUN as
        // running.
        return DepthZombieAnimationHelpers.movementAnimationSpeed(
                this,
                IDLE_SPEED_THRESHOLD,
                RUN_SPEED_THRESHOLD,
                animation == DepthZombieEntity.DepthZombieStepAnimation.RUN
        );
    }

    @Override
    public void m_6674_(InteractionHand hand) {
        // Ignored entirely while dying.
        if (this.isDeathSequenceActive()) {
            return;
        }

        super.m_6674_(hand);

        // 10.0 is compared with squared distance, so the swing clip plays only for a target within
        // about 3.16 blocks, with the speed set just before the trigger.
        if (!this.m_9236_().f_46443_
                && hand == InteractionHand.MAIN_HAND
                && hasTargetWithin(this, 10.0D)) {
            this.setAttackAnimationSpeed(MELEE_ATTACK_ANIMATION_SPEED);
            this.triggerAnim(MELEE_ATTACK_CONTROLLER, ATTACK_TRIGGER);
        }
    }

    /**
     * Read by the chase start conditions, m_8024_, the damage overrides and every animation
     * predicate.
     */
    public boolean isDeathSequenceActive() {
        return this.f_19804_.m_135370_(DATA_IS_DYING);
    }

    public boolean isSpitCasting() {
        return this.f_19804_.m_135370_(DATA_IS_SPIT_CASTING);
    }

    /**
     * Client calls are ignored; the synced value reaches clients from the server write.
     */
    public void setSpitCasting(boolean spitCasting) {
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(DATA_IS_SPIT_CASTING, spitCasting);
        }
    }

    /**
     * Before registerControllers runs, this does nothing.
     */
    public void setAttackAnimationSpeed(float animationSpeed) {
        if (attackController != null) {
            attackController.setAnimationSpeed(animationSpeed);
        }
    }

    /**
     * Restores 1.5, the speed registerControllers gives the attack controller.
     */
    public void resetAttackAnimationSpeed() {
        this.setAttackAnimationSpeed(DEFAULT_ATTACK_ANIMATION_SPEED);
    }

    private int getDeathTick() {
        return this.f_19804_.m_135370_(DATA_DEATH_TICK);
    }

    /**
     * For example, tick 21 with partialTick 0.5 gives 21.5 / 43 = 0.5. The result is capped at 1.0
     * once the counter reaches 43, and is 0 when not dying.
     */
    public float getDeathProgress(float partialTick) {
        if (!this.isDeathSequenceActive()) {
            return 0.0F;
        }

        float progress = (this.getDeathTick() + partialTick) / DEATH_SEQUENCE_TICKS;
        return Math.min(1.0F, progress);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }
}
