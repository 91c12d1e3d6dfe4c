// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's end of a player's connection.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    private final MinecraftServer server;
    private volatile Component disconnectReason;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.f_9743_ = player;
    }

    /** disconnect: the connection closes with this reason and the player leaves the server. */
    public void m_9942_(Component reason) {
        if (disconnectReason != null) {
            return;
        }
        disconnectReason = reason;
        server.m_6846_().m_11289_(f_9743_);
    }

    /** Why the connection was closed (what the client's disconnect screen shows), or null while it is open. */
    public Component disconnectReason() {
        return disconnectReason;
    }
}
