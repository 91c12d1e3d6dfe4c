// Stand-in for Forge's TickEvent: posted on the Forge bus at the START and END of each tick.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class TickEvent extends Event {
    public enum Phase { START, END }

    public final Phase phase;

    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent {
        private final net.minecraft.server.MinecraftServer server;

        public ServerTickEvent(Phase phase, net.minecraft.server.MinecraftServer server) {
            super(phase);
            this.server = server;
        }

        public net.minecraft.server.MinecraftServer getServer() {
            return server;
        }
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
