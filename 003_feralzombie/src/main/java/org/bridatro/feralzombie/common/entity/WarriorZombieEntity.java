/*
 * Defines a zombie variant whose behaviour comes from a SmartBrainLib brain and whose visuals are
 * driven by GeckoLib animation controllers. Sensors feed nearby players, attackers and qualifying
 * living entities into the brain, and the core, idle and fight activity groups act on those
 * memories. The tick override recomputes an aggro flag from the brain and stores it in
 * DATA_IS_AGGRO. The damage override reads the blocking memory to shrink incoming hits. Two
 * animation controllers pick idle, walk or run loops from movement speed against the two
 * thresholds.
 */
package org.bridatro.feralzombie.common.entity;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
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
import org.bridatro.feralzombie.common.ai.behavior.BlockWhenThreatened;
import org.bridatro.feralzombie.common.ai.behavior.DepthZombieBrainPresets;
import org.bridatro.feralzombie.common.ai.behavior.ExtendedAnimatableMeleeAttack;
import org.bridatro.feralzombie.common.ai.behavior.GroundPoundAttack;
import org.bridatro.feralzombie.common.ai.behavior.LaunchAtTarget;
import org.bridatro.feralzombie.common.ai.behavior.MomentumChase;
import org.bridatro.feralzombie.common.ai.pathfinding.AmphibiousPathNavigation;
import org.bridatro.feralzombie.common.ai.sensor.PlayerLookingWithTaggedItemSensor;
import org.bridatro.feralzombie.common.entity.animation.DepthZombieAnimationHelpers;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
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
 * Implements both SmartBrainOwner, which supplies the sensors and task groups, and GeoEntity,
 * which supplies the controllers and the animation cache.
 */
public class WarriorZombieEntity extends DepthZombieEntity implements SmartBrainOwner<WarriorZombieEntity>, GeoEntity {

    /**
     * Controller names must stay distinct, since each one registers a separate controller with the
     * same manager.
     */
    private static final String MOVEMENT_CONTROLLER = "movement_controller";
    private static final String RUN_LEGS_CONTROLLER = "run_legs_controller";
    /**
     * Boolean synced value holding the aggro flag; it is created against this class, so it belongs
     * to this entity's data set.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_AGGRO =
            SynchedEntityData.m_135353_(WarriorZombieEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Both thresholds are passed unchanged to DepthZombieAnimationHelpers. Any speed above the
     * first counts as moving, and any speed above the second counts as running.
     */
    private static final double IDLE_SPEED_THRESHOLD = 2.0E-5D;
    private static final double RUN_SPEED_THRESHOLD = 0.0064D;
    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK_ANIMATION = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation RUN_ANIMATION = RawAnimation.begin().thenLoop("run");
    private static final RawAnimation RUN_LEGS_ANIMATION = RawAnimation.begin().thenLoop("run_legs");

