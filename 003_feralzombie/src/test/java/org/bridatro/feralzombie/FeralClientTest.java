/*
 * Checks the mod's client side against servers started in the same JVM, through one Client started
 * before the tests. One test connects a player to a server, presses the p key and checks that
 * RecallManager then has a recall pending for a dog given that player through m_21828_. The other
 * gets a renderer for each mod entity type, checks its class and that a render call completes. It
 * then renders a feral with set angles and a drone, and reads bone values from their GeckoLib
 * models through bone.
 */
package org.bridatro.feralzombie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import host.Client;
import host.Main;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.bridatro.feralzombie.client.renderer.AcidCloudRenderer;
import org.bridatro.feralzombie.client.renderer.AcidProjectileRenderer;
import org.bridatro.feralzombie.client.renderer.DroneZombieRenderer;
import org.bridatro.feralzombie.client.renderer.FeralZombieRenderer;
import org.bridatro.feralzombie.client.renderer.SpitterZombieRenderer;
import org.bridatro.feralzombie.client.renderer.WarriorZombieRenderer;
import org.bridatro.feralzombie.client.renderer.ZombieDogRenderer;
import org.bridatro.feralzombie.common.entity.FeralZombieEntity;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.entity.systems.RecallManager;
import org.bridatro.feralzombie.common.register.FeralEntities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** The mod as the client sees it: the client stand-in joins servers of this JVM. */
class FeralClientTest {
    /**
     * Set once in start and shared by both tests, which use its connect, press, tick and
     * minecraft.
     */
    static Client client;

    @BeforeAll
    static void start() {
        client = Client.start();
    }

    @Test
    void whistleKeyReachesTheServerOverTheChannel(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerPlayer owner = client.connect(server, "Whistler");
        ZombieDogEntity dog = FeralEntities.ZOMBIE_DOG.get().m_20615_(server.m_129783_());
        dog.m_6034_(16, 1, 0.5);
        dog.m_21828_(owner);
        server.m_129783_().m_7967_(dog);
        // One client tick and one server tick with no key pressed: nothing must be pending yet, so
        // the later check shows the effect of the press alone.
        client.tick();
        server.m_5705_(() -> true);
        assertFalse(RecallManager.isRecallPending(dog.m_20148_()));
        // The press goes out on the next client tick, and the following server tick must handle it
        // before RecallManager, keyed by the dog's m_20148_, reports it pending.
        client.press("key.keyboard.p");
        client.tick();
        server.m_5705_(() -> true);
        assertTrue(RecallManager.isRecallPending(dog.m_20148_()));
    }

    static CoreGeoBone bone(EntityRenderer<?> renderer, String name) {
        // The cast throws ClassCastException for any renderer that is not a GeoEntityRenderer.
        return ((GeoEntityRenderer<?>) renderer).getGeoModel().getAnimationProcessor().getBone(name);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void everyRendererIsMadeAndTheModelsAnimate(@TempDir Path world) {
        ServerLevel level = Main.startServer(world).m_129783_();
        EntityRenderDispatcher renderers = client.minecraft().m_91290_();
        // Seven entity types, each mapped to the renderer class it must get; Map.of rejects a
        // repeated key and gives no fixed iteration order.
        Map<EntityType<?>, Class<?>> expected = Map.of(FeralEntities.FERAL_ZOMBIE.get(), FeralZombieRenderer.class,
                FeralEntities.DRONE_ZOMBIE.get(), DroneZombieRenderer.class, FeralEntities.WARRIOR_ZOMBIE.get(), WarriorZombieRenderer.class,
                FeralEntities.SPITTER_ZOMBIE.get(), SpitterZombieRenderer.class, FeralEntities.ACID_PROJECTILE.get(), AcidProjectileRenderer.class,
                FeralEntities.ACID_CLOUD.get(), AcidCloudRenderer.class, FeralEntities.ZOMBIE_DOG.get(), ZombieDogRenderer.class);
        expected.forEach((type, rendererClass) -> {
            Entity entity = type.m_20615_(level);
            EntityRenderer renderer = renderers.m_114382_(entity);
            assertInstanceOf(rendererClass, renderer);
            // A fresh PoseStack for each type keeps one renderer's pose from affecting the next
            // type's m_85850_ check.
            PoseStack poseStack = new PoseStack();
            renderer.m_7392_(entity, 0.0F, 1.0F, poseStack, null, 0);
            assertTrue(poseStack.m_85850_());
        });
        // the head follows the look, the acrobatic tilt leans against the body's pitch and roll, the drone sits back
        FeralZombieEntity feral = FeralEntities.FERAL_ZOMBIE.get().m_20615_(level);
        feral.m_146926_(30.0F);
        feral.bodyPitch = 0.2F;
        feral.bodyRoll = 0.1F;
        EntityRenderer renderer = renderers.m_114382_(feral);
        renderer.m_7392_(feral, 0.0F, 1.0F, new PoseStack(), null, 0);
        // 30 degrees of look converted at pi/180 per degree gives about 0.5236 radians on the head
        // bone.
        assertEquals(30.0F * 0.017453292F, bone(renderer, "head").getRotX(), 1e-6);
        // The tilt bone takes the negated body angles: bodyPitch 0.2 gives rotX -0.2 and bodyRoll
        // 0.1 gives rotZ -0.1.
        assertEquals(-0.2F, bone(renderer, "acrobatic_tilt").getRotX(), 1e-6);
        assertEquals(-0.1F, bone(renderer, "acrobatic_tilt").getRotZ(), 1e-6);
        Entity drone = FeralEntities.DRONE_ZOMBIE.get().m_20615_(level);
        renderer = renderers.m_114382_(drone);
        renderer.m_7392_(drone, 0.0F, 1.0F, new PoseStack(), null, 0);
        // renderer now refers to the drone's renderer, so bone reads the drone model, whose
        // Full_body bone must sit at z position 4.0.
        assertEquals(4.0F, bone(renderer, "Full_body").getPosZ());
    }
}
