// Stand-in for Forge's NetworkEvent: the context a packet handler gets (its sender, and the queue of the receiving side).
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final ServerPlayer sender;
        private final Executor receiver;
        private boolean packetHandled;

        public Context(ServerPlayer sender, Executor receiver) {
            this.sender = sender;
            this.receiver = receiver;
        }

        /** The player who sent the packet; null for a packet the client received. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work on the receiving side's main thread. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            return CompletableFuture.runAsync(runnable, receiver);
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }
    }
}
