/*
 * A tameable undead dog built on the wolf class, with behaviour driven by a SmartBrainLib brain.
 * Sensors fill memories that the core, idle and fight task groups read each time m_8024_ calls
 * tickBrain; m_8024_ then overrides the brain for taming, sitting, following and stealth. On the
 * server, each tick m_5844_ swaps between a water and a ground navigator according to wantsToSwim,
 * and ZogSwimMoveControl and m_7023_ apply swim physics while that mode holds. Taming uses a
 * chicken on a stick a random number of times, and that count and the one-time health flag are
 * saved in the entity's tag.
 */
package org.bridatro.feralzombie.common.entity;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.SmartBrainProvider;
import net.tslat.smartbrainlib.api.core.behaviour.custom.attack.AnimatableMeleeAttack;
import net.tslat.smartbrainlib.api.core.behaviour.custom.look.LookAtTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.misc.Idle;
import net.tslat.smartbrainlib.api.core.behaviour.custom.move.MoveToWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetWalkTargetToAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.InvalidateAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.TargetOrRetaliate;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.api.core.sensor.custom.UnreachableTargetSensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.HurtBySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyPlayersSensor;
import net.tslat.smartbrainlib.registry.SBLMemoryTypes;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.common.ai.behavior.AcceptScentBehavior;
import org.bridatro.feralzombie.common.ai.behavior.BreakObstructionBehavior;
import org.bridatro.feralzombie.common.ai.behavior.DodgeWhenLookedAt;
import org.bridatro.feralzombie.common.ai.behavior.HowlAndSummonBehavior;
import org.bridatro.feralzombie.common.ai.behavior.JumpOverGap;
import org.bridatro.feralzombie.common.ai.behavior.MomentumChase;
import org.bridatro.feralzombie.common.ai.pathfinding.FastGroundPathNavigation;
import org.bridatro.feralzombie.common.ai.pathfinding.ZombieDogNodeEvaluator;
import org.bridatro.feralzombie.common.ai.sensor.PlayerLookingWithTaggedItemSensor;
import org.bridatro.feralzombie.common.ai.sensor.ScentTargetSensor;
import org.bridatro.feralzombie.common.entity.systems.RecallManager;
import org.bridatro.feralzombie.common.register.FeralItems;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;

public class ZombieDogEntity extends Wolf implements SmartBrainOwner<ZombieDogEntity> {

    /**
     * Becomes true once m_8024_ has set health to the maximum. It is written by m_7380_ and read
     * by m_7378_, so that fill happens only once per dog rather than once per load.
     */
    private boolean initializedMaxHealth = false;
    /**
     * -1 means no count has been drawn yet. The first chicken-on-a-stick use draws one, each use
     * lowers it by one, and taming is tried once it reaches zero or below.
     */
    private int tamingNeeded = -1;
    /**
     * Both navigators are built together in m_6037_. m_5844_ then assigns one of them to f_21344_,
     * so they must never be null once the entity exists.
     */
    protected WaterBoundPathNavigation waterNavigation;
    protected GroundPathNavigation groundNavigation;
    /**
     * Set by m_5844_ while the dog is more than 2 below m_5736_ and its target is absent or out of
     * water. While set, wantsToSwim returns true and the move control keeps lifting the dog.
     */
    private boolean searchingForLand;

    public ZombieDogEntity(EntityType<? extends Wolf> entityType, Level level) {
        super(entityType, level);
        this.m_274367_(1.6F);
        this.m_21441_(BlockPathTypes.WATER, 0.0F);
        // Replaces the inherited move control. Out of water, ZogSwimMoveControl still defers to
        // the base MoveControl, so land steering is unchanged.
        this.f_21342_ = new ZogSwimMoveControl(this);
    }

