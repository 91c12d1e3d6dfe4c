// Stand-in for Minecraft's SpawnPlacements: where each entity type may spawn.
package net.minecraft.world.entity;

import java.util.Map;

public final class SpawnPlacements {
    /**
     * Only four entity types are mapped, unlike Minecraft's full table.
     */
    private static final Map<EntityType<?>, Type> TYPES = Map.of(EntityType.f_20501_, Type.ON_GROUND, EntityType.f_20510_, Type.ON_GROUND,
            EntityType.f_20549_, Type.ON_GROUND, EntityType.f_20495_, Type.ON_GROUND);

    private SpawnPlacements() {
    }

    public static Type m_21752_(EntityType<?> type) {
        return TYPES.getOrDefault(type, Type.NO_RESTRICTIONS);
    }

    public enum Type { ON_GROUND, IN_WATER, NO_RESTRICTIONS, IN_LAVA }
}
