// Stand-in for Minecraft's ServerChunkCache: the server level's chunk source, holding its generator.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ChunkGenerator generator = new ChunkGenerator();

    private final java.util.Set<java.util.List<Object>> tickets = new java.util.HashSet<>();

    public <T> void m_8387_(TicketType<T> type, net.minecraft.world.level.ChunkPos pos, int distance, T value) {
        tickets.add(java.util.List.of(type, pos, distance, value));
    }

    public <T> void m_8438_(TicketType<T> type, net.minecraft.world.level.ChunkPos pos, int distance, T value) {
        tickets.remove(java.util.List.of(type, pos, distance, value));
    }

    /** Whether a ticket keeps the chunk loaded (the host's view of the ticket list). */
    public boolean hasTicket(net.minecraft.world.level.ChunkPos pos) {
        return tickets.stream().anyMatch(ticket -> ticket.get(1).equals(pos));
    }

    public ChunkGenerator m_8481_() {
        return generator;
    }
}
