/*
 * Derives horizontal movement speed for entity animation and turns it into movement flags and a
 * playback-speed multiplier. Every helper works from horizontalSpeedSqrForAnimation, so the idle
 * and run thresholds passed in are compared against squared speed, not speed.
 */
package org.bridatro.feralzombie.common.entity.animation;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animation.AnimationState;

public final class DepthZombieAnimationHelpers {
    private DepthZombieAnimationHelpers() {
    }

    public static double horizontalSpeedSqrForAnimation(Entity entity) {
        // On the client the synced velocity is unreliable, so use the position delta since last tick.
        if (entity.m_9236_().f_46443_) {
            double dx = entity.m_20185_() - entity.f_19854_;
            double dz = entity.m_20189_() - entity.f_19856_;
            return dx * dx + dz * dz;
        }
        return entity.m_20184_().m_165925_();
    }

    public static <E extends Mob & GeoEntity> boolean isMoving(AnimationState<E> state, E entity, double idleSpeedThreshold) {
        return state.isMoving() || horizontalSpeedSqrForAnimation(entity) > idleSpeedThreshold;
    }

    /**
     * Unlike isMoving, this ignores the animation state and uses only the squared speed, so it is
     * false whenever that speed is at or below runSpeedThreshold.
     */
    public static <E extends Mob & GeoEntity> boolean isRunningMovement(AnimationState<E> state, E entity, double runSpeedThreshold) {
        return horizontalSpeedSqrForAnimation(entity) > runSpeedThreshold;
    }

    public static float movementAnimationSpeed(Entity entity, double idleSpeedThreshold, double runSpeedThreshold, boolean running) {
        double speedSqr = horizontalSpeedSqrForAnimation(entity);
        if (speedSqr <= idleSpeedThreshold) {
            return 1.0f;
        }
        // The walking reference is the larger of nine times the idle threshold and 0.45 times the
        // run threshold; e.g. idle 0.0025 and run 0.04 give max(0.0225, 0.018) = 0.0225, and a
        // speedSqr of 0.01 then scales to sqrt(0.444) ≈ 0.67.
        double referenceSpeedSqr = running
                ? runSpeedThreshold
                : Math.max(idleSpeedThreshold * 9.0D, runSpeedThreshold * 0.45D);
        double speedScale = Math.sqrt(speedSqr / referenceSpeedSqr);
        return (float) Mth.m_14008_(speedScale, running ? 0.85D : 0.65D, running ? 1.8D : 1.35D);
    }
}
