// Stand-in for Minecraft's dedicated server: one flat level, its players and commands, 20 ticks a second.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public class MinecraftServer implements CommandSource, Executor {
    private final Path worldPath;
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final Commands commands;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;
    private int tickCount;

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
        overworld = new ServerLevel(this);
        prepareLevels(new net.minecraft.server.level.progress.LoggerChunkProgressListener(11));
        playerList = new PlayerList(this);
        commands = new Commands(Commands.CommandSelection.DEDICATED, new net.minecraft.commands.CommandBuildContext() { });
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldPath.resolve("serverconfig"));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /** The world folder (the host's stand-in for the level storage). */
    public Path worldPath() {
        return worldPath;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    /** The flat spawn area: each chunk is loaded (ChunkEvent.Load) and reported done at once. */
    private void prepareLevels(net.minecraft.server.level.progress.LoggerChunkProgressListener listener) {
        listener.m_9662_();
        // Each of the 529 passes (radius 11 gives 23 by 23) posts a Load event for the same chunk
        // at 0,0, whereas Minecraft loads a distinct chunk each time.
        while (listener.m_9409_() < 100) {
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ChunkEvent.Load(overworld.m_6325_(0, 0), overworld));
            listener.chunkDone();
        }
        listener.m_7646_();
    }

    public ServerLevel m_129880_(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension) {
        return overworld.m_46472_().equals(dimension) ? overworld : null;
    }

    public Iterable<ServerLevel> m_129785_() {
        return java.util.List.of(overworld);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands m_129892_() {
        return commands;
    }

    public CommandSourceStack m_129893_() {
        // The source sits at 0,0,0 here, while Minecraft places the server's source at the
        // overworld spawn.
        return new CommandSourceStack(this, Vec3.f_82478_, overworld, 4, "Server", this, null);
    }

    /**
     * Only level data is saved and server configs unloaded, and waitForServer is ignored;
     * Minecraft's stop also saves players and chunks and closes the levels.
     */
    public void m_7570_(boolean waitForServer) {
        running = false;
        overworld.m_8895_().save();
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    @Override
    public void m_213846_(Component message) {
        System.out.println(message.getString());
    }

    /** One server tick: queued tasks, then the level. */
    public void m_5705_(java.util.function.BooleanSupplier hasTimeLeft) {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ServerTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        overworld.m_8793_(hasTimeLeft);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ServerTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
    }

    /** Ticks 20 times a second until stopped. */
    public void run() throws InterruptedException {
        while (running) {
            long start = System.nanoTime();
            m_5705_(() -> System.nanoTime() - start < 50_000_000L);
            long left = 50_000_000L - (System.nanoTime() - start);
            if (left > 0) {
                Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
            }
        }
    }
}
