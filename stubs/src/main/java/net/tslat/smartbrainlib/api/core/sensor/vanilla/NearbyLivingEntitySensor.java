// Stand-in for SmartBrainLib's NearbyLivingEntitySensor: remembers the living entities within its radius (16 by default) that its predicate accepts, nearest first, and which of them it can see.
package net.tslat.smartbrainlib.api.core.sensor.vanilla;

import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.api.core.sensor.PredicateSensor;
import net.tslat.smartbrainlib.object.SquareRadius;
import net.tslat.smartbrainlib.registry.SBLSensors;
import net.tslat.smartbrainlib.util.BrainUtils;
import net.tslat.smartbrainlib.util.EntityRetrievalUtil;

public class NearbyLivingEntitySensor<E extends LivingEntity> extends PredicateSensor<LivingEntity, E> {
    private static final List<MemoryModuleType<?>> MEMORIES = List.of(MemoryModuleType.NEAREST_LIVING_ENTITIES,
            MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES);

    /**
     * The stub fixes this radius with no setter, unlike the library's sensor, which lets callers
     * change it.
     */
    private static final SquareRadius RADIUS = new SquareRadius(16, 16);

    public NearbyLivingEntitySensor() {
        super((target, entity) -> target != entity && target.m_6084_());
    }

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        return MEMORIES;
    }

    @Override
    public SensorType<? extends ExtendedSensor<?>> type() {
        return SBLSensors.NEARBY_LIVING_ENTITY.get();
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        List<LivingEntity> entities = EntityRetrievalUtil.getEntities(entity, RADIUS.xzRadius(), RADIUS.yRadius(), RADIUS.xzRadius(),
                (Entity target) -> target instanceof LivingEntity living && predicate().test(living, entity));
        entities.sort(Comparator.comparingDouble(entity::m_20280_));
        BrainUtils.setMemory(entity, MemoryModuleType.NEAREST_LIVING_ENTITIES, entities);
        BrainUtils.setMemory(entity, MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES, new NearestVisibleLivingEntities(entity, entities));
    }
}
