// Stand-in for Minecraft's TargetingConditions: who may be targeted: alive, allowed, within range, matching a filter.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    private final boolean isCombat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private boolean testInvisible = true;
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions m_148352_() {
        return new TargetingConditions(true);
    }

    public TargetingConditions m_26883_(double value) {
        range = value;
        return this;
    }

    public TargetingConditions m_26888_(Predicate<LivingEntity> value) {
        selector = value;
        return this;
    }

    public TargetingConditions m_148355_() {
        checkLineOfSight = false;
        return this;
    }

    public TargetingConditions m_26893_() {
        testInvisible = false;
        return this;
    }

    /** Whether the looker may target the target (a null looker: only the target's own state counts). */
    public boolean m_26885_(LivingEntity looker, LivingEntity target) {
        if (looker == target || !target.m_142066_() || selector != null && !selector.test(target)) {
            return false;
        }
        if (looker == null) {
            return !isCombat || target.m_142066_();
        }
        if (isCombat && (!looker.m_6779_(target) || looker.m_7307_(target))) {
            return false;
        }
        return range <= 0 || looker.m_20280_(target) <= range * range;
    }

    /** Whether the target passes, with the range measured from a position (the host's form of a looker-less test). */
    public boolean test(LivingEntity target, double x, double y, double z) {
        return m_26885_(null, target) && (range <= 0 || target.m_20275_(x, y, z) <= range * range);
    }
}
