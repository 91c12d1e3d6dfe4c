/*
 * Declares fifteen brain memory module types under the feralzombie namespace. Twelve hold Boolean
 * values, one a LivingEntity, one a UUID and one a Long. Only HUNTING_TARGET_UUID and
 * LAST_HOWL_TICK receive a codec, so only those two can be serialized when a brain is saved. The
 * other thirteen are not written out.
 */
package org.bridatro.feralzombie.common.register;

import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class FeralMemoryTypes {

    public static final DeferredRegister<MemoryModuleType<?>> MEMORY_MODULE_TYPES =
            DeferredRegister.create(ForgeRegistries.MEMORY_MODULE_TYPES, "feralzombie");

    /**
     * The value type is inferred from the declared MemoryModuleType<Boolean>; the constructor only
     * receives the codec option, which is empty here.
     */
    public static final RegistryObject<MemoryModuleType<Boolean>> IS_LEAPING =
            MEMORY_MODULE_TYPES.register("is_leaping", () -> new MemoryModuleType<>(Optional.empty()));

    public static final RegistryObject<MemoryModuleType<Boolean>> LEAP_COOLDOWN =
            MEMORY_MODULE_TYPES.register("leap_cooldown", () -> new MemoryModuleType<>(Optional.empty()));

    public static final RegistryObject<MemoryModuleType<Boolean>> DODGE_COOLDOWN =
            MEMORY_MODULE_TYPES.register("dodge_cooldown", () -> new MemoryModuleType<>(Optional.empty()));

    public static final RegistryObject<MemoryModuleType<Boolean>> IS_DODGING =
            MEMORY_MODULE_TYPES.register("is_dodging", () -> new MemoryModuleType<>(Optional.empty()));

    public static final RegistryObject<MemoryModuleType<Boolean>> BLOCK_COOLDOWN =
            MEMORY_MODULE_TYPES.register("block_cooldown", () -> new MemoryModuleType<>(Optional.empty()));

    public static final RegistryObject<MemoryModuleType<Boolean>> IS_BLOCKING =
            MEMORY_MODULE_TYPES.register("is_blocking", () -> new MemoryModuleType<>(Optional.empty()));

    public static final RegistryObject<MemoryModuleType<Boolean>> GRAB_ATTACK_COOLDOWN =
            MEMORY_MODULE_TYPES.register("grab_attack_cooldown", () -> new MemoryModuleType<>(Optional.empty()));

    public static final RegistryObject<MemoryModuleType<Boolean>> GROUND_POUND_COOLDOWN =
            MEMORY_MODULE_TYPES.register("ground_pound_cooldown", () -> new MemoryModuleType<>(Optional.empty()));

    /**
     * Holds a live LivingEntity reference and has no codec, so it is never encoded.
     */
    public static final RegistryObject<MemoryModuleType<LivingEntity>> AIMING_PLAYER =
            MEMORY_MODULE_TYPES.register("aiming_player", () -> new MemoryModuleType<>(Optional.empty()));

    /**
     * Stored as a string through xmap. Encoding calls UUID.toString and decoding calls
     * UUID.fromString, which throws IllegalArgumentException on any string not in the 8-4-4-4-12
     * hex form.
     */
    public static final RegistryObject<MemoryModuleType<UUID>> HUNTING_TARGET_UUID =
            MEMORY_MODULE_TYPES.register("hunting_target_uuid", () -> new MemoryModuleType<>(Optional.of(Codec.STRING.xmap(UUID::fromString, UUID::toString))));

    public static final RegistryObject<MemoryModuleType<Boolean>> IS_HUNTING =
            MEMORY_MODULE_TYPES.register("is_hunting", () -> new MemoryModuleType<>(Optional.empty()));

    /**
     * Codec.LONG stores the tick number as it is, so this value survives a save and reload, unlike
     * the Boolean flags.
     */
    public static final RegistryObject<MemoryModuleType<Long>> LAST_HOWL_TICK =
            MEMORY_MODULE_TYPES.register("last_howl_tick", () -> new MemoryModuleType<>(Optional.of(Codec.LONG)));

    public static final RegistryObject<MemoryModuleType<Boolean>> IS_STEALTH =
            MEMORY_MODULE_TYPES.register("is_stealth", () -> new MemoryModuleType<>(Optional.empty()));

    public static final RegistryObject<MemoryModuleType<Boolean>> IS_RETREATING =
            MEMORY_MODULE_TYPES.register("is_retreating", () -> new MemoryModuleType<>(Optional.empty()));

    public static final RegistryObject<MemoryModuleType<Boolean>> FORCE_ATTACK =
            MEMORY_MODULE_TYPES.register("force_attack", () -> new MemoryModuleType<>(Optional.empty()));
}
