// Stand-in for Minecraft's Bat: flies a step a tick towards its target position, choosing a new one nearby when there.
package net.minecraft.world.entity.ambient;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Bat extends AmbientCreature {
    private BlockPos f_27409_;

    public Bat(EntityType<? extends Bat> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_27455_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 6.0);
    }

    /** Where the bat is flying (the host's view). */
    public BlockPos targetPosition() {
        return f_27409_;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (f_27409_ == null || f_27409_.m_123331_(m_20183_()) < 4.0) {
            // Picks up to 3 blocks off sideways; vanilla reaches 6, rerolls one tick in 30 at
            // random and drops targets that are not air.
            f_27409_ = m_20183_().m_7918_(f_46441().m_188503_(7) - 3, f_46441().m_188503_(6) - 2, f_46441().m_188503_(7) - 3);
        }
        double dx = f_27409_.m_123341_() + 0.5 - m_20185_();
        double dy = f_27409_.m_123342_() + 0.1 - m_20186_();
        double dz = f_27409_.m_123343_() + 0.5 - m_20189_();
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length > 1.0E-4) {
            double step = Math.min(length, 0.1);
            m_6034_(m_20185_() + dx / length * step, m_20186_() + dy / length * step, m_20189_() + dz / length * step);
        }
    }

    private net.minecraft.util.RandomSource f_46441() {
        return m_9236_().f_46441_;
    }
}
