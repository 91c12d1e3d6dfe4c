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

    /** handleInteract for a right click on an entity: INTERACT_AT (EntityInteractSpecific, then interactAt), then INTERACT. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.Entity target, net.minecraft.world.InteractionHand hand,
            net.minecraft.world.phys.Vec3 at) {
        var event = new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteractSpecific(f_9743_, hand, target);
        var result = net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult()
                : target.m_7111_(f_9743_, at.m_82546_(target.m_20182_()), hand);
        return result.m_19077_() ? result : target.m_6096_(f_9743_, hand);
    }

    /** Why the connection was closed (what the client's disconnect screen shows), or null while it is open. */
    public Component disconnectReason() {
        return disconnectReason;
    }
}
