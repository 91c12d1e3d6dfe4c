package org.bridatro.feralzombie.common.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.bridatro.feralzombie.common.entity.systems.RecallManager;

/**
 * Sent when the whistle key is pressed. It carries no data: the sender alone says whose dogs are
 * recalled.
 */
public class WhistleC2SPacket {

    public void encode(FriendlyByteBuf buf) {
    }

    public static WhistleC2SPacket decode(FriendlyByteBuf buf) {
        return new WhistleC2SPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The recall runs on the server thread, for the player who sent the packet.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) {
                RecallManager.scheduleRecall(sender);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
