/*
 * Makes a mob leap aside when it has an AIMING_PLAYER memory, then steers the leap for a few
 * ticks. Close to the target the leap cuts diagonally past it; farther away it goes sideways.
 * start chooses the direction, probes the landing with isValidLanding, launches, and writes the
 * IS_DODGING and DODGE_COOLDOWN forgettable memories. The run lasts while IS_DODGING remains, tick
 * bends velocity toward dodgeDirection and turns toward the target, and stop clears the per-run
 * fields.
 */
package org.bridatro.feralzombie.common.ai.behavior;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.common.entity.DepthZombieEntity;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.bridatro.feralzombie.common.util.FeralUtils;

public class DodgeWhenLookedAt<E extends LivingEntity> extends ExtendedBehaviour<E> {
    /**
     * A dodge starts only while a player is aiming and the cooldown, dodging and leaping flags are
     * all unset; start itself sets the first two of those flags.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(FeralMemoryTypes.AIMING_PLAYER.get(), MemoryStatus.VALUE_PRESENT),
            Pair.of(FeralMemoryTypes.DODGE_COOLDOWN.get(), MemoryStatus.VALUE_ABSENT),
            Pair.of(FeralMemoryTypes.IS_DODGING.get(), MemoryStatus.VALUE_ABSENT),
            Pair.of(FeralMemoryTypes.IS_LEAPING.get(), MemoryStatus.VALUE_ABSENT)
    );
    /**
     * The landing probe lies this many velocity lengths ahead. With the default sideways speed 0.8
     * that is 2.8 blocks away.
     */
    private static final double LANDING_CHECK_DISTANCE = 3.5D;

    /**
     * Ticks stored in DODGE_COOLDOWN; halved when neither landing direction passes.
     */
    protected int cooldown = 40;
    protected int dodgeDuration = 15;
    protected float dodgeSpeed = 0.8F;
    protected float dodgeLift = 0.12F;
    /**
     * Divided by 90 and limited to 0..1 to weight facing yaw against dodge yaw; 25 gives about
     * 0.28.
     */
    protected float rotationLean = 25.0F;
    /**
     * Squared distance, so 16 means 4 blocks; setCrossoverRange squares its argument to keep this
     * form.
     */
    protected double crossoverRangeSqr = 16.0D;
    /**
     * Weight of the past-the-target direction in a close dodge; the sideways step gets the rest,
     * 0.35.
     */
    protected float crossoverForwardBias = 0.65F;
    /**
     * Each tick velocity becomes old*0.75 plus dodgeDirection*0.18. It settles at 0.18/0.25 = 0.72
     * of dodgeDirection.
     */
    protected float guidanceStrength = 0.18F;
    protected float guidanceDrag = 0.75F;
    /**
     * Horizontal launch velocity kept for tick's steering; stop zeroes it.
     */
    private Vec3 dodgeDirection = Vec3.f_82478_;
    private LivingEntity dodgeTarget;

    public DodgeWhenLookedAt<E> setCooldown(int ticks) {
        this.cooldown = ticks;
        return this;
    }

    public DodgeWhenLookedAt<E> setDodgeDuration(int ticks) {
        this.dodgeDuration = ticks;
        return this;
    }

    public DodgeWhenLookedAt<E> setDodgeSpeed(float speed) {
        this.dodgeSpeed = speed;
        return this;
    }

    public DodgeWhenLookedAt<E> setDodgeLift(float lift) {
        this.dodgeLift = lift;
        return this;
    }

    public DodgeWhenLookedAt<E> setRotationLean(float degrees) {
        this.rotationLean = degrees;
        return this;
    }

