// Stand-in for Minecraft's NBT Tag: one value of a saved tree.
package net.minecraft.nbt;

public interface Tag {
    byte m_7060_();

    Tag m_6426_();

    String m_7916_();
}
