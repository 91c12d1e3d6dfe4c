// Stand-in for Minecraft's ChatFormatting: the text colours the mods use.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY
}
