/*
 * Lets FeralZombieEntity hold a nearby target and land three hits timed to a 42-frame, 24 fps
 * animation. m_6114_ admits a target within squared distance 4 that passes targetPredicate while
 * nothing is held. start begins the hold and animation. tick pins rotation to grabLockedYRot and
 * deals each hit once its tick arrives. stop releases the target, applies a 28-tick effect and
 * sets a 240-tick GRAB_ATTACK_COOLDOWN.
 */
package org.bridatro.feralzombie.common.ai.behavior;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.common.entity.FeralZombieEntity;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;

public class GrabAndAttack extends ExtendedBehaviour<FeralZombieEntity> {
    private static final int POST_GRAB_SLOWNESS_TICKS = 28;
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT),
            Pair.of(FeralMemoryTypes.GRAB_ATTACK_COOLDOWN.get(), MemoryStatus.VALUE_ABSENT)
    );
    private static final float ANIMATION_FPS = 24.0F;
    private static final int GRAB_ANIMATION_TOTAL_FRAMES = 42;
    private static final int[] GRAB_HIT_FRAMES = {15, 25, 34};
    /**
     * Frames 15, 25 and 34 become ticks 13, 21 and 28, since 12.5 rounds up to 13, 20.83 to 21 and
     * 28.33 to 28.
     */
    private static final int[] GRAB_HIT_TICKS = {
            framesToTicks(GRAB_HIT_FRAMES[0]),
            framesToTicks(GRAB_HIT_FRAMES[1]),
            framesToTicks(GRAB_HIT_FRAMES[2])
    };

    /**
     * Accepts any target until triggerWhen replaces it.
     */
    protected Predicate<LivingEntity> targetPredicate = target -> true;
    private final int grabDurationTicks;
    private int elapsedTicks = 0;
    private int nextHitIndex = 0;

    public GrabAndAttack() {
        // The 42 frames make 35 ticks; runFor allows 37, and shouldKeepRunning stops after
        // elapsedTicks passes 35.
        this.grabDurationTicks = framesToTicks(GRAB_ANIMATION_TOTAL_FRAMES);
        runFor(entity -> grabDurationTicks + 2);
    }

    public GrabAndAttack triggerWhen(Predicate<LivingEntity> predicate) {
        this.targetPredicate = predicate;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, FeralZombieEntity entity) {
        if (!entity.m_20096_()) {
            return false;
        }

        LivingEntity target = BrainUtils.getMemory(entity, MemoryModuleType.f_26372_);
        if (target == null || !target.m_6084_() || !targetPredicate.test(target)) {
            return false;
        }

        if (entity.getGrabbedTarget() != null) {
            return false;
        }

        // A squared distance under 4 means within 2 blocks.
        return entity.m_20280_(target) < 4.0D;
    }

    @Override
    protected void start(FeralZombieEntity entity) {
        // Reset per run, because the same instance is reused for every grab.
        elapsedTicks = 0;
        nextHitIndex = 0;
        LivingEntity target = BrainUtils.getMemory(entity, MemoryModuleType.f_26372_);
        if (target == null) { stop(entity); return; }
        entity.startGrabbing(target);
        entity.triggerGrabAttackAnimation();
        entity.m_9236_().m_5594_(null, entity.m_20183_(), SoundEvents.f_12601_, SoundSource.HOSTILE, 1.2F, 0.8F);
    }

    @Override
    protected void tick(FeralZombieEntity entity) {
        entity.m_21573_().m_26573_();
        entity.m_146922_(entity.grabLockedYRot);
        entity.m_5618_(entity.grabLockedYRot);
        entity.m_5616_(entity.grabLockedYRot);

        LivingEntity target = entity.getGrabbedTarget();
        // While the target is absent or passes m_21224_, elapsedTicks does not advance, and the
        // run ends through stop.
        if (target == null || target.m_21224_()) {
            return;
        }

        // Deliver every hit whose animation frame has been reached
        elapsedTicks++;
        // A while loop, so several overdue hits land in one tick. The index advances even when the
        // target fails m_6084_, so each hit is tried at most once.
        while (nextHitIndex < GRAB_HIT_TICKS.length && elapsedTicks >= GRAB_HIT_TICKS[nextHitIndex]) {
            if (target.m_6084_()) {
                target.f_19802_ = 0;
                entity.m_5496_(SoundEvents.f_12598_, 0.5F, 1.0F);
                entity.m_7327_(target);
                entity.m_9236_().m_5594_(null, entity.m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.0F, 0.7F);
            }
            nextHitIndex++;
        }
    }

    @Override
    protected boolean shouldKeepRunning(FeralZombieEntity entity) {
        // Ends once the hold is released or elapsedTicks passes 35.
        return entity.getGrabbedTarget() != null && elapsedTicks <= grabDurationTicks;
    }

    @Override
    protected void stop(FeralZombieEntity entity) {
        LivingEntity released = entity.getGrabbedTarget();
        // Release and the effect happen only while something is held, but the cooldown is set on
        // every stop, including a start without a target.
        if (released != null) {
            entity.stopGrabbing();
            if (released.m_6084_()) {
                released.m_7292_(new MobEffectInstance(MobEffects.f_19597_, POST_GRAB_SLOWNESS_TICKS, 0, false, true, true));
            }
        }
        BrainUtils.setForgettableMemory(entity, FeralMemoryTypes.GRAB_ATTACK_COOLDOWN.get(), true, 240);
    }

    private static int framesToTicks(int frame) {
        // Converts 24 fps frames to 20 tps ticks, rounded, with a minimum of 1, so frame 0 still
        // maps to tick 1.
        return Math.max(1, Math.round((frame * 20.0F) / ANIMATION_FPS));
    }
}
