// Stand-in for Minecraft's NearestVisibleLivingEntitySensor: remembers the nearest seen entity that matches its rule.
package net.minecraft.world.entity.ai.sensing;

import java.util.Optional;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;

public abstract class NearestVisibleLivingEntitySensor extends Sensor<LivingEntity> {
    protected abstract boolean isMatchingEntity(LivingEntity attacker, LivingEntity target);

    protected abstract MemoryModuleType<LivingEntity> getMemory();

    @Override
    public Set<MemoryModuleType<?>> m_7163_() {
        return Set.of(getMemory());
    }

    @Override
    protected void m_5578_(ServerLevel level, LivingEntity entity) {
        Brain<?> brain = entity.m_6274_();
        Optional<LivingEntity> nearest = brain.getMemory(MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES)
                .orElse(NearestVisibleLivingEntities.empty())
                .findClosest(target -> isMatchingEntity(entity, target));
        brain.setMemory(getMemory(), nearest);
    }
}
