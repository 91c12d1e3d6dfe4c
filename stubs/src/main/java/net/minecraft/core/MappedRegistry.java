// Stand-in for Minecraft's MappedRegistry: a registry whose entries live in the Forge registry of the same name, as in Forge.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ForgeRegistry<T> entries;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        this.entries = ForgeRegistry.get(key.m_135782_());
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        return entries.getKey(value);
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        return id == null ? null : entries.getValue(id);
    }

    @Override
    public void register(ResourceLocation id, T value) {
        entries.register(id, value);
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
