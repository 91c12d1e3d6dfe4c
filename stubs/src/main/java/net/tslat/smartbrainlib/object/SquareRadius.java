// Stand-in for SmartBrainLib's SquareRadius: a box radius, one value across (x and z) and one up and down (y).
package net.tslat.smartbrainlib.object;

import net.minecraft.world.entity.Entity;

public record SquareRadius(double xzRadius, double yRadius) {

    /** The other entity's position is within this radius of the origin's. */
    public boolean contains(Entity origin, Entity other) {
        return Math.abs(other.m_20185_() - origin.m_20185_()) <= xzRadius
                && Math.abs(other.m_20189_() - origin.m_20189_()) <= xzRadius
                && Math.abs(other.m_20186_() - origin.m_20186_()) <= yRadius;
    }
}
