package org.bridatro.feralzombie.common.ai.behavior;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.Feralzombie;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.util.FeralUtils;

/**
 * Gap-jump behavior: when navigation is stuck or has no usable path toward the walk target,
 * leap across an open gap of up to MAX_GAP_BLOCKS blocks onto a landing block with support below it.
 */
public class JumpOverGap extends ExtendedBehaviour<ZombieDogEntity> {
    /**
     * After a full run the landing block is one beyond the gap, so a landing can be up to 5 blocks
     * away.
     */
    private static final int MAX_GAP_BLOCKS = 4;

    /**
     * f_26377_ only needs to be registered and may be absent. start() clears it.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleType.f_26377_, MemoryStatus.REGISTERED)
    );

    /**
     * Carries the jump computed in m_6114_ over to m_6735_. Both must run in that order on the
     * same instance.
     */
    private Vec3 plannedBoost = Vec3.f_82478_;

    public JumpOverGap() {
        // give ourselves a tiny window to initiate the jump
        runFor(entity -> 5);
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, ZombieDogEntity dog) {
        // Only bother when we appear to be blocked/without a usable path
        boolean stuck = dog.m_21573_().m_26577_();
        boolean noPath = dog.m_21573_().m_26570_() == null || dog.m_21573_().m_26571_();

        if (!stuck && !noPath) return false;

        // Desired target from WalkTarget memory
        WalkTarget walkTarget = BrainUtils.getMemory(dog, MemoryModuleType.f_26370_);
        if (walkTarget == null) return false;

        Vec3 targetPos = getWalkTargetPosition(walkTarget);
        if (targetPos == null) return false;

        // Compute a dominant axis step toward the target
        Vec3 dir = new Vec3(targetPos.f_82479_ - dog.m_20185_(), 0, targetPos.f_82481_ - dog.m_20189_());
        // The threshold is a squared length, so it means about 0.01 blocks.
        if (dir.m_82556_() < 1.0e-4) {
            // Fallback to look direction if target is basically on top of us
            dir = dog.m_20154_();
            dir = new Vec3(dir.f_82479_, 0, dir.f_82481_);
        }
        if (dir.m_82556_() < 1.0e-4) return false;

        int stepX = 0, stepZ = 0;
        // Only the dominant axis is stepped, and ties go to X. A direction of (2, 0, -3) gives
        // stepZ = -1.
        if (Math.abs(dir.f_82479_) >= Math.abs(dir.f_82481_)) stepX = (int) Math.signum(dir.f_82479_);
        else stepZ = (int) Math.signum(dir.f_82481_);
        if (stepX == 0 && stepZ == 0) return false;

        // Examine headroom for up to MAX_GAP_BLOCKS along the step; require open space so we need a jump
        BlockPos base = dog.m_20183_();
        int gapLen = 0;
        // Counts consecutive open blocks at foot level and stops at the first one that is not
        // open. If the first block is blocked, gapLen stays 0.
        for (int i = 1; i <= MAX_GAP_BLOCKS; i++) {
            BlockPos mid = base.m_7918_(stepX * i, 0, stepZ * i);
            if (!isOpenAt(level, mid)) {
                break;
            }
            gapLen = i;
        }

        // No open gap ahead, so no jump is needed.
        if (gapLen < 1) return false;

        // Verify landing headroom and has support under it (keeps us from faceplanting into space)
        // A run cut short by a blocked block lands on its last open block, a full run one beyond it.
        int landingStep = gapLen < MAX_GAP_BLOCKS ? gapLen : gapLen + 1;
        BlockPos landing = base.m_7918_(stepX * landingStep, 0, stepZ * landingStep);
        // There is no retry at a shorter distance: if the landing block fails these checks, no
        // jump is made.
        boolean landingOk = isOpenAt(level, landing) && isOpenAt(level, landing.m_7494_()) && hasSolidSupportBelow(level, landing);
        if (!landingOk) return false;

        // Calculate an "optimal" jump vector toward the landing block.
        Vec3 landingCenter = new Vec3(landing.m_123341_() + 0.5, dog.m_20186_(), landing.m_123343_() + 0.5);
        // The landing centre uses the dog's current y, so aiming assumes a level landing.
        Vec3 jumpVec = calculateOptimalJumpVector(dog, landingCenter);

        // Fallback to simple boost if there's no optimal vector
        if (jumpVec == null) {
            Vec3 forward = new Vec3(stepX, 0, stepZ).m_82541_();
            // Fallback speed grows with the gap: 0.55 for one block, 0.85 for four.
            double speed = 0.45 + 0.10 * gapLen; // small nudge for bigger gaps
            plannedBoost = forward.m_82490_(speed);
        } else {
            plannedBoost = jumpVec;
        }

        Feralzombie.LOGGER.debug("[JumpOverGap] ready to jump gapLen={} from {} toward step({}, {}) landing at {}", gapLen, base, stepX, stepZ, landing);
        return true;
    }

