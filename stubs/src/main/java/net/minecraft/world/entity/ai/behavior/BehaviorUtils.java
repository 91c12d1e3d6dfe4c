// Stand-in for Minecraft's BehaviorUtils: helpers that set an entity's look and walk target memories.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class BehaviorUtils {
    private BehaviorUtils() {
    }

    /** Remembers the target's eyes as the look target. */
    public static void lookAtEntity(LivingEntity entity, LivingEntity target) {
        if (target != null) {
            entity.m_6274_().m_21879_(MemoryModuleType.f_26371_, new EntityTracker(target, true));
        }
    }
}
