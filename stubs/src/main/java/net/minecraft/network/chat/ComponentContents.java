// Stand-in for Minecraft's ComponentContents: what a chat component holds (literal text or a translation key).
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The plain text of the contents (the host has no language files: a translation shows its key). */
    String text();
}
