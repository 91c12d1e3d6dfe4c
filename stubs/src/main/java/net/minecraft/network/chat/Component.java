// Stand-in for Minecraft's chat Component: plain text.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/**
 * Components here hold flat text only, with no sibling components joined in.
 */
public interface Component extends Message {
    @Override
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    default ComponentContents m_214077_() {
        return new net.minecraft.network.chat.contents.LiteralContents(getString());
    }

    static MutableComponent m_237115_(String key) {
        return m_237110_(key);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new net.minecraft.network.chat.contents.TranslatableContents(key, args));
    }
}
