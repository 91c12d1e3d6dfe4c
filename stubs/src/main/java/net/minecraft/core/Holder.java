// Stand-in for Minecraft's Holder: a registry value with its key and tags.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();

    Optional<ResourceKey<T>> m_203543_();

    Stream<TagKey<T>> m_203616_();

    /** A holder with no key and no tags. */
    static <T> Holder<T> m_205709_(T value) {
        // A Reference here; Minecraft's direct holder is not a Reference.
        return new Reference<>(null, value, Set.of());
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags;

        public Reference(ResourceKey<T> key, T value, Set<TagKey<T>> tags) {
            this.key = key;
            this.value = value;
            this.tags = tags;
        }

        /**
         * Gives null when no key is bound, unlike Minecraft, whose Reference throws here.
         */
        public ResourceKey<T> m_205785_() {
            return key;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.ofNullable(key);
        }

        @Override
        public Stream<TagKey<T>> m_203616_() {
            return tags.stream();
        }
    }
}
