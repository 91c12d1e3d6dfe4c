// Stand-in for Minecraft's PersistentEntitySectionManager: tracks the entities that are in a server level.
package net.minecraft.world.level.entity;

import java.util.LinkedHashSet;
import java.util.Set;

public class PersistentEntitySectionManager<T extends EntityAccess> {
    private final Set<T> tracked = new LinkedHashSet<>();

    public boolean m_157533_(T entity) {
        m_157575_(entity);
        return true;
    }

    /** The entity left the level (the host's removal callback). */
    public void removed(T entity) {
        if (tracked.contains(entity)) {
            m_157580_(entity);
        }
    }

    private void m_157575_(T entity) {
        tracked.add(entity);
    }

    private void m_157580_(T entity) {
        tracked.remove(entity);
    }
}
