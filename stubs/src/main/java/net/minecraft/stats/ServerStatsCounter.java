// Stand-in for Minecraft's ServerStatsCounter: a player's statistics on the server (kept for the server's life).
package net.minecraft.stats;

import java.io.File;

import net.minecraft.server.MinecraftServer;

public class ServerStatsCounter extends StatsCounter {
    private final File file;

    public ServerStatsCounter(MinecraftServer server, File file) {
        this.file = file;
    }
}
