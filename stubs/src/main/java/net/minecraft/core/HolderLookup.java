// Stand-in for Minecraft's HolderLookup: where registry entries are looked up while data is built.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
