// Stand-in for Mojang's InputConstants: keys by their names ("key.keyboard.p").
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static Key m_84851_(String name) {
        return new Key(name);
    }

    public record Key(String name) {
    }
}
