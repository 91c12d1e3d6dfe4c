// Stand-in for Minecraft's WorldBorder: a square border around a centre (the default 59,999,968 blocks wide).
package net.minecraft.world.level.border;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    public double m_61955_() {
        return centerX - size / 2;
    }

    public double m_61956_() {
        return centerZ - size / 2;
    }

    public double m_61957_() {
        return centerX + size / 2;
    }

    public double m_61958_() {
        return centerZ + size / 2;
    }
}
