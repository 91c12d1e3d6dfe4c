// Stand-in for Minecraft's chat Component: plain text.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    @Override
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