    @Override
    protected void m_6735_(ServerLevel level, ZombieDogEntity dog, long gameTime) {
        // Trigger the jump
        dog.m_21569_().m_24901_();

        // This is a reference comparison, so only the shared constant is skipped. A computed zero
        // vector still goes through.
        if (plannedBoost != Vec3.f_82478_) {
            // Slightly face the jump direction for cleaner animation/orientation
            Vec3 faceTarget = new Vec3(dog.m_20185_() + plannedBoost.f_82479_ * 4.0, dog.m_20188_(), dog.m_20189_() + plannedBoost.f_82481_ * 4.0);
            dog.m_21563_().m_24950_(faceTarget.f_82479_, faceTarget.f_82480_, faceTarget.f_82481_, 90f, 90f);

            // Align yaw and body yaw with the head yaw to make movement appear more natural.
            dog.m_146922_(dog.m_6080_());
            dog.m_5618_(dog.m_6080_());

            // Blend existing horizontal momentum with planned boost to make turns a bit more predictable.
            Vec3 current = dog.m_20184_();
            Vec3 currentH = new Vec3(current.f_82479_, 0, current.f_82481_);
            Vec3 planH = new Vec3(this.plannedBoost.f_82479_, 0, this.plannedBoost.f_82481_);

            // Keep some of old horizontal momentum but bias towards the planned boost.
            Vec3 blendedH = planH.m_82549_(currentH.m_82490_(0.5));

            // Enforce a ceiling so we don't launch unexpectedly far.
            double planHLen = Math.max(1.0e-6, Math.sqrt(planH.f_82479_ * planH.f_82479_ + planH.f_82481_ * planH.f_82481_));
            // Caps the blended horizontal length at 1.15 times the plan. For a plan of 0.6 with
            // 0.4 of current momentum in the same direction, the blend is 0.8, which is scaled
            // down to 0.69.
            double blendedHLen = Math.sqrt(blendedH.f_82479_ * blendedH.f_82479_ + blendedH.f_82481_ * blendedH.f_82481_);
            if (blendedHLen > planHLen * 1.15) {
                double scale = (planHLen * 1.15) / blendedHLen;
                blendedH = blendedH.m_82490_(scale);
            }

            // The result is added to the current velocity, so the cap limits the added boost, not
            // the final speed.
            Vec3 finalBoost = new Vec3(blendedH.f_82479_, this.plannedBoost.f_82480_, blendedH.f_82481_);
            dog.m_20256_(current.m_82549_(finalBoost));
        }

        // Cleared so the f_26377_ memory does not carry over past the jump.
        BrainUtils.clearMemory(dog, MemoryModuleType.f_26377_);

        // quick audio/visual cue
        level.m_6263_(null, dog.m_20185_(), dog.m_20186_(), dog.m_20189_(), SoundEvents.f_12354_, dog.m_5720_(), 0.55f, 0.82f);
        dog.playMeleeAttackSound();
        FeralUtils.spawnFootBlockDustBurst(level, dog, 18, 0.4, 0.1);
    }

    @Override
    protected boolean shouldKeepRunning(ZombieDogEntity dog) {
        return false; // single-shot jump
    }

