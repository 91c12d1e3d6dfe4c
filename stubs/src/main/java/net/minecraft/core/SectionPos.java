// Stand-in for Minecraft's SectionPos: block coordinates to 16-block section (chunk) coordinates.
package net.minecraft.core;

public class SectionPos {
    public static int m_235865_(double coord) {
        return (int) Math.floor(coord) >> 4;
    }
}
