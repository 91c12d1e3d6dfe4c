/*
 * Sets up one network channel, feralzombie:main, and registers WhistleC2SPacket on it with that
 * packet's encode, decode and handle methods.
 */
package org.bridatro.feralzombie.common.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("feralzombie", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Next packet discriminator; the first register() call gives the whistle packet 0 and leaves
     * this at 1.
     */
    private static int id = 0;

    public static void register() {
        CHANNEL.registerMessage(
                id++,
                WhistleC2SPacket.class,
                WhistleC2SPacket::encode,
                WhistleC2SPacket::decode,
                WhistleC2SPacket::handle
        );
    }
}
