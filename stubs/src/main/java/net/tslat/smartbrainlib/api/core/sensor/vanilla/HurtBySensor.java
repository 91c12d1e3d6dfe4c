// Stand-in for SmartBrainLib's HurtBySensor: remembers the entity that last hurt this one (while the game still counts it as the last attacker and it is alive and in the same level) and the damage that did it.
package net.tslat.smartbrainlib.api.core.sensor.vanilla;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.api.core.sensor.PredicateSensor;
import net.tslat.smartbrainlib.registry.SBLSensors;
import net.tslat.smartbrainlib.util.BrainUtils;

public class HurtBySensor<E extends LivingEntity> extends PredicateSensor<DamageSource, E> {
    private static final List<MemoryModuleType<?>> MEMORIES = List.of(MemoryModuleType.HURT_BY, MemoryModuleType.HURT_BY_ENTITY);

    public HurtBySensor() {
        setScanRate(entity -> 1);
    }

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        return MEMORIES;
    }

    @Override
    public SensorType<? extends ExtendedSensor<?>> type() {
        return SBLSensors.HURT_BY.get();
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        DamageSource source = entity.m_21225_();
        if (source != null && predicate().test(source, entity)) {
            BrainUtils.setMemory(entity, MemoryModuleType.HURT_BY, source);
        } else {
            BrainUtils.clearMemory(entity, MemoryModuleType.HURT_BY);
        }
        LivingEntity attacker = entity.m_21188_();
        if (attacker != null && attacker.m_6084_() && attacker.m_9236_() == level) {
            BrainUtils.setMemory(entity, MemoryModuleType.HURT_BY_ENTITY, attacker);
        } else {
            BrainUtils.clearMemory(entity, MemoryModuleType.HURT_BY_ENTITY);
        }
    }
}
