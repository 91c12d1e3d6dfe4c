// Stand-in for Minecraft's SoundType: the sounds of a block (the one vanilla type the mods name; nothing is played).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56750_ = new SoundType();
}
