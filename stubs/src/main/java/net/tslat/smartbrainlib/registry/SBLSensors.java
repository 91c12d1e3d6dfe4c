// Stand-in for SmartBrainLib's SBLSensors: the sensor types of the library's sensors.
package net.tslat.smartbrainlib.registry;

import java.util.function.Supplier;

import net.minecraft.world.entity.ai.sensing.Sensor;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.tslat.smartbrainlib.api.core.sensor.custom.UnreachableTargetSensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.HurtBySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyLivingEntitySensor;
import net.tslat.smartbrainlib.api.core.sensor.vanilla.NearbyPlayersSensor;

public final class SBLSensors {
    private SBLSensors() {
    }

    public static final Supplier<SensorType<NearbyPlayersSensor<?>>> NEARBY_PLAYERS = register(NearbyPlayersSensor::new);
    public static final Supplier<SensorType<NearbyLivingEntitySensor<?>>> NEARBY_LIVING_ENTITY = register(NearbyLivingEntitySensor::new);
    public static final Supplier<SensorType<HurtBySensor<?>>> HURT_BY = register(HurtBySensor::new);
    public static final Supplier<SensorType<UnreachableTargetSensor<?>>> UNREACHABLE_TARGET = register(UnreachableTargetSensor::new);

    private static <T extends Sensor<?>> Supplier<SensorType<T>> register(Supplier<T> factory) {
        // This stub never registers the type, unlike the library's sensor types, and each supplier
        // returns this one instance.
        SensorType<T> type = new SensorType<>(factory);
        return () -> type;
    }
}
