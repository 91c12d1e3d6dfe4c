// Stand-in for SmartBrainLib's ExtendedSensor: a Sensor that scans every scan-rate ticks of game time (the first brain tick scans at once), lists the memories it writes, and names its SensorType.
package net.tslat.smartbrainlib.api.core.sensor;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.Sensor;
import net.minecraft.world.entity.ai.sensing.SensorType;

public abstract class ExtendedSensor<E extends LivingEntity> extends Sensor<E> {
    protected Function<E, Integer> scanRate = entity -> 20;
    protected Consumer<E> scanCallback = entity -> {};
    protected long nextTickTime = 0;

    public ExtendedSensor() {
        super();
    }

    public ExtendedSensor<E> setScanRate(Function<E, Integer> scanRate) {
        this.scanRate = scanRate;
        return this;
    }

    @Override
    public void m_26806_(ServerLevel level, E entity) {
        long gameTime = level.m_46467_();
        // nextTickTime starts at 0, so the first call scans at once; a scan at tick 100 with rate
        // 20 sets the next for 120.
        if (nextTickTime <= gameTime) {
            nextTickTime = gameTime + scanRate.apply(entity);
            m_5578_(level, entity);
            scanCallback.accept(entity);
        }
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
    }

    public abstract List<MemoryModuleType<?>> memoriesUsed();

    public abstract SensorType<? extends ExtendedSensor<?>> type();

    @Override
    public Set<MemoryModuleType<?>> m_7163_() {
        return new LinkedHashSet<>(memoriesUsed());
    }
}
