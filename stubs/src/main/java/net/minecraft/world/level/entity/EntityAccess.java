// Stand-in for Minecraft's EntityAccess: what the entity storage knows of an entity.
package net.minecraft.world.level.entity;

import java.util.UUID;

public interface EntityAccess {
    int m_19879_();

    UUID m_20148_();
}