    public DodgeWhenLookedAt<E> setCrossoverRange(double range) {
        this.crossoverRangeSqr = range * range;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    /**
     * IS_DODGING is forgotten after dodgeDuration ticks, which ends the run. If start gives up
     * because both landings failed, it never sets the flag, so the run ends at once.
     */
    @Override
    protected boolean shouldKeepRunning(E entity) {
        return BrainUtils.hasMemory(entity, FeralMemoryTypes.IS_DODGING.get());
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        return entity.m_20096_();
    }

    @Override
    protected void start(E entity) {
        LivingEntity target = BrainUtils.getMemory(entity, FeralMemoryTypes.AIMING_PLAYER.get());

        if (target == null) {
            stop(entity);
            return;
        }

        this.dodgeTarget = target;
        Vec3 toTarget = entity.m_20182_().m_82505_(target.m_20182_()).m_82541_();
        Vec3 right = toTarget.m_82537_(new Vec3(0.0D, 1.0D, 0.0D)).m_82541_();
        double distSqr = entity.m_20280_(target);
        boolean goRight = entity.m_217043_().m_188499_();
        Vec3 side = right.m_82490_(goRight ? 1.0D : -1.0D);
        Vec3 dodgeVec;

        // Within range the blend is 0.65 cross direction and 0.35 sideways, renormalised and
        // scaled to dodgeSpeed*1.15, which is 0.92 at the default speed; otherwise the sideways
        // unit is scaled by dodgeSpeed.
        if (distSqr <= this.crossoverRangeSqr) {
            // Close up: dash past the target towards a point behind it, blended with a sideways step
            Vec3 behindTarget = target.m_20182_().m_82549_(toTarget.m_82490_(2.5D));
            Vec3 crossDir = entity.m_20182_().m_82505_(behindTarget).m_82541_();
            dodgeVec = crossDir.m_82490_(this.crossoverForwardBias)
                    .m_82549_(side.m_82490_(1.0D - this.crossoverForwardBias))
                    .m_82541_()
                    .m_82490_(this.dodgeSpeed * 1.15D);
        } else {
            dodgeVec = side.m_82490_(this.dodgeSpeed);
        }

        // Only the horizontal components are stretched by LANDING_CHECK_DISTANCE; the probe keeps
        // the entity's height.
        Vec3 landingEstimate = entity.m_20182_().m_82520_(dodgeVec.f_82479_ * LANDING_CHECK_DISTANCE, 0.0D, dodgeVec.f_82481_ * LANDING_CHECK_DISTANCE);

        // Try the opposite direction if the landing spot is unsafe; give up with a shorter cooldown if both are
        if (!isValidLanding(entity.m_9236_(), landingEstimate)) {
            dodgeVec = new Vec3(-dodgeVec.f_82479_, 0.0D, -dodgeVec.f_82481_);
            goRight = !goRight;
            landingEstimate = entity.m_20182_().m_82520_(dodgeVec.f_82479_ * LANDING_CHECK_DISTANCE, 0.0D, dodgeVec.f_82481_ * LANDING_CHECK_DISTANCE);

            if (!isValidLanding(entity.m_9236_(), landingEstimate)) {
                // Half the cooldown, e.g. 40 becomes 20 ticks, without IS_DODGING, so the mob can
                // retry sooner.
                BrainUtils.setForgettableMemory(entity, FeralMemoryTypes.DODGE_COOLDOWN.get(), true, this.cooldown / 2);
                return;
            }
        }

        // The launch velocity uses dodgeLift as its vertical part, while dodgeDirection keeps only
        // the horizontal parts for tick.
        this.dodgeDirection = new Vec3(dodgeVec.f_82479_, 0.0D, dodgeVec.f_82481_);
        entity.m_20334_(dodgeVec.f_82479_, this.dodgeLift, dodgeVec.f_82481_);
        entity.f_19812_ = true;
        float dodgeYaw = yawToward(entity.m_20182_(), entity.m_20182_().m_82549_(this.dodgeDirection));
        float facingYaw = entity.m_146908_();
        // The body turns partly toward the leap; at the default 25 degrees that is about 28% of
        // the way from the current yaw.
        float leanFactor = Mth.m_14036_(this.rotationLean / 90.0F, 0.0F, 1.0F);
        float leanedYaw = Mth.m_14189_(leanFactor, facingYaw, dodgeYaw);
        entity.m_146922_(leanedYaw);
        entity.m_5618_(leanedYaw);

        if (entity instanceof Mob mob) {
            mob.m_21573_().m_26573_();
        }

        BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        // Both memories start together, so with the defaults 15 and 40 the next dodge can begin 25
        // ticks after this one ends.
        BrainUtils.setForgettableMemory(entity, FeralMemoryTypes.IS_DODGING.get(), true, this.dodgeDuration);
        BrainUtils.setForgettableMemory(entity, FeralMemoryTypes.DODGE_COOLDOWN.get(), true, this.cooldown);

        // The sound, the entity-specific melee sound and the 14-particle dust burst run only on a
        // server level.
        if (entity.m_9236_() instanceof ServerLevel serverLevel) {
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12317_, entity.m_5720_(), 0.45F, 1.35F);
            if (entity instanceof DepthZombieEntity depth) {
                depth.playMeleeAttackSound();
            } else if (entity instanceof ZombieDogEntity dog) {
                dog.playMeleeAttackSound();
            }
            FeralUtils.spawnFootBlockDustBurst(serverLevel, entity, 14, 0.35D, 0.08D);
        }
    }

    @Override
    protected void tick(E entity) {
        // Vertical velocity is left untouched, so the lift set at launch plays out. A sideways
        // velocity of 0.8 with direction 0.8 becomes 0.8*0.75 + 0.8*0.18 = 0.744.
        Vec3 current = entity.m_20184_();
        double nx = current.f_82479_ * this.guidanceDrag + this.dodgeDirection.f_82479_ * this.guidanceStrength;
        double nz = current.f_82481_ * this.guidanceDrag + this.dodgeDirection.f_82481_ * this.guidanceStrength;
        entity.m_20334_(nx, current.f_82480_, nz);

        if (entity instanceof Mob mob) {
            mob.m_21573_().m_26573_();
        }

        // While the target is set and passes m_6084_, the mob turns a quarter of the way toward it
        // each tick.
        if (this.dodgeTarget != null && this.dodgeTarget.m_6084_()) {
            float toTargetYaw = yawToward(entity.m_20182_(), this.dodgeTarget.m_20182_());
            float newYaw = Mth.m_14189_(0.25F, entity.m_146908_(), toTargetYaw);
            entity.m_146922_(newYaw);
            entity.m_5618_(newYaw);
        }
    }

    @Override
    protected void stop(E entity) {
        // Cleared so the next start cannot reuse an old direction or target.
        this.dodgeDirection = Vec3.f_82478_;
        this.dodgeTarget = null;
    }

    /**
     * Rejects the spot when the block beneath the probe fails the m_60804_ test or the probe's own
     * block passes the m_60838_ test.
     */
    private static boolean isValidLanding(Level level, Vec3 pos) {
        BlockPos landing = BlockPos.m_274446_(pos);
        BlockPos below = landing.m_7495_();

        if (!level.m_8055_(below).m_60804_(level, below)) {
            return false;
        }

        return !level.m_8055_(landing).m_60838_(level, landing);
    }

    /**
     * The angle of the offset, turned from radians to degrees and shifted by 90 into the yaw set
     * on the entity.
     */
    private static float yawToward(Vec3 from, Vec3 to) {
        Vec3 dir = to.m_82546_(from);
        return (float) (Mth.m_14136_(dir.f_82481_, dir.f_82479_) * (180.0D / Math.PI)) - 90.0F;
    }
}
