package dev.prilelia.xrayreporter;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(Xrayreporter.MODID)
public class Xrayreporter {

    private static final Logger LOGGER = LogManager.getLogger();

    public static final String MODID = "xrayreporter";
    public static final SimpleChannel NETWORK = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MODID, "network"),
            () -> "1.0",
            s -> true,
            s -> true
    );

    private static IEventBus obtainModEventBus() {
        // Get the mod event bus through Forge's public API
        return FMLJavaModLoadingContext.get().getModEventBus();
    }

    public Xrayreporter() {
        LOGGER.info("[XrayReporter] Mod initializing...");

        // Ensure config is registered so Config.SPEC values are loaded
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, Config.SPEC);

        // Register to mod event bus (for mod lifecycle events)
        IEventBus modEventBus = obtainModEventBus();
        modEventBus.addListener(this::commonSetup);
        LOGGER.info("[XrayReporter] Registered common setup listener");

        // Register to Forge event bus (for game events)
        MinecraftForge.EVENT_BUS.register(this);
        LOGGER.info("[XrayReporter] Registered to Forge event bus");

        // Register DummyArgument
        DummyArgument.register(modEventBus);
        LOGGER.info("[XrayReporter] Registered DummyArgument");

        NETWORK.registerMessage(0, Packet.class, Packet::encode, Packet::decode, Packet.Handler::handle);
        LOGGER.info("[XrayReporter] Registered network packet");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup (runs both dedicated server and client)
        LOGGER.info("[XrayReporter] Common setup event fired");

        // Register the client-side Event handler ONLY on client using DistExecutor
        DistExecutor.runWhenOn(Dist.CLIENT, () -> () -> {
            LOGGER.info("[XrayReporter] Registering client-side Event handler");
            MinecraftForge.EVENT_BUS.register(Event.class);
        });
    }
}
