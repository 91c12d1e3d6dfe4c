/*
 * Mod entry point that wires the registries, config and event handlers together. The constructor
 * attaches the deferred registers and setup listeners to the mod event bus, registers this
 * instance on the Forge bus for runtime events, and registers the common config. At runtime,
 * living entities get attribute adjustments when they join a level whose m_5776_() is false. At
 * each server tick end, the adjustment system runs once, then the hunt and recall managers run for
 * each such level. Nested subscribers supply base attributes for the living mob types and client
 * renderers for the spawned entity types.
 */
package org.bridatro.feralzombie;

import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import org.bridatro.feralzombie.client.renderer.AcidCloudRenderer;
import org.bridatro.feralzombie.client.renderer.AcidProjectileRenderer;
import org.bridatro.feralzombie.client.renderer.DroneZombieRenderer;
import org.bridatro.feralzombie.client.renderer.FeralZombieRenderer;
import org.bridatro.feralzombie.client.renderer.SpitterZombieRenderer;
import org.bridatro.feralzombie.client.renderer.WarriorZombieRenderer;
import org.bridatro.feralzombie.client.renderer.ZombieDogRenderer;
import org.bridatro.feralzombie.common.entity.DroneZombieEntity;
import org.bridatro.feralzombie.common.entity.FeralZombieEntity;
import org.bridatro.feralzombie.common.entity.SpitterZombieEntity;
import org.bridatro.feralzombie.common.entity.WarriorZombieEntity;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.entity.systems.FeralAttributeAdjustments;
import org.bridatro.feralzombie.common.entity.systems.HuntManager;
import org.bridatro.feralzombie.common.entity.systems.RecallManager;
import org.bridatro.feralzombie.common.network.NetworkHandler;
import org.bridatro.feralzombie.common.register.FeralAttributes;
import org.bridatro.feralzombie.common.register.FeralBlocks;
import org.bridatro.feralzombie.common.register.FeralCreativeTabs;
import org.bridatro.feralzombie.common.register.FeralEntities;
import org.bridatro.feralzombie.common.register.FeralItems;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.bridatro.feralzombie.common.register.FeralMobEffects;
import org.bridatro.feralzombie.common.register.FeralSensors;
import org.bridatro.feralzombie.common.register.FeralSounds;
import org.slf4j.Logger;

import software.bernie.geckolib.GeckoLib;

@Mod("feralzombie")
public class Feralzombie {
    public static final String MODID = "feralzombie";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Deferred block register keyed to MODID; its entries reach the game only once
     * register(modEventBus) below attaches it to the mod bus.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);

    public Feralzombie() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        GeckoLib.initialize();

        // CommonModEvents holds only static handlers, so registering the class itself, not an
        // instance, routes its static @SubscribeEvent methods such as attribute creation.
        modEventBus.register(CommonModEvents.class);
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::onConfigReloading);

        BLOCKS.register(modEventBus);

        // Each call hands a DeferredRegister to the mod bus. All of them must run here in the
        // constructor, before the registry events fire, or their entries are never created.
        // Sensors and memory types come before entities, and blocks come before items.
        FeralAttributes.register(modEventBus);
        FeralMobEffects.register(modEventBus);
        FeralSensors.SENSOR_TYPES.register(modEventBus);
        FeralMemoryTypes.MEMORY_MODULE_TYPES.register(modEventBus);
        FeralEntities.ENTITY_TYPES.register(modEventBus);
        FeralBlocks.BLOCKS.register(modEventBus);
        FeralItems.register(modEventBus);
        FeralCreativeTabs.register(modEventBus);
        FeralSounds.register(modEventBus);

        // Registering the instance on the Forge bus is what delivers the non-static handlers
        // below: server start, entity join and server tick. The mod-bus listeners above were added
        // separately with addListener.
        MinecraftForge.EVENT_BUS.register(this);
        // COMMON config backed by FeralConfig.SPEC; onConfigReloading compares against this same
        // SPEC instance.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, FeralConfig.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers channel registration until after the parallel common-setup phase, so
        // it runs on the main thread rather than concurrently with other mods' setup handlers.
        event.enqueueWork(NetworkHandler::register);
    }

    private void onConfigReloading(ModConfigEvent.Reloading event) {
        // The reference comparison filters out reload events for other configs. The refresh is
        // only scheduled here, not applied.
        if (event.getConfig().getSpec() == FeralConfig.SPEC) {
            FeralAttributeAdjustments.scheduleConfigReloadRefresh();
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
    }

    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // The event fires for every entity on both sides. Only LivingEntity instances in a level
        // whose m_5776_() is false reach applyTo.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof LivingEntity living) {
            FeralAttributeAdjustments.applyTo(living);
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // END phase only, with a null guard on the server. Attribute adjustments run once per
        // server tick. Then hunt and recall run for each level in the order m_129785_() yields
        // them, hunt first, skipping levels whose m_5776_() is true.
        if (event.phase == TickEvent.Phase.END && event.getServer() != null) {
            FeralAttributeAdjustments.tick(event.getServer());
            event.getServer().m_129785_().forEach(level -> {
                if (!level.m_5776_()) {
                    HuntManager.tick(level);
                    RecallManager.tick(level);
                }
            });
        }
    }

    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class CommonModEvents {
        /**
         * Supplies attribute sets for the five living mob types, which a LivingEntity type needs
         * before it can be created. The zombie types start from m_34328_() and the dog from
         * m_30425_(). Each builder is finished with m_22265_().
         */
        @SubscribeEvent
        public static void onAttributesCreate(EntityAttributeCreationEvent event) {
            event.put(FeralEntities.DRONE_ZOMBIE.get(), DroneZombieEntity.m_34328_().m_22265_());
            event.put(FeralEntities.FERAL_ZOMBIE.get(), FeralZombieEntity.m_34328_().m_22265_());
            event.put(FeralEntities.WARRIOR_ZOMBIE.get(), WarriorZombieEntity.m_34328_().m_22265_());
            event.put(FeralEntities.SPITTER_ZOMBIE.get(), SpitterZombieEntity.m_34328_().m_22265_());
            event.put(FeralEntities.ZOMBIE_DOG.get(), ZombieDogEntity.m_30425_().m_22265_());
        }
    }

    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(FeralEntities.DRONE_ZOMBIE.get(), DroneZombieRenderer::new);
            event.registerEntityRenderer(FeralEntities.FERAL_ZOMBIE.get(), FeralZombieRenderer::new);
            event.registerEntityRenderer(FeralEntities.WARRIOR_ZOMBIE.get(), WarriorZombieRenderer::new);
            event.registerEntityRenderer(FeralEntities.SPITTER_ZOMBIE.get(), SpitterZombieRenderer::new);
            event.registerEntityRenderer(FeralEntities.ACID_PROJECTILE.get(), AcidProjectileRenderer::new);
            event.registerEntityRenderer(FeralEntities.ACID_CLOUD.get(), AcidCloudRenderer::new);
            event.registerEntityRenderer(FeralEntities.ZOMBIE_DOG.get(), ZombieDogRenderer::new);
        }
    }
}
