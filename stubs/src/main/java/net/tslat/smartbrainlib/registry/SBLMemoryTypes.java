// Stand-in for SmartBrainLib's SBLMemoryTypes: the memory types the library adds.
package net.tslat.smartbrainlib.registry;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public final class SBLMemoryTypes {
    private SBLMemoryTypes() {
    }

    public static final Supplier<MemoryModuleType<Boolean>> TARGET_UNREACHABLE = register();

    private static <T> Supplier<MemoryModuleType<T>> register() {
        // This stub never registers the type, unlike the library.
        MemoryModuleType<T> type = new MemoryModuleType<>(Optional.empty());
        return () -> type;
    }
}
