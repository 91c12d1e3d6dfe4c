// Stand-in for Minecraft's client: its player, its resource packs and the server it is connected to.
package net.minecraft.client;

import java.nio.file.Path;

import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.repository.PackRepository;

public class Minecraft {
    private static Minecraft instance;
    public volatile LocalPlayer f_91074_;
    private final PackRepository resourcePackRepository;
    private volatile ServerData currentServer;
    private volatile ServerGamePacketListenerImpl connection;
    private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher;

    /** The client of this game folder; its resource packs are in gameDir/resourcepacks. */
    public Minecraft(Path gameDir) {
        resourcePackRepository = new PackRepository(gameDir.resolve("resourcepacks"));
        entityRenderDispatcher = new net.minecraft.client.renderer.entity.EntityRenderDispatcher();
        instance = this;
    }

    public net.minecraft.client.renderer.entity.EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public ServerData m_91089_() {
        return currentServer;
    }

    public PackRepository m_91099_() {
        return resourcePackRepository;
    }

    /** The host's connection: the player, the server's data and the server's end of the connection (all null when disconnected). */
    public void setConnection(LocalPlayer player, ServerData server, ServerGamePacketListenerImpl serverEnd) {
        f_91074_ = player;
        currentServer = server;
        connection = serverEnd;
    }

    /** The server's end of this client's connection, or null when not connected. */
    public ServerGamePacketListenerImpl serverConnection() {
        return connection;
    }
}
