// Stand-in for Minecraft's LiteralContents: literal text.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String f_237368_) implements ComponentContents {
    @Override
    public String text() {
        return f_237368_;
    }
}
