// Stand-in for Minecraft's SensorType: the registered kind of a sensor, which makes new sensors of that kind.
package net.minecraft.world.entity.ai.sensing;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;

public class SensorType<U extends Sensor<?>> {
    public static final SensorType<NearestLivingEntitySensor<LivingEntity>> NEAREST_LIVING_ENTITIES = new SensorType<>(NearestLivingEntitySensor::new);
    public static final SensorType<FrogAttackablesSensor> FROG_ATTACKABLES = new SensorType<>(FrogAttackablesSensor::new);

    private final Supplier<U> factory;

    public SensorType(Supplier<U> factory) {
        this.factory = factory;
    }

    public U m_26827_() {
        return factory.get();
    }
}
