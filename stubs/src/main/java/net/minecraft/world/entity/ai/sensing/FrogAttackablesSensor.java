// Stand-in for Minecraft's FrogAttackablesSensor: a frog's nearest edible, reachable target (small slimes and magma cubes).
package net.minecraft.world.entity.ai.sensing;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class FrogAttackablesSensor extends NearestVisibleLivingEntitySensor {
    public static final float TARGET_DETECTION_DISTANCE = 10.0F;

    @Override
    protected boolean isMatchingEntity(LivingEntity attacker, LivingEntity target) {
        return !attacker.m_6274_().m_21874_(MemoryModuleType.f_148201_)
                && Sensor.m_148312_(attacker, target)
                && canEat(target)
                && !this.m_238335_(attacker, target)
                && target.m_19950_(attacker, TARGET_DETECTION_DISTANCE);
    }

    /** A frog eats slimes and magma cubes (by their type's id). */
    private static boolean canEat(LivingEntity target) {
        // Only the type id is checked here; vanilla uses the frog_food entity tag and refuses
        // slimes larger than size one.
        String id = String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()));
        return id.equals("minecraft:slime") || id.equals("minecraft:magma_cube");
    }

    protected boolean m_238335_(LivingEntity attacker, LivingEntity target) {
        List<UUID> unreachable = attacker.m_6274_().getMemory(MemoryModuleType.UNREACHABLE_TONGUE_TARGETS).orElse(List.of());
        return unreachable.contains(target.m_20148_());
    }

    @Override
    protected MemoryModuleType<LivingEntity> getMemory() {
        return MemoryModuleType.NEAREST_ATTACKABLE;
    }
}
