/*
 * Ground navigation whose m_148228_ result is super's value plus a bonus taken from the mob's
 * f_22279_ attribute.
 */
package org.bridatro.feralzombie.common.ai.pathfinding;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;

public class FastGroundPathNavigation extends GroundPathNavigation {
    public FastGroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    public float m_148228_() {
        float base = super.m_148228_();
        float speed = (float) this.f_26494_.m_21133_(Attributes.f_22279_);
        // Speed times 2.5 passes through Mth.m_14036_ with bounds 0.2 and 1.5. A speed of 0.3
        // gives 0.75, which lies inside them.
        float bonus = Mth.m_14036_(speed * 2.5f, 0.2f, 1.5f);
        return base + bonus;
    }
}
