/*
 * Drives a spitter zombie through its attacks and its death, and checks that its acid spares drone
 * zombies. tickUntil steps the server until a condition holds or a tick budget runs out. all
 * gathers the level's entities of one class. summon runs the summon command as the player and
 * returns the last entity in the level's list. ZombieDogTest reuses summon and tickUntil.
 */
package org.bridatro.feralzombie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import org.bridatro.feralzombie.common.entity.DroneZombieEntity;
import org.bridatro.feralzombie.common.entity.SpitterZombieEntity;
import org.bridatro.feralzombie.common.entity.projectile.AcidProjectileEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpitterTest {
    /**
     * The condition is checked before each tick, so a condition that is already true costs no
     * ticks; if it is still false after maxTicks, the failure message names the budget.
     */
    static void tickUntil(MinecraftServer server, int maxTicks, BooleanSupplier done) {
        for (int tick = 0; tick < maxTicks && !done.getAsBoolean(); tick++) {
            server.m_5705_(() -> true);
        }
        assertTrue(done.getAsBoolean(), "not done in " + maxTicks + " ticks");
    }

    /**
     * type::isInstance also keeps subclasses, so asking for Entity would return every entity.
     */
    static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        return level.entities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    static Entity summon(MinecraftServer server, ServerPlayer player, String type, double x, double y, double z) {
        // The command must report exactly 1; the new entity is taken as the last in entities(),
        // and callers cast it, so any other order fails at the cast with ClassCastException.
        assertEquals(1, server.m_129892_().m_230957_(player.m_20203_(), "summon " + type + " " + x + " " + y + " " + z));
        List<Entity> entities = server.m_129783_().entities();
        return entities.get(entities.size() - 1);
    }

    /** Spit (direct damage and poison), poison cloud, melee; killed, it dies in a blast that hurts and leaves 2-3 drones. */
    @Test
    void spitterSpitsCloudsBitesAndDiesInABlastWithDrones(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        level.m_8615_(18000);
        ServerPlayer player = server.m_6846_().join("Bait");
        player.m_6034_(0.5, 1, 10.5);
        SpitterZombieEntity spitter = (SpitterZombieEntity) summon(server, player, "feralzombie:spitter_zombie", 0.5, 1, 0.5);
        // The first projectile must appear within 60 ticks, and the spitter must still be more
        // than 9 blocks from the player, who stands 10 away.
        tickUntil(server, 60, () -> !all(level, AcidProjectileEntity.class).isEmpty());
        assertTrue(spitter.m_20182_().m_82554_(player.m_20182_()) > 9, "it spat from afar");
        tickUntil(server, 30, () -> all(level, AcidProjectileEntity.class).isEmpty());
        // Once every projectile is gone, the player has 16 health, 4 points from the spit, and
        // carries the poison the doc comment names.
        assertEquals(16.0F, player.m_21223_());
        assertTrue(player.m_21023_(MobEffects.f_19614_));
        // A cloud whose m_19743_ exceeds 7 must form within 100 ticks, and then a melee hit must
        // land: the last damage source has type mob and comes from the spitter.
        tickUntil(server, 100, () -> all(level, AreaEffectCloud.class).stream().anyMatch(cloud -> cloud.m_19743_() > 7));
        tickUntil(server, 100, () -> player.m_21225_() != null && player.m_21225_().m_19385_().equals("mob") && player.m_21225_().m_7640_() == spitter);

        // List.copyOf takes a snapshot, so removing effects does not change the collection being
        // iterated.
        List.copyOf(player.m_21220_()).forEach(effect -> player.m_21195_(effect.m_19544_()));
        player.m_21153_(20.0F);
        // The player is reset to 20 health and moved to 2 blocks from the spitter, inside the
        // blast.
        player.m_6034_(spitter.m_20185_() + 2, spitter.m_20186_(), spitter.m_20189_());
        // A 1000-point hit is accepted but starts a death sequence instead of killing the spitter;
        // a second, identical hit is refused.
        assertTrue(spitter.m_6469_(level.m_269111_().m_269425_(), 1000.0F));
        assertTrue(spitter.isDeathSequenceActive() && spitter.m_6084_());
        assertFalse(spitter.m_6469_(level.m_269111_().m_269425_(), 1000.0F), "no damage while dying");
        for (int tick = 0; tick < 42; tick++) {
            server.m_5705_(() -> true);
        }
        // Through the first 42 ticks the spitter stays alive, no drones exist and the player is
        // unhurt; on the 43rd tick it is gone, 2 or 3 drones exist, and the blast has hurt the
        // player.
        assertTrue(spitter.m_6084_() && all(level, DroneZombieEntity.class).isEmpty());
        assertEquals(20.0F, player.m_21223_());
        server.m_5705_(() -> true);
        assertFalse(spitter.m_6084_());
        int drones = all(level, DroneZombieEntity.class).size();
        assertTrue(drones == 2 || drones == 3, drones + " drones");
        assertTrue(player.m_21223_() < 20.0F, "the blast hurt the player");
    }

    /** The acid splash poisons living things near the impact, but spares depth zombies. */
    @Test
    void acidSplashSparesDepthZombies(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        level.m_8615_(18000);
        ServerPlayer player = server.m_6846_().join("Bait");
        player.m_6034_(0.5, 1, 10.5);
        // The pig and the drone stand 1 block on either side of the player, so a splash aimed at
        // the player reaches both.
        Pig pig = (Pig) summon(server, player, "minecraft:pig", -0.5, 1, 10.5);
        DroneZombieEntity drone = (DroneZombieEntity) summon(server, player, "feralzombie:drone_zombie", 1.5, 1, 10.5);
        summon(server, player, "feralzombie:spitter_zombie", 0.5, 1, 0.5);
        tickUntil(server, 60, () -> !all(level, AcidProjectileEntity.class).isEmpty());
        tickUntil(server, 30, () -> all(level, AcidProjectileEntity.class).isEmpty());
        assertTrue(pig.m_21023_(MobEffects.f_19614_));
        // The drone must be neither poisoned nor hurt by the splash.
        assertFalse(drone.m_21023_(MobEffects.f_19614_));
        assertEquals(drone.m_21233_(), drone.m_21223_());
    }
}
