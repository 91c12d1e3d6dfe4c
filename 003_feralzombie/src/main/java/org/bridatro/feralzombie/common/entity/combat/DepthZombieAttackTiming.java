/*
 * Turns an attack profile into tick counts for the gap between attacks and the delay before a hit
 * lands. Jitter comes only from rollTimingVariance: until it is called both stored offsets are 0,
 * and each call replaces them for both getters.
 */
package org.bridatro.feralzombie.common.entity.combat;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public final class DepthZombieAttackTiming {
    private int currentAttackIntervalJitterTicks;
    private int currentAttackHitDelayJitterTicks;

    /**
     * Each offset uses a bound of 2r+1 shifted by -r, so a range r of 3 gives a bound of 7 and,
     * for draws 0 to 6, offsets from -3 to 3.
     */
    public void rollTimingVariance(RandomSource random, DepthZombieAttackProfile profile) {
        currentAttackIntervalJitterTicks = random.m_188503_(profile.intervalJitterRange() * 2 + 1) - profile.intervalJitterRange();
        currentAttackHitDelayJitterTicks = random.m_188503_(profile.hitDelayJitterRange() * 2 + 1) - profile.hitDelayJitterRange();
    }

    public int getAttackIntervalTicks(double attackSpeed, float animationSpeed, DepthZombieAttackProfile profile) {
        // A non-positive attack speed falls back to 1.0, which keeps the division below from using
        // a zero or negative rate.
        double safeAttackSpeed = attackSpeed <= 0.0D ? 1.0D : attackSpeed;
        double effectiveAttackRate = safeAttackSpeed * Math.max(profile.minAnimationSpeed(), animationSpeed);
        // Twenty ticks divided by the rate: attack speed 1.0 at animation speed 1.0 gives 20
        // ticks, and a rate of 2.0 gives 10, before jitter.
        int computedInterval = Mth.m_14143_((float) (20.0D / effectiveAttackRate));
        int jitteredInterval = computedInterval + currentAttackIntervalJitterTicks;
        return Mth.m_14045_(jitteredInterval, profile.minIntervalTicks(), profile.maxIntervalTicks());
    }

    public int getAttackHitDelayTicks(boolean useSecondAttackAnimation, float animationSpeed, int attackIntervalTicks, DepthZombieAttackProfile profile) {
        int hitFrame = profile.getHitFrame(useSecondAttackAnimation);
        float speedMultiplier = Math.max(profile.minAnimationSpeed(), animationSpeed);
        // Converts the hit frame to ticks at the animation's playback rate; e.g. frame 10 at 20
        // fps and speed 1.0 gives 10 ticks, and speed 2.0 gives 5.
        float hitDelayTicks = (hitFrame * 20.0F) / (profile.animationFps() * speedMultiplier);
        int jitteredDelay = Mth.m_14167_(hitDelayTicks) + currentAttackHitDelayJitterTicks;
        // Passed to Mth.m_14045_ with 1 and attackIntervalTicks as bounds, tying the delay to the
        // interval returned by getAttackIntervalTicks.
        return Mth.m_14045_(jitteredDelay, 1, attackIntervalTicks);
    }
}
