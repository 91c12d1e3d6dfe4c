/*
 * Checks that, when the mods load as a dedicated server, the server config file is still written
 * but client-side login handling stays inert. A player joins, a Minecraft object is wired to that
 * player's connection, and a ClientPlayerNetworkEvent.LoggingIn is posted on the Forge bus. After
 * forty ticks, no report file may exist for that player.
 */
package dev.prilelia.xrayreporter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import host.Main;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs in a JVM of its own (see the pom), where the mods load as a dedicated server. */
class DedicatedServerTest {
    @Test
    void clientHandlersAreNotRegisteredOnADedicatedServer(@TempDir Path world) throws Exception {
        MinecraftServer server = Main.startServer(world);
        assertTrue(Files.exists(world.resolve("serverconfig/xrayreporter-server.toml")));
        Files.createDirectories(XrayReporterTest.PACKS);
        // PACKS may not exist yet in this JVM, so the folder is created first. The zipped XRAY
        // pack is the same one that produces reports in the client-side tests, so its absence from
        // the report folder means no handler ran.
        XrayReporterTest.pack("ultimate_xray.zip", XrayReporterTest.XRAY, true);
        // a LoggingIn posted on this side, with a client that could send, reaches no xray handler
        ServerPlayer player = server.m_6846_().join("Visitor");
        Minecraft minecraft = new Minecraft(FMLPaths.GAMEDIR.get());
        minecraft.setConnection(new LocalPlayer(new ClientLevel(), player.m_36316_()), new ServerData("Server", "127.0.0.1", false), player.f_8906_);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(minecraft.f_91074_));
        // Forty passes with 10 ms pauses give any queued report work time to reach the disk before
        // the file's absence is asserted.
        for (int tick = 0; tick < 40; tick++) {
            server.m_5705_(() -> true);
            Thread.sleep(10);
        }
        assertFalse(Files.exists(FMLPaths.CONFIGDIR.get().resolve("xray_reports/" + player.m_20148_() + ".txt")));
    }
}
