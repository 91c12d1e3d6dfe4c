// Stand-in for Minecraft's PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.fml.loading.FMLPaths;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final UserBanList bans = new UserBanList(FMLPaths.GAMEDIR.get().resolve("banned-players.json"));

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public UserBanList m_11295_() {
        return bans;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** The host's join: a player with this name enters the overworld at its spawn. */
    public ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(),
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name));
        player.m_6034_(0.5, 1, 0.5);
        player.f_8906_ = new ServerGamePacketListenerImpl(server, player);
        players.add(player);
        server.m_129783_().m_7967_(player);
        return player;
    }

    public void m_11289_(ServerPlayer player) {
        players.remove(player);
        player.m_146870_();
    }
}
