// Host stand-in for the dedicated server launcher: loads the mods, starts the server and runs console commands.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.loading.FMLPaths;

public final class Main {
    private Main() {
    }

    /** Loads the mods as a dedicated server and starts a server on the world folder. */
    public static MinecraftServer startServer(Path world) {
        ModLoader.load(Dist.DEDICATED_SERVER);
        return new MinecraftServer(world);
    }

    /**
     * Ignores args and always uses the game folder's world directory, where the game's server
     * launcher parses options and reads its eula and properties files first.
     */
    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server = startServer(FMLPaths.GAMEDIR.get().resolve("world"));
        for (ModContainer mod : net.minecraftforge.fml.ModList.get().mods().values()) {
            System.out.println("Loaded mod " + mod.getModId() + " (" + mod.getMod().getClass().getName() + ")");
        }
        System.out.println("Done! Type \"stop\" to stop the server.");
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String command = line;
                    server.execute(() -> server.m_129892_().m_230957_(server.m_129893_(), command));
                }
            } catch (IOException e) {
                System.err.println("Console closed: " + e);
            }
            server.execute(() -> server.m_7570_(false));
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
        server.run();
        System.out.println("Server stopped");
    }
}