    /**
     * Starts from the base mob attributes and sets six values. m_7105_ resets f_22276_ to 30.0 and
     * f_22281_ to 12.0, so those numbers must be changed in both places together.
     */
    public static AttributeSupplier.Builder m_30425_() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22277_, 96.0)
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, 0.4F)
                .m_22268_(Attributes.f_22281_, 12.0)
                .m_22268_(Attributes.f_22284_, 0.0)
                .m_22268_(Attributes.f_22278_, 0.25);
    }

    /**
     * Empty and final: nothing the parent would do here runs, and no subclass can add to it; the
     * brain task groups below supply the behaviour.
     */
    @Override
    protected final void m_8099_() {}

    public boolean m_21660_() {
        return false;
    }

    @Override
    public void m_6863_(boolean baby) {
        // The argument is ignored, so the dog stays in its non-baby form whatever a caller passes.
        super.m_6863_(false);
    }

    @Override
    public boolean m_6162_() {
        return false;
    }

    @Override
    public boolean canDrownInFluidType() {
        return false;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Sets the m_21561_ flag before each call to the parent. The stealth block in m_8024_ sets
        // the same flag back to false.
        this.m_21561_(true);
        return super.m_7327_(target);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage reduction
        Entity direct = source.m_7640_();
        boolean isRanged = direct instanceof Projectile;

        // Only damage whose direct source is a projectile is cut, to a quarter: 8.0 becomes 2.0.
        // Melee and other sources pass through unchanged.
        if (isRanged) amount *= 0.25F; // Reduced ranged damage significantly

        // Random juke when hit
        if (!this.m_9236_().f_46443_ && this.m_20096_() && this.m_217043_().m_188501_() < 0.35F) {
            LivingEntity target = this.m_5448_();
            Vec3 dir;
            if (target != null) {
                dir = this.m_20182_().m_82505_(target.m_20182_()).m_82541_();
            } else {
                dir = this.m_20154_();
            }
            // dir is combined with the vertical unit vector and sized to 0.6, with a coin flip
            // picking the sign. Only its x and z go into the velocity, plus a fixed 0.15 upward.
            Vec3 sideDir = dir.m_82537_(new Vec3(0,1,0)).m_82541_().m_82490_(this.m_217043_().m_188499_() ? 0.6f : -0.6f);
            this.m_20256_(this.m_20184_().m_82520_(sideDir.f_82479_, 0.15f, sideDir.f_82481_));
        }
        // Any player-caused hit on a tamed dog cancels the recall that RecallManager keeps under
        // this dog's UUID.
        if (!this.m_9236_().f_46443_ && this.m_21824_() && source.m_7639_() instanceof Player) {
            RecallManager.cancelRecall(this.m_20148_());
        }
        return super.m_6469_(source, amount);
    }

    @Override
    protected Brain.Provider<?> m_5490_() {
        return new SmartBrainProvider<>(this);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        this.waterNavigation = new WaterBoundPathNavigation(this, level);
        // The ground navigator's PathFinder uses ZombieDogNodeEvaluator with four options set.
        // Assigning f_26508_ keeps the navigator's own evaluator field pointing at the same object
        // the PathFinder uses.
        this.groundNavigation = new FastGroundPathNavigation(this, level) {
            @Override
            protected PathFinder m_5532_(int maxNodes) {
                ZombieDogNodeEvaluator evaluator = new ZombieDogNodeEvaluator();
                evaluator.m_77351_(true);
                evaluator.m_77355_(true);
                evaluator.m_255100_();
                evaluator.m_77358_(true);
                this.f_26508_ = evaluator;
                return new PathFinder(evaluator, maxNodes);
            }
        };
        return this.groundNavigation;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            // Running m_5844_ after the parent tick keeps the active navigator in step with
            // whether the dog is in water and wants to swim.
            this.m_5844_();
        }
        // While m_6147_ holds, the dog rises if its target is above its own y minus 0.25, or if
        // f_19862_ is set and m_26571_ holds on the navigation. Motion (0.4, -0.1, 0.2) becomes
        // (0.2, 0.3, 0.1), and f_19789_ is reset to 0.
        if (this.m_6147_()) {
            LivingEntity target = this.m_5448_();
            boolean wantsUp = target != null && target.m_20186_() > this.m_20186_() - 0.25;
            if (wantsUp || (this.f_19862_ && this.m_21573_().m_26571_())) {
                Vec3 motion = this.m_20184_();
                this.m_20334_(motion.f_82479_ * 0.5, Math.max(motion.f_82480_, 0.3), motion.f_82481_ * 0.5);
                this.f_19789_ = 0.0F;
            }
        }
    }

    /**
     * True while searching for land, while the target is in water, or while the dog is in water
     * and more than 2 below m_5736_. If m_5736_ is 63, a dog at y 60.5 qualifies, since 60.5 < 61.
     */
    private boolean wantsToSwim() {
        if (searchingForLand) return true;
        LivingEntity target = this.m_5448_();
        return (target != null && target.m_20069_()) || (this.m_20069_() && this.m_20186_() < this.m_9236_().m_5736_() - 2);
    }

    @Override
    public void m_7023_(Vec3 travelVector) {
        // Swim integration: m_19920_ with 0.01, then a move by the current velocity. Any other
        // case falls back to the parent's travel.
        if (this.m_6109_() && this.m_20069_() && this.wantsToSwim()) {
            this.m_19920_(0.01F, travelVector);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            // Water drag, as the depth zombie's: velocity keeps 92% after each move, so the swim
            // settles at a steady speed.
            this.m_20256_(this.m_20184_().m_82490_(0.92));
        } else {
            super.m_7023_(travelVector);
        }
    }

    @Override
    public void m_5844_() {
        // Runs only on the server. The same three checks that choose swimming here are repeated in
        // m_7023_ and in the move control.
        if (!this.m_9236_().f_46443_) {
            if (this.m_21515_() && this.m_20069_() && this.wantsToSwim()) {
                this.f_21344_ = this.waterNavigation;
                this.m_20282_(true);
                LivingEntity target = this.m_5448_();
                // Recomputed on every call, so the flag clears once the dog rises to within 2 of
                // m_5736_ or its target enters water. The else branch also clears it when the dog
                // leaves water.
                searchingForLand = this.m_20186_() < this.m_9236_().m_5736_() - 2 && (target == null || !target.m_20069_());
            } else {
                this.f_21344_ = this.groundNavigation;
                this.m_20282_(false);
                searchingForLand = false;
            }
        }
    }

    /**
     * Steering used for every movement. In swim mode it sets yaw, speed and velocity itself;
     * otherwise it adds a small downward pull and hands off to the base class.
     */
    static class ZogSwimMoveControl extends MoveControl {
        private final ZombieDogEntity dog;
        public ZogSwimMoveControl(ZombieDogEntity dog) { super(dog); this.dog = dog; }
        @Override
        public void m_8126_() {
            LivingEntity target = dog.m_5448_();
            if (dog.wantsToSwim() && dog.m_20069_()) {
                // Adds 0.03 upward per tick while the target is higher than the dog or while it is
                // searching for land, independent of any path.
                if ((target != null && target.m_20186_() > dog.m_20186_()) || dog.searchingForLand) {
                    dog.m_20256_(dog.m_20184_().m_82520_(0.0, 0.03, 0.0));
                }
                // Steers only when the operation is MOVE_TO and m_26571_ does not hold on the
                // navigation. f_24975_ to f_24977_ hold the wanted position.
                if (this.f_24981_ == MoveControl.Operation.MOVE_TO && !dog.m_21573_().m_26571_()) {
                    double dx = this.f_24975_ - dog.m_20185_();
                    double dy = this.f_24976_ - dog.m_20186_();
                    double dz = this.f_24977_ - dog.m_20189_();
                    // NORMALIZE vertical component
                    double len = Math.sqrt(dx*dx + dy*dy + dz*dz);
                    // Only dy is divided by the full distance; dx and dz stay raw. With dx=3,
                    // dy=4, dz=0, len is 5 and dy becomes 0.8, so the push is speed times (0.015,
                    // 0.08, 0).
                    if (len > 1e-5) { dy /= len; }
                    float yaw = (float)(Mth.m_14136_(dz, dx) * (180D / Math.PI)) - 90.0F;
                    // The new yaw comes from m_24991_ with a limit of 90 degrees, and f_20883_ is
                    // copied from it so the body faces the same way.
                    dog.m_146922_(this.m_24991_(dog.m_146908_(), yaw, 90.0F));
                    dog.f_20883_ = dog.m_146908_();
                    // WATER SPEED BOOST x1.2
                    float desiredSpeed = (float)(this.f_24978_ * dog.m_21133_(Attributes.f_22279_) * 1.2F);
                    // Mth.m_14179_ with factor 0.125 blends the current m_6113_ value toward
                    // desiredSpeed, so speed changes gradually over several ticks.
                    float lerpedSpeed = Mth.m_14179_(0.125F, dog.m_6113_(), desiredSpeed);
                    dog.m_7910_(lerpedSpeed);
                    dog.m_20256_(dog.m_20184_().m_82520_(lerpedSpeed * dx * 0.005, lerpedSpeed * dy * 0.1, lerpedSpeed * dz * 0.005));
                } else {
                    // With nothing to steer toward, a 0.03 lift is added only when m_20096_ or
                    // f_19862_ holds, and speed is set to zero.
                    if (dog.m_20096_() || dog.f_19862_) dog.m_20256_(dog.m_20184_().m_82520_(0.0, 0.03, 0.0));
                    dog.m_7910_(0.0F);
                }
            } else {
                // Out of swim mode, an extra 0.008 downward is added each tick while m_20096_ is
                // false, before the base control runs.
                if (!dog.m_20096_()) dog.m_20256_(dog.m_20184_().m_82520_(0.0, -0.008, 0.0));
                super.m_8126_();
            }
        }
    }

    @Override public MobType m_6336_() { return MobType.f_21641_; }

    @Nullable
    @Override protected SoundEvent m_7515_() { return null; }

    @Override
    public void m_7105_(boolean pTamed) {
        // Both branches set f_22276_ back to 30.0. Only taming also sets current health to 30
        // through m_21153_, and f_22281_ is reset to 12.0 either way.
        super.m_7105_(pTamed);
        if (pTamed) { this.m_21051_(Attributes.f_22276_).m_22100_(30.0); this.m_21153_(30.0F); }
        else { this.m_21051_(Attributes.f_22276_).m_22100_(30.0); }
        this.m_21051_(Attributes.f_22281_).m_22100_(12.0);
    }
    @Override protected boolean m_7341_(Entity pVehicle) { return false; }

    @Override
    public List<ExtendedSensor<ZombieDogEntity>> getSensors() {
        return ObjectArrayList.of(
                new NearbyPlayersSensor<>(),
                new HurtBySensor<>(),
                new UnreachableTargetSensor<>(),
                new ScentTargetSensor(),
                new PlayerLookingWithTaggedItemSensor<ZombieDogEntity>().setScanRange(24.0)
        );
    }

    @Override
    public BrainActivityGroup<ZombieDogEntity> getCoreTasks() {
        // The start condition passes any entity that is not a ZombieDogEntity; for this dog it
        // means "not m_21825_". Most of the tasks below share the same guard.
        return BrainActivityGroup.coreTasks(
                new LookAtTarget(),
                new MoveToWalkTarget()
                        .startCondition(entity -> !(entity instanceof ZombieDogEntity dog) || !dog.m_21825_())
        );
    }

    @Override
    public BrainActivityGroup<ZombieDogEntity> getIdleTasks() {
        // TargetOrRetaliate is the only idle task without the m_21825_ guard. Idle fills the gaps
        // for a random number of ticks.
        return BrainActivityGroup.idleTasks(
                new TargetOrRetaliate<>(),
                new HowlAndSummonBehavior(600, 50)
                        .startCondition(entity -> !(entity instanceof ZombieDogEntity) || !entity.m_21825_()),
                new Idle<>().runFor(entity -> entity.m_217043_().m_216339_(20, 40))
        );
    }

    @Override
    public BrainActivityGroup<ZombieDogEntity> getFightTasks() {
        // Every task except InvalidateAttackTarget and MomentumChase's own settings is gated on
        // m_21825_ being false. SetRandomWalkTarget also needs the TARGET_UNREACHABLE memory, so
        // the dog wanders only after a sensor marks the target unreachable.
        return BrainActivityGroup.fightTasks(
                new InvalidateAttackTarget(),
                new SetWalkTargetToAttackTarget()
                        .speedMod((owner, target) -> 1.25f)
                        .startCondition(entity -> !(entity instanceof ZombieDogEntity) || !((ZombieDogEntity)entity).m_21825_()),
                new MomentumChase<ZombieDogEntity>()
                        .speedMod(1.35f)
                        .range(2.0, 16.0)
                        .leadTicks(5)
                        .startCondition(entity -> !(entity instanceof ZombieDogEntity) || !entity.m_21825_()),
                new DodgeWhenLookedAt<ZombieDogEntity>()
                        .setDodgeDuration(20)
                        .setCooldown(60)
                        .setDodgeSpeed(0.9f)
                        .startCondition(entity -> !(entity instanceof ZombieDogEntity) || !entity.m_21825_()),
                new SetRandomWalkTarget<>()
                        .speedModifier(1.0f)
                        .startCondition(entity -> (!(entity instanceof ZombieDogEntity) || !((ZombieDogEntity)entity).m_21825_()) && BrainUtils.hasMemory(entity, SBLMemoryTypes.TARGET_UNREACHABLE.get())),
                new JumpOverGap()
                        .startCondition(entity -> !(entity instanceof ZombieDogEntity) || !entity.m_21825_()),
                new BreakObstructionBehavior()
                        .startCondition(entity -> !(entity instanceof ZombieDogEntity) || !entity.m_21825_()),
                new AnimatableMeleeAttack<>(0)
                        .startCondition(entity -> !(entity instanceof ZombieDogEntity) || !((ZombieDogEntity)entity).m_21825_()));
    }

    @Override
    protected void m_8024_() {
        // The brain ticks first, and everything after it overrides what the brain chose this tick.
        // Moving these blocks above tickBrain would let the brain undo them.
        tickBrain(this);

        // Tamed dogs never keep a Zombie as their target.
        if (this.m_21824_() && this.m_5448_() instanceof Zombie) {
            this.m_6710_(null);
            // Clearing the brain memory as well as the field means both places agree that there is
            // no target.
            BrainUtils.clearMemory(this, MemoryModuleType.f_26372_);
        }

        // Clear annoying "Stalking" memory if we have a real target
        if (this.m_5448_() != null) {
            // Because this runs before the stealth block, that block sees IS_STEALTH only when no
            // target was set after tickBrain.
            BrainUtils.clearMemory(this, FeralMemoryTypes.IS_STEALTH.get());
        }

        if (this.m_21824_()) {
            // m_21825_ is brought into line with m_21827_, the order flag toggled in m_6071_.
            // Every brain start condition reads m_21825_.
            boolean orderedSit = this.m_21827_();
            if (this.m_21825_() != orderedSit) {
                this.m_21837_(orderedSit);
            }
            if (orderedSit) {
                // If sitting, stop moving and targeting
                this.m_21573_().m_26573_();
                this.m_6710_(null);
            }
        }

        // Follow owner if not sitting and not hunting
        if (this.m_21824_() && !this.m_21825_()) {
            LivingEntity owner = this.m_269323_();
            // Renewed every tick while there is no target and IS_HUNTING is not TRUE; a missing
            // memory counts as not hunting. The walk target uses speed 1.2 and distance 2.
            if (owner != null && this.m_5448_() == null && BrainUtils.getMemory(this, FeralMemoryTypes.IS_HUNTING.get()) != Boolean.TRUE) {
                // Set walk target to owner if no enemy
                BrainUtils.setMemory(this, MemoryModuleType.f_26370_,
                        new WalkTarget(owner, 1.2F, 2));
            }
        }

        // CLOAKING AI: Look at the hunting target if stalking
        boolean isStealth = BrainUtils.hasMemory(this, FeralMemoryTypes.IS_STEALTH.get());
        if (isStealth) {
            // Force "no target" visibility so player doesn't know
            this.m_6710_(null); // Clear aggro
            this.m_21561_(false);

            UUID targetId = BrainUtils.getMemory(this, FeralMemoryTypes.HUNTING_TARGET_UUID.get());
            if (targetId != null && this.m_9236_() instanceof ServerLevel serverLevel) {
                // The UUID is resolved through the server's player list; if no player has that
                // UUID online, the dog simply does not turn.
                ServerPlayer target = serverLevel.m_7654_().m_6846_().m_11259_(targetId);
                if (target != null) {
                    // Look at target
                    this.m_21563_().m_24960_(target, 30.0F, 30.0F);
                }
            }
        }

        // The flag is saved with the dog, so only a new dog (or one saved without it) is brought
        // to full health, once, the first time this method runs.
        if (!initializedMaxHealth) {
            this.m_21153_(this.m_21233_());
            initializedMaxHealth = true;
        }
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Works both client- and server-side. The count is drawn on the first use only and is
        // saved, so progress survives reloads.
        if (!this.m_21824_() && stack.m_150930_(FeralItems.CHICKEN_ON_A_STICK.get())) {
            if (tamingNeeded < 0) {
                tamingNeeded = this.m_217043_().m_216339_(1, 4);
            }
            // The stack shrinks only when f_35937_ on the player's m_150110_() is false.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            this.m_146852_(GameEvent.f_157806_, this);
            this.m_5496_(SoundEvents.f_11912_, 0.7F, 1.0F);
            tamingNeeded--;

            // If the drawn count is 3, the third use brings it to 0 and taming is tried. When
            // onAnimalTame returns true, taming is skipped, the count stays at zero or below, and
            // the next use tries again.
            if (tamingNeeded <= 0 && !ForgeEventFactory.onAnimalTame(this, player)) {
                this.m_21828_(player);
                this.f_21344_.m_26573_();
                this.m_6710_(null);
                this.m_21839_(false);
                this.m_9236_().m_7605_(this, (byte) 7); // hearts
            } else {
                this.m_9236_().m_7605_(this, (byte) 6);
            }
            return InteractionResult.SUCCESS;
        }

        // Feeding requires a tamed dog, food accepted by m_6898_, and health below maximum. It
        // heals by the food's m_38744_ value.
        if (this.m_21824_() && this.m_6898_(stack) && this.m_21223_() < this.m_21233_()) {
            this.m_5634_(stack.getFoodProperties(this).m_38744_());
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            this.m_146852_(GameEvent.f_157806_, this);
            this.m_5496_(SoundEvents.f_11912_, 0.7F, 1.0F);
            return InteractionResult.SUCCESS;
        }

        // The scent handler runs only after taming and feeding have declined, and any result it
        // reports as m_19077_ ends the interaction.
        InteractionResult scentResult = AcceptScentBehavior.acceptFromHand(this, player, hand);
        if (scentResult.m_19077_()) {
            return scentResult;
        }

        // The wolf's bone taming is skipped: only the chicken on a stick above tames this dog.
        InteractionResult vanillaResult = !this.m_21824_() && stack.m_150930_(Items.f_42500_) ? InteractionResult.PASS : super.m_6071_(player, hand);
        if (vanillaResult.m_19077_() && !this.m_6162_()) {
            return vanillaResult;
        }

        // Only the owner, on the server, reaches this toggle. It flips the order, applies it at
        // once, and clears f_20899_, the current path and the target.
        if (this.m_21824_() && this.m_21830_(player) && !this.m_9236_().f_46443_) {
            boolean newSit = !this.m_21827_();
            this.m_21839_(newSit);
            this.m_21837_(newSit);
            this.f_20899_ = false;
            this.f_21344_.m_26573_();
            this.m_6710_(null);
            return InteractionResult.SUCCESS;
        }
        return vanillaResult;
    }

    @Override
    public boolean m_6898_(ItemStack stack) {
        Item item = stack.m_41720_();
        // An item counts as food here only if m_41472_ holds and its food properties for this dog
        // report m_38746_.
        return item.m_41472_() && stack.getFoodProperties(this).m_38746_();
    }

    public boolean isTargetVulnerable(LivingEntity target) {
        if (target instanceof Player player) {
            // Max health is floored at 1 so the ratio never divides by zero. Health 8 of 20 gives
            // 0.4, which counts as vulnerable.
            float healthRatio = player.m_21223_() / Math.max(1.0F, player.m_21233_());
            int food = player.m_36324_().m_38702_();
            return healthRatio <= 0.4F || food <= 8;
        }
        // Any non-player target is always treated as vulnerable.
        return true;
    }

    public void playMeleeAttackSound() {
        this.m_5496_(SoundEvents.f_12619_, 0.5F, 1.0F);
    }

    /**
     * Always returns false, whatever the fall distance.
     */
    @Override public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) { return false; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("TamingNeeded", this.tamingNeeded);
        tag.m_128379_("InitializedMaxHealth", this.initializedMaxHealth);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Without the key, tamingNeeded keeps its -1 default, so a count is drawn on the next
        // chicken-on-a-stick use.
        if (tag.m_128441_("TamingNeeded")) {
            this.tamingNeeded = tag.m_128451_("TamingNeeded");
        }
        this.initializedMaxHealth = tag.m_128471_("InitializedMaxHealth");
    }

    @Override
    public void m_6667_(DamageSource cause) {
        // Runs after the parent's death handling, and only on the server, when IS_HUNTING is TRUE.
        super.m_6667_(cause);

        // SUMMON MINIONS if Hunting
        if (!this.m_9236_().f_46443_) {
            // Check if it was the Hunter
            if (BrainUtils.getMemory(this, FeralMemoryTypes.IS_HUNTING.get()) == Boolean.TRUE) {
                // Sound effect
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12620_, SoundSource.HOSTILE, 1.5F, 0.8F);

                // Spawn 5 Minions
                for (int i = 0; i < 5; ++i) {
                    // Up to five zombies: a null from m_20615_ just skips that one.
                    Zombie zombie = EntityType.f_20501_.m_20615_(this.m_9236_());
                    if (zombie != null) {
                        // Offset SPawn so they don't clip too bad
                        BlockPos spawnPos = this.m_20183_().m_7918_(this.m_217043_().m_216339_(-3, 4), 0, this.m_217043_().m_216339_(-3, 4));
                        zombie.m_20035_(spawnPos, this.m_146908_(), this.m_146909_());

                        // Finalize spawn to set baby rules etc
                        if (m_9236_() instanceof ServerLevel serverLevel) {
                            // The zombie is finalized with MOB_SUMMONED before being added to the
                            // world.
                            zombie.m_6518_(serverLevel, serverLevel.m_6436_(spawnPos), MobSpawnType.MOB_SUMMONED, null, null);
                        }
                        this.m_9236_().m_7967_(zombie);
                    }
                }
            }
        }
    }
}
