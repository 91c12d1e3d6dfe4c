// Stand-in for Minecraft's NearestLivingEntitySensor: remembers the living entities within 16 blocks, nearest first, and which of them the entity can see.
package net.minecraft.world.entity.ai.sensing;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.phys.AABB;

public class NearestLivingEntitySensor<T extends LivingEntity> extends Sensor<T> {
    @Override
    protected void m_5578_(ServerLevel level, T entity) {
        // The box is fixed at 16 blocks each way, while Minecraft's sensor takes its sizes from
        // overridable radius methods, both 16 by default.
        AABB box = entity.m_20191_().m_82377_(TARGETING_RANGE, TARGETING_RANGE, TARGETING_RANGE);
        List<LivingEntity> entities = new java.util.ArrayList<>(level.m_6443_(LivingEntity.class, box, other -> other != entity && other.m_6084_()));
        entities.sort(Comparator.comparingDouble(entity::m_20280_));
        Brain<?> brain = entity.m_6274_();
        brain.m_21879_(MemoryModuleType.NEAREST_LIVING_ENTITIES, entities);
        brain.m_21879_(MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES, new NearestVisibleLivingEntities(entity, entities));
    }

    @Override
    public Set<MemoryModuleType<?>> m_7163_() {
        return Set.of(MemoryModuleType.NEAREST_LIVING_ENTITIES, MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES);
    }
}
