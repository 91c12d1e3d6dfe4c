// Stand-in for Minecraft's LevelData: a level's clocks and weather.
package net.minecraft.world.level.storage;

public interface LevelData {
    long m_6793_();

    long m_6792_();

    boolean m_6534_();

    boolean m_6533_();
}
