// Stand-in for Minecraft's Registry: values kept by ResourceLocation.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> m_123023_();

    ResourceLocation m_7981_(T value);

    T m_7745_(ResourceLocation id);

    default Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(m_7745_(id));
    }

    /** The entry as a holder with its key (no tags are kept by the stand-in registries). */
    default Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
        T value = m_7745_(key.m_135782_());
        // Builds a new holder on each call, unlike Minecraft's one holder per entry, so two
        // lookups of a key give different objects.
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(key, value, java.util.Set.of()));
    }

    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }

    void register(ResourceLocation id, T value);

    static <T> T m_122961_(Registry<? super T> registry, String id, T value) {
        return m_122965_(registry, new ResourceLocation(id), value);
    }

    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return value;
    }
}