    private static Vec3 calculateOptimalJumpVector(ZombieDogEntity mob, Vec3 target) {
        Vec3 origin = mob.m_20182_();
        Vec3 diff = target.m_82546_(origin);

        double distHorizontal = Math.sqrt(diff.f_82479_ * diff.f_82479_ + diff.f_82481_ * diff.f_82481_);

        // Prefer larger angles for shorter hops and smaller angles for larger gaps.
        int[] angles;
        // Steeper angles are tried for shorter hops. The first angle needing speed of at most 1.5
        // wins.
        if (distHorizontal >= 3.4) {
            angles = new int[]{45, 50, 55};
        } else if (distHorizontal >= 2.4) {
            angles = new int[]{50, 55, 60, 65};
        } else {
            angles = new int[]{55, 60, 65, 70};
        }

        for (int angle : angles) {
            Vec3 vec = calculateJumpVectorForAngle(mob, target, angle, 1.5f);
            if (vec != null) return vec;
        }

        return null;
    }

    // Projectile launch velocity for a fixed angle; null if unreachable or above maxJumpVelocity
    private static Vec3 calculateJumpVectorForAngle(ZombieDogEntity mob, Vec3 target, int angleDeg, float maxJumpVelocity) {
        Vec3 origin = mob.m_20182_();
        Vec3 toward = new Vec3(target.f_82479_ - origin.f_82479_, 0, target.f_82481_ - origin.f_82481_).m_82541_();
        // Aims half a block short of the target along the horizontal line to it.
        Vec3 adjustedTarget = target.m_82546_(toward.m_82490_(0.5));

        Vec3 diff = adjustedTarget.m_82546_(origin);
        float angleRad = angleDeg * 3.1415927F / 180f;
        double yaw = Math.atan2(diff.f_82481_, diff.f_82479_);

        double horizSqr = diff.m_82492_(0.0, diff.f_82480_, 0.0).m_82556_();
        double horiz = Math.sqrt(horizSqr);
        double dy = diff.f_82480_;

        double sin2a = Math.sin(2.0 * angleRad);
        double cosA = Math.cos(angleRad);
        double sinA = Math.sin(angleRad);
        // The model ignores drag.
        double g = 0.08; // world gravity per tick (approx)

        // Comes from v² = g·x² / (x·sin2a − 2·dy·cos²a). A value of zero or below means the target
        // lies on or above the launch line, so no speed reaches it. With x = 2, dy = 0 and 45°, v²
        // = 0.32 / 2 = 0.16, so v = 0.4.
        double denom = (horiz * sin2a - 2.0 * dy * (cosA * cosA));
        if (denom <= 1e-6) {
            return null;
        }

        double v2 = (horizSqr * g) / denom;
        if (v2 < 0) return null;
        double v = Math.sqrt(v2);
        if (v > maxJumpVelocity) return null;

        double vxz = v * cosA;
        double vy = v * sinA;
        double sinYaw = Math.sin(yaw);
        double cosYaw = Math.cos(yaw);

        Vec3 result = new Vec3(vxz * cosYaw, vy, vxz * sinYaw);
        // Trimmed to 95% of the computed speed.
        return result.m_82490_(0.95f);
    }

    // Prefer the exact target position, falling back to the centre of the target block
    private static Vec3 getWalkTargetPosition(WalkTarget walkTarget) {
        // Any Throwable is swallowed, and the code falls back to the block centre at the block's
        // own y.
        try {
            Vec3 pos = walkTarget.m_26420_().m_7024_();
            if (pos != null) return pos;
        } catch (Throwable ignored) {}

        try {
            BlockPos bp = walkTarget.m_26420_().m_6675_();
            if (bp == null) return null;
            return new Vec3(bp.m_123341_() + 0.5, bp.m_123342_(), bp.m_123343_() + 0.5);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean isOpenAt(ServerLevel level, BlockPos pos) {
        BlockState st = level.m_8055_(pos);
        // Open means m_60795_ holds for the state at that position.
        return st.m_60795_();
    }

    private static boolean hasSolidSupportBelow(ServerLevel level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        // Any state for which m_60795_ is false counts as support.
        return !below.m_60795_();
    }
}