    /**
     * Created once per entity from this instance and handed back by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private AnimationController<WarriorZombieEntity> movementController;
    private AnimationController<WarriorZombieEntity> runLegsController;

    public WarriorZombieEntity(EntityType<? extends DepthZombieEntity> entityType, Level level) {
        super(entityType, level);
        // Sets the path cost of water to 0.0, so the navigator does not avoid water when planning
        // routes.
        this.m_21441_(BlockPathTypes.WATER, 0.0F);
        this.f_21342_ = new DepthZombieEntity.DepthSwimMoveControl(this);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Gives DATA_IS_AGGRO a starting value of false after the parent's entries, so the tick
        // override can read it before its first write.
        this.f_19804_.m_135372_(DATA_IS_AGGRO, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().f_46443_) {
            // Sync aggro state to clients when it changes
            boolean aggro = BrainUtils.getTargetOfEntity(this) != null
                    || BrainUtils.hasMemory(this, MemoryModuleType.f_26372_);
            // The flag is true when the brain has an attack target or holds the f_26372_ memory.
            // It is written only when it differs from the stored value, so an unchanged state
            // causes no write.
            if (aggro != this.f_19804_.m_135370_(DATA_IS_AGGRO)) {
                this.f_19804_.m_135381_(DATA_IS_AGGRO, aggro);
            }

            this.m_5844_();
        }
    }

    /**
     * Attribute values are read from FeralConfig at the moment this builder is made, so later
     * config changes do not affect a builder that already exists. f_22287_ is added without a
     * value.
     */
    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22277_, FeralConfig.warriorFollowRange())
                .m_22268_(Attributes.f_22276_, FeralConfig.warriorMaxHealth())
                .m_22268_(Attributes.f_22279_, FeralConfig.warriorMovementSpeed())
                .m_22268_(Attributes.f_22281_, FeralConfig.warriorAttackDamage())
                .m_22268_(Attributes.f_22284_, FeralConfig.warriorArmor())
                .m_22268_(Attributes.f_22278_, FeralConfig.warriorKnockbackResistance())
                .m_22268_(Attributes.f_22285_, FeralConfig.warriorArmorToughness())
                .m_22266_(Attributes.f_22287_);
    }

    /**
     * Left empty and final, so subclasses cannot register anything here. Behaviour comes instead
     * from the sensors and activity groups that SmartBrainProvider collects.
     */
    @Override
    protected final void m_8099_() {
    }

    @Override
    protected Brain.Provider<?> m_5490_() {
        // SmartBrainProvider builds the brain from this owner's getSensors and get*Tasks methods.
        return new SmartBrainProvider<>(this);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // The inherited amphibiousNavigation field and the returned navigator are the same object,
        // so code that uses the field steers the navigator actually in use.
        this.amphibiousNavigation = new AmphibiousPathNavigation(this, level);
        return this.amphibiousNavigation;
    }

    @Override
    public List<ExtendedSensor<WarriorZombieEntity>> getSensors() {
        // A new list of fresh sensor instances is built on each call.
        return ObjectArrayList.of(
                new NearbyPlayersSensor<>(),
                new HurtBySensor<>(),
                new PlayerLookingWithTaggedItemSensor<>(),
                new NearbyLivingEntitySensor<WarriorZombieEntity>()
                        .setPredicate((target, entity) ->
                                target instanceof Player
                                        || target instanceof IronGolem
                                        || target instanceof Villager
                                        || target instanceof Turtle turtle && turtle.m_6162_() && !turtle.m_20069_())
        );
    }

    @Override
    public BrainActivityGroup<WarriorZombieEntity> getCoreTasks() {
        // Shared preset from DepthZombieBrainPresets; the three numbers are passed through
        // unchanged.
        return DepthZombieBrainPresets.coreWithDodge(1.7F, 20, 40);
    }

    @Override
    public BrainActivityGroup<WarriorZombieEntity> getIdleTasks() {
        return DepthZombieBrainPresets.idleRetaliateLookAndWander(1.0F, 30, 60);
    }

    @Override
    public BrainActivityGroup<WarriorZombieEntity> getFightTasks() {
        // InvalidateAttackTarget and SetWalkTargetToAttackTarget come first, ahead of the chase
        // and attack behaviours that depend on a current target.
        return BrainActivityGroup.fightTasks(
                new InvalidateAttackTarget(),
                new SetWalkTargetToAttackTarget(),
                new MomentumChase<WarriorZombieEntity>().speedMod(1.1F).range(2.0D, 12.0D).leadTicks(3),
                new BlockWhenThreatened<WarriorZombieEntity>().setDuration(40).setCooldown(120),
                new ExtendedAnimatableMeleeAttack<WarriorZombieEntity>(0).withEffect(
                        () -> new MobEffectInstance(FeralMobEffects.PANIC.get(), FeralConfig.warriorMeleePanicDurationTicks(), 0), 0.4F),
                new LaunchAtTarget<WarriorZombieEntity>()
                        .setRange(4.0D, 8.0D)
                        .setLaunchPower(1.0F)
                        .setLaunchHeight(0.1F)
                        .setCooldown(200),
                new GroundPoundAttack<WarriorZombieEntity>()
                        .setRange(3.0D, 10.0D)
                        .setVertical(0.6F)
                        .setHorizontal(0.75F)
                        .setRadius(4.0D, 2.0D)
                        .setCooldown(200)
        );
    }

    @Override
    protected void m_8024_() {
        // Drives every SmartBrainLib sensor and behaviour; without this call the brain would never
        // update.
        tickBrain(this);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Blocking reduces incoming damage to a tenth
        if (BrainUtils.hasMemory(this, FeralMemoryTypes.IS_BLOCKING.get())) {
            // Scaling happens before the parent call, so everything the parent does works on the
            // reduced value; for example, a hit of 8.0 arrives at super as 0.8.
            amount *= 0.1F;
        }

        return super.m_6469_(source, amount);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The movement controller uses 8 as its transition length, so changes between idle, walk
        // and run are blended. The legs controller uses 0, so it switches immediately.
        this.movementController = new AnimationController<>(this, MOVEMENT_CONTROLLER, 8,
                this::movementAnimationPredicate);
        controllers.add(this.movementController);
        this.runLegsController = new AnimationController<>(this, RUN_LEGS_CONTROLLER, 0,
                this::runLegsPredicate);
        controllers.add(this.runLegsController);
    }

    private PlayState runLegsPredicate(AnimationState<WarriorZombieEntity> state) {
        // Returning STOP halts the legs layer whenever the entity is not running, leaving only the
        // movement controller active.
        if (!isRunningMovement(state)) {
            return PlayState.STOP;
        }

        if (this.runLegsController != null) {
            // The null guard skips speed scaling if the controller field has not been assigned
            // yet. The speed is always computed with running set to true.
            this.runLegsController.setAnimationSpeed(
                    DepthZombieAnimationHelpers.movementAnimationSpeed(this, IDLE_SPEED_THRESHOLD, RUN_SPEED_THRESHOLD, true));
        }
        state.setAnimation(RUN_LEGS_ANIMATION);
        return PlayState.CONTINUE;
    }

    private PlayState movementAnimationPredicate(AnimationState<WarriorZombieEntity> state) {
        boolean moving = this.isMoving(state);
        boolean running = this.isRunningMovement(state);

        if (this.movementController != null) {
            // Playback speed is scaled only while moving; when idle it resets to 1.0, so the idle
            // loop plays at normal speed.
            this.movementController.setAnimationSpeed(moving
                    ? DepthZombieAnimationHelpers.movementAnimationSpeed(this, IDLE_SPEED_THRESHOLD, RUN_SPEED_THRESHOLD, running)
                    : 1.0D);
        }
        // Idle wins when not moving; otherwise running picks the run loop and anything else walks.
        // While running, run_legs also plays on the second controller, layered over run.
        if (!moving) {
            state.setAnimation(IDLE_ANIMATION);
        } else if (running) {
            state.setAnimation(RUN_ANIMATION);
        } else {
            state.setAnimation(WALK_ANIMATION);
        }
        return PlayState.CONTINUE;
    }

    private boolean isMoving(AnimationState<WarriorZombieEntity> state) {
        return DepthZombieAnimationHelpers.isMoving(state, this, IDLE_SPEED_THRESHOLD);
    }

    private boolean isRunningMovement(AnimationState<WarriorZombieEntity> state) {
        return DepthZombieAnimationHelpers.isRunningMovement(state, this, RUN_SPEED_THRESHOLD);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }
}
