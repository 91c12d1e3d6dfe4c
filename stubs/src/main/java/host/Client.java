// Host stand-in for the game client: loads the mods as the client, joins a server of this process and ticks.
package host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

public final class Client {
    /** The key mappings of the client's options (RegisterKeyMappingsEvent adds to them). */
    public static final java.util.List<net.minecraft.client.KeyMapping> KEY_MAPPINGS = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static Client instance;
    private final Minecraft minecraft;

    private Client(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Loads the mods as the client (once per JVM) and makes the game client of the game folder. */
    public static synchronized Client start() {
        ModLoader.load(Dist.CLIENT);
        if (FMLEnvironment.dist != Dist.CLIENT) {
            throw new IllegalStateException("The mods were already loaded as " + FMLEnvironment.dist);
        }
        if (instance == null) {
            instance = new Client(new Minecraft(FMLPaths.GAMEDIR.get()));
        }
        return instance;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    /** Joins the server as this player: the server gets the player, the client its LocalPlayer, then LoggingIn is posted. */
    public ServerPlayer connect(MinecraftServer server, String name) {
        ServerPlayer serverPlayer = server.m_6846_().join(name);
        LocalPlayer player = new LocalPlayer(new ClientLevel(), serverPlayer.m_36316_());
        minecraft.m_91099_().m_10506_();
        minecraft.setConnection(player, new ServerData("Minecraft Server", "127.0.0.1", false), serverPlayer.f_8906_);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
        return serverPlayer;
    }

    /** The player presses the key of this name ("key.keyboard.p"); its mappings see the click on the next tick. */
    public void press(String key) {
        net.minecraft.client.KeyMapping.m_90835_(com.mojang.blaze3d.platform.InputConstants.m_84851_(key));
    }

    /** The field of view of a frame: the base value as the ComputeFov listeners change it, the camera on the player. */
    public double fov(double base) {
        net.minecraftforge.client.event.ViewportEvent.ComputeFov event =
                new net.minecraftforge.client.event.ViewportEvent.ComputeFov(new net.minecraft.client.Camera(minecraft.f_91074_), base);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getFOV();
    }

    /** One client tick: a connection the server closed is left first, then ClientTickEvent START and END are posted. */
    public void tick() {
        ServerGamePacketListenerImpl connection = minecraft.serverConnection();
        if (connection != null && connection.disconnectReason() != null) {
            minecraft.setConnection(null, null, null);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
