// Stand-in for SmartBrainLib's BrainUtils: reads and writes an entity's brain memories and its attack target.
package net.tslat.smartbrainlib.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;

public final class BrainUtils {
    private BrainUtils() {
    }

    /** The memory's value, or null when it is absent. */
    public static <T> T getMemory(LivingEntity entity, MemoryModuleType<T> memory) {
        return getMemory(entity.m_6274_(), memory);
    }

    public static <T> T getMemory(Brain<?> brain, MemoryModuleType<T> memory) {
        return brain.getMemory(memory).orElse(null);
    }

    public static boolean hasMemory(LivingEntity entity, MemoryModuleType<?> memory) {
        return hasMemory(entity.m_6274_(), memory);
    }

    public static boolean hasMemory(Brain<?> brain, MemoryModuleType<?> memory) {
        return brain.m_21874_(memory);
    }

    /** Sets the memory with no expiry; null erases it. */
    public static <T> void setMemory(LivingEntity entity, MemoryModuleType<T> memory, T value) {
        setMemory(entity.m_6274_(), memory, value);
    }

    public static <T> void setMemory(Brain<?> brain, MemoryModuleType<T> memory, T value) {
        brain.m_21879_(memory, value);
    }

    /** Sets the memory for this many brain ticks; null erases it. */
    public static <T> void setForgettableMemory(LivingEntity entity, MemoryModuleType<T> memory, T value, int expiryTicks) {
        setForgettableMemory(entity.m_6274_(), memory, value, expiryTicks);
    }

    public static <T> void setForgettableMemory(Brain<?> brain, MemoryModuleType<T> memory, T value, int expiryTicks) {
        if (value == null) {
            brain.eraseMemory(memory);
        } else {
            brain.setMemoryWithExpiry(memory, value, expiryTicks);
        }
    }

    public static void clearMemory(LivingEntity entity, MemoryModuleType<?> memory) {
        clearMemory(entity.m_6274_(), memory);
    }

    public static void clearMemory(Brain<?> brain, MemoryModuleType<?> memory) {
        brain.eraseMemory(memory);
    }

    /** The remembered attack target, else a mob's target. */
    public static LivingEntity getTargetOfEntity(LivingEntity entity) {
        return getTargetOfEntity(entity, null);
    }

    public static LivingEntity getTargetOfEntity(LivingEntity entity, LivingEntity fallback) {
        LivingEntity target = getMemory(entity, MemoryModuleType.f_26372_);
        if (target == null && entity instanceof Mob mob) {
            target = mob.m_5448_();
        }
        return target != null ? target : fallback;
    }

    /** Sets (or with null clears) both the remembered attack target and a mob's target. */
    public static void setTargetOfEntity(LivingEntity entity, LivingEntity target) {
        if (entity instanceof Mob mob) {
            mob.m_6710_(target);
        }
        if (target == null) {
            clearMemory(entity, MemoryModuleType.f_26372_);
        } else {
            setMemory(entity, MemoryModuleType.f_26372_, target);
        }
    }

    /** The entity sees the target: its sensors saw it, or it has a line of sight to it. */
    public static boolean canSee(LivingEntity entity, Entity target) {
        NearestVisibleLivingEntities visible = getMemory(entity, MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES);
        if (visible != null && target instanceof LivingEntity living && visible.contains(living)) {
            return true;
        }
        return entity.m_142582_(target);
    }
}
