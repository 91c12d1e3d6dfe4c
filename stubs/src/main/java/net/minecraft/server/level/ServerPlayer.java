// Stand-in for Minecraft's ServerPlayer: a player on the server, keeping the messages sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    /** What the player was sent, newest last (the host's stand-in for the chat screen). */
    public final List<Component> messages = new ArrayList<>();
    public ServerGamePacketListenerImpl f_8906_;
    private final net.minecraft.stats.ServerStatsCounter f_8910_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.f_8910_ = new net.minecraft.stats.ServerStatsCounter(server, null);
    }

    public net.minecraft.stats.ServerStatsCounter m_8951_() {
        return f_8910_;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
    }

    @Override
    public void m_6667_(net.minecraft.world.damagesource.DamageSource source) {
        super.m_6667_(source);
    }

    @Override
    public net.minecraft.commands.CommandSourceStack m_20203_() {
        // The permission level is always 4 here; Minecraft uses the player's operator level, so a
        // player without op gets less.
        return new net.minecraft.commands.CommandSourceStack(this, m_20182_(), m_284548_(), 4, m_7755_().getString(), server, this);
    }

    public MinecraftServer m_20194_() {
        return server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public void m_213846_(Component message) {
        messages.add(message);
    }
}
