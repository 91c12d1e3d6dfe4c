// Stand-in for Minecraft's LevelAccessor: a level that can be read and changed.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
    net.minecraft.core.RegistryAccess m_9598_();
}
