/*
 * Declares two brain sensor types whose factories are the sensors' no-argument constructors.
 * SENSOR_TYPES is public and has to be attached to the mod bus for these entries to exist.
 */
package org.bridatro.feralzombie.common.register;

import net.minecraft.world.entity.ai.sensing.SensorType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.bridatro.feralzombie.common.ai.sensor.PlayerLookingWithTaggedItemSensor;
import org.bridatro.feralzombie.common.ai.sensor.ScentTargetSensor;

public class FeralSensors {
    public static final DeferredRegister<SensorType<?>> SENSOR_TYPES =
            DeferredRegister.create(ForgeRegistries.SENSOR_TYPES, "feralzombie");

    /**
     * The factory is a constructor reference, so each call builds a new sensor instance rather
     * than sharing one.
     */
    public static final RegistryObject<SensorType<PlayerLookingWithTaggedItemSensor<?>>> PLAYER_LOOKING_WITH_TAGGED_ITEM = SENSOR_TYPES.register(
            "player_looking_with_tagged_item",
            () -> new SensorType<>(PlayerLookingWithTaggedItemSensor::new)
    );

    public static final RegistryObject<SensorType<ScentTargetSensor>> SCENT_TARGET =
            SENSOR_TYPES.register("scent_target", () -> new SensorType<>(ScentTargetSensor::new));
}
