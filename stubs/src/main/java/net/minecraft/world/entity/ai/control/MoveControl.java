// Stand-in for Minecraft's MoveControl: walks the mob one step a tick towards the position it was asked to reach.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    protected Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public void m_6849_(double x, double y, double z, double speedModifier) {
        f_24975_ = x;
        f_24976_ = y;
        f_24977_ = z;
        f_24978_ = speedModifier;
        if (f_24981_ != Operation.JUMPING) {
            f_24981_ = Operation.MOVE_TO;
        }
    }

    /** A move order is carried out for one tick: turn to the spot, step towards it unless a block is in the way, jump up a block in the way. */
    public void m_8126_() {
        if (f_24981_ == Operation.MOVE_TO) {
            f_24981_ = Operation.WAIT;
            double dx = f_24975_ - f_24974_.m_20185_();
            double dz = f_24977_ - f_24974_.m_20189_();
            double distance = Math.sqrt(dx * dx + dz * dz);
            float speed = (float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_));
            f_24974_.m_7910_(speed);
            if (distance < 1.0E-4) {
                f_24974_.m_21564_(0.0F);
                return;
            }
            f_24974_.m_146922_(m_24991_(f_24974_.m_146908_(), (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F, 90.0F));
            double step = Math.min(speed, distance);
            if (f_24974_.m_9236_().m_45756_(f_24974_, f_24974_.m_20191_().m_82386_(dx / distance * step, 0, dz / distance * step).m_82400_(-1.0E-7))) {
                f_24974_.m_6034_(f_24974_.m_20185_() + dx / distance * step, f_24974_.m_20186_(), f_24974_.m_20189_() + dz / distance * step);
            } else {
                f_24974_.f_19862_ = true;
            }
            if (f_24976_ - f_24974_.m_20186_() > f_24974_.m_274421_() && distance < 1.5) {
                f_24974_.m_21569_().m_24901_();
                f_24981_ = Operation.JUMPING;
            }
        } else if (f_24981_ == Operation.JUMPING && f_24974_.m_20096_()) {
            f_24981_ = Operation.WAIT;
        }
    }

    /** The angle turned from one towards another by at most the step, in degrees. */
    protected float m_24991_(float from, float to, float maxStep) {
        float delta = Mth.m_14177_(to - from);
        return from + Mth.m_14036_(delta, -maxStep, maxStep);
    }

    public enum Operation {
        WAIT, MOVE_TO, STRAFE, JUMPING
    }
}
