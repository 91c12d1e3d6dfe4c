/*
 * Holds the tuning numbers for a melee attack: animation-speed bounds, interval limits, jitter
 * ranges and per-animation hit frames. Its helpers pick the hit frame for attack 1 or 2 and pass a
 * speed to Mth.m_14036_ with the min and max animation speeds.
 */
package org.bridatro.feralzombie.common.entity.combat;

import net.minecraft.util.Mth;

public record DepthZombieAttackProfile(
        float defaultAnimationSpeed,
        float minAnimationSpeed,
        float maxAnimationSpeed,
        int minIntervalTicks,
        int maxIntervalTicks,
        int intervalJitterRange,
        int hitDelayJitterRange,
        float animationFps,
        int attack1HitFrame,
        int attack2HitFrame,
        double attackRangeBonus
) {
    public float clampAnimationSpeed(float speed) {
        return Mth.m_14036_(speed, minAnimationSpeed, maxAnimationSpeed);
    }

    public int getHitFrame(boolean useSecondAttackAnimation) {
        return useSecondAttackAnimation ? attack2HitFrame : attack1HitFrame;
    }

    public double attackRangeBonusSqr() {
        return attackRangeBonus * attackRangeBonus;
    }
}
