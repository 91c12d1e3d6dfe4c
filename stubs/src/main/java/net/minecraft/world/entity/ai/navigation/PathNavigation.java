// Stand-in for Minecraft's PathNavigation: moves the mob straight towards its destination, one step a tick.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    private Vec3 destination;
    private double f_26497_;
    private boolean stuck;

    protected net.minecraft.world.level.pathfinder.NodeEvaluator f_26508_;
    private final net.minecraft.world.level.pathfinder.PathFinder pathFinder;

    protected PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
        boolean hasRange = mob.m_21204_().m_22171_(Attributes.f_22277_);
        this.pathFinder = m_5532_((int) Math.floor((hasRange ? mob.m_21051_(Attributes.f_22277_).m_22115_() : 16.0) * 16.0));
    }

    protected abstract net.minecraft.world.level.pathfinder.PathFinder m_5532_(int maxVisitedNodes);

    public void m_7008_(boolean canFloat) {
        f_26508_.m_77358_(canFloat);
    }

    /** A straight path to the entity, ending next to it; it stops short, not reaching, before a wall two blocks high. */
    public net.minecraft.world.level.pathfinder.Path m_6570_(Entity target, int accuracy) {
        net.minecraft.core.BlockPos end = target.m_20183_();
        Vec3 from = f_26494_.m_20182_();
        Vec3 step = target.m_20182_().m_82546_(from);
        double length = step.m_82553_();
        net.minecraft.core.BlockPos last = f_26494_.m_20183_();
        for (double d = 0; d < length; d += 0.5) {
            net.minecraft.core.BlockPos at = net.minecraft.core.BlockPos.m_274446_(from.m_82549_(step.m_82490_(d / length)));
            if (solid(at) && solid(at.m_7494_())) {
                return new net.minecraft.world.level.pathfinder.Path(
                        java.util.List.of(new net.minecraft.world.level.pathfinder.Node(last.m_123341_(), last.m_123342_(), last.m_123343_())), end, false);
            }
            last = at;
        }
        return new net.minecraft.world.level.pathfinder.Path(
                java.util.List.of(new net.minecraft.world.level.pathfinder.Node(end.m_123341_(), end.m_123342_(), end.m_123343_())), end, true);
    }

    private boolean solid(net.minecraft.core.BlockPos pos) {
        return !f_26495_.m_8055_(pos).m_60812_(f_26495_, pos).m_83281_();
    }

    private boolean hasFloor(net.minecraft.core.BlockPos feet) {
        for (int depth = 1; depth <= f_26494_.m_6056_() + 1; depth++) {
            net.minecraft.core.BlockPos below = feet.m_6625_(depth);
            if (!f_26495_.m_8055_(below).m_60812_(f_26495_, below).m_83281_() || !f_26495_.m_6425_(below).m_76178_()) {
                return true;
            }
        }
        return false;
    }

    protected boolean m_7632_() {
        return true;
    }

    protected double m_183345_(Vec3 pos) {
        return pos.f_82480_;
    }

    protected boolean m_7367_(net.minecraft.world.level.pathfinder.BlockPathTypes type) {
        return type == net.minecraft.world.level.pathfinder.BlockPathTypes.WALKABLE;
    }

    /** A block with collision underneath. */
    public boolean m_6342_(net.minecraft.core.BlockPos pos) {
        net.minecraft.core.BlockPos below = pos.m_7495_();
        return !f_26495_.m_8055_(below).m_60812_(f_26495_, below).m_83281_();
    }

    public float m_148228_() {
        return 0.5F;
    }

    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        destination = new Vec3(x, y, z);
        f_26497_ = speedModifier;
        stuck = false;
        return true;
    }

    public boolean m_5624_(Entity target, double speedModifier) {
        return m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speedModifier);
    }

    public boolean m_26571_() {
        return destination == null;
    }

    public void m_26573_() {
        destination = null;
    }

    public boolean m_26577_() {
        return stuck;
    }

    public void m_26569_() {
    }

    /** The straight path to the destination (one node), or null when there is none. */
    public net.minecraft.world.level.pathfinder.Path m_26570_() {
        if (destination == null) {
            return null;
        }
        net.minecraft.core.BlockPos end = net.minecraft.core.BlockPos.m_274446_(destination);
        return new net.minecraft.world.level.pathfinder.Path(
                java.util.List.of(new net.minecraft.world.level.pathfinder.Node(end.m_123341_(), end.m_123342_(), end.m_123343_())), end, true);
    }

    /** Where the mob is going, or null (the host's view of the path's end). */
    public Vec3 destination() {
        return destination;
    }

    /** A step of movement speed x speed modifier towards the destination (on the level plane); done when reached. */
    public void m_7638_() {
        if (destination != null && m_7632_()) {
            m_7636_();
        }
    }

    protected void m_7636_() {
        if (destination == null) {
            return;
        }
        double speed = f_26494_.m_21204_().m_22171_(Attributes.f_22279_) ? f_26494_.m_21133_(Attributes.f_22279_) : 0.25;
        double step = speed * f_26497_;
        double dx = destination.f_82479_ - f_26494_.m_20185_();
        double dz = destination.f_82481_ - f_26494_.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance <= Math.max(step, m_148228_())) {
            destination = null;
            return;
        }
        if (step <= 0) {
            stuck = true;
            return;
        }
        f_26494_.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        double x = f_26494_.m_20185_() + dx / distance * step;
        double z = f_26494_.m_20189_() + dz / distance * step;
        // a block in the way, or a drop deeper than the mob may fall, stops it: it is stuck
        if (!f_26495_.m_45756_(f_26494_, f_26494_.m_20191_().m_82386_(x - f_26494_.m_20185_(), 0, z - f_26494_.m_20189_()).m_82400_(-1.0E-7))
                || f_26494_.m_20096_() && !hasFloor(net.minecraft.core.BlockPos.m_274561_(x, f_26494_.m_20186_(), z))) {
            stuck = true;
            return;
        }
        f_26494_.m_6034_(x, f_26494_.m_20186_(), z);
        // the move control is told the speed, as vanilla's navigation does (the step itself is taken already)
        f_26494_.m_21566_().m_6849_(f_26494_.m_20185_(), f_26494_.m_20186_(), f_26494_.m_20189_(), f_26497_);
    }
}
