/*
 * Bundles the controller names, trigger names and squared idle and run speed thresholds that drive
 * a layered animation setup.
 */
package org.bridatro.feralzombie.common.entity.animation;

public record DepthZombieLayeredAnimationProfile(
        String movementController,
        String attackController,
        String runLegsController,
        String hurtController,
        String attack1Trigger,
        String attack2Trigger,
        String hurtTrigger,
        double idleSpeedThreshold,
        double runSpeedThreshold
) {
}
