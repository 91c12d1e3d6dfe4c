// Stand-in for SmartBrainLib's EntityRetrievalUtil: finds entities in a box around a point or entity.
package net.tslat.smartbrainlib.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class EntityRetrievalUtil {
    private EntityRetrievalUtil() {
    }

    /** The entities (other than the origin) whose position is within the radii of the origin's and that the predicate accepts. */
    public static <T extends Entity> List<T> getEntities(Entity origin, double radiusX, double radiusY, double radiusZ, Predicate<? extends Entity> predicate) {
        Vec3 centre = origin.m_20182_();
        AABB box = new AABB(centre.f_82479_ - radiusX, centre.f_82480_ - radiusY, centre.f_82481_ - radiusZ,
                centre.f_82479_ + radiusX, centre.f_82480_ + radiusY, centre.f_82481_ + radiusZ);
        return getEntities(origin.m_9236_(), box, entity -> entity != origin && test(predicate, entity));
    }

    /** The entities in the box that the predicate accepts. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> List<T> getEntities(Level level, AABB box, Predicate<? extends Entity> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : level.m_6443_(Entity.class, box, entity -> true)) {
            if (test(predicate, entity)) {
                found.add((T) entity);
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static boolean test(Predicate<? extends Entity> predicate, Entity entity) {
        return ((Predicate<Entity>) predicate).test(entity);
    }
}
