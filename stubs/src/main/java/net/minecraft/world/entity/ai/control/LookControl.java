// Stand-in for Minecraft's LookControl: turns the mob's head to where it wants to look.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_;
    protected double f_24941_;
    protected double f_24942_;
    protected double f_24943_;
    protected boolean lookAtTarget;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24946_(double x, double y, double z) {
        f_24941_ = x;
        f_24942_ = y;
        f_24943_ = z;
        lookAtTarget = true;
    }

    /**
     * yMax and xMax are ignored, and m_8128_ snaps both angles in one tick; Minecraft turns the
     * head gradually, capped by these limits.
     */
    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        m_24946_(x, y, z);
    }

    public void m_24960_(Entity entity, float yMax, float xMax) {
        m_24946_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
    }

    public void m_8128_() {
        if (lookAtTarget) {
            lookAtTarget = false;
            double dx = f_24941_ - f_24937_.m_20185_();
            double dy = f_24942_ - f_24937_.m_20188_();
            double dz = f_24943_ - f_24937_.m_20189_();
            f_24937_.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
            f_24937_.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        }
    }
}
