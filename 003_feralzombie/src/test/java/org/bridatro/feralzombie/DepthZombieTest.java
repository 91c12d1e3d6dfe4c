/*
 * Runs depth zombie checks on a server made by Main.startServer in a temporary world, with mobs
 * summoned through SpitterTest.summon. The first test reads the random spawn bonus modifier. It
 * then checks that regeneration waits out the configured delay and afterwards adds health per
 * tick, and that a ridden boat is gone after one tick. The second test fills a box with blocks
 * beside the spawn point and checks that a spitter on the bank closes on a player inside the box
 * by direct water pursuit. Time moves only through tick.
 */
package org.bridatro.feralzombie;

import static org.bridatro.feralzombie.SpitterTest.summon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.bridatro.feralzombie.common.ai.pathfinding.AmphibiousPathNavigation;
import org.bridatro.feralzombie.common.entity.DroneZombieEntity;
import org.bridatro.feralzombie.common.entity.SpitterZombieEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DepthZombieTest {
    /**
     * Calls m_5705_ once per loop with a supplier that always answers true; unlike
     * FeralZombieTest.tickUntil there is no stop condition, so exactly the given count runs.
     */
    static void tick(MinecraftServer server, int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.m_5705_(() -> true);
        }
    }

    /** Spawn bonuses within the config's bounds; regeneration after the delay out of combat; a boat it rides breaks. */
    @Test
    void depthZombieSpawnBonusRegenerationAndBoats(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        // 18000 is the value FeralZombieTest.startAtNight sets for a midnight server.
        level.m_8615_(18000);
        ServerPlayer player = server.m_6846_().join("Far");
        player.m_6034_(200.5, 1, 200.5);
        DroneZombieEntity drone = (DroneZombieEntity) summon(server, player, "feralzombie:drone_zombie", 0.5, 1, 0.5);
        // orElseThrow fails the test with NoSuchElementException if no modifier on f_22278_ is
        // named exactly Random spawn bonus.
        AttributeModifier bonus = drone.m_21051_(Attributes.f_22278_).m_22122_().stream()
                .filter(modifier -> modifier.m_22214_().equals("Random spawn bonus")).findFirst().orElseThrow();
        // The bonus must lie in the half-open range from 0 up to, but not including, the
        // configured maximum.
        assertTrue(bonus.m_22218_() >= 0 && bonus.m_22218_() < FeralConfig.depthKnockbackResistanceBonusMax());

        player.m_6034_(200.5, 1, 200.5);
        float max = drone.m_21233_();
        assertTrue(drone.m_6469_(level.m_269111_().m_269425_(), 10.0F));
        // Over exactly the delay no health comes back, so health must still read max minus 10.
        tick(server, FeralConfig.depthRegenerationDelayTicks());
        assertEquals(max - 10.0F, drone.m_21223_());
        tick(server, 10);
        // Ten more ticks at 20 per second are half a second: with 2 health per second configured,
        // health rises by 10 * 2 / 20 = 1, to max minus 9.
        assertEquals(max - 10.0F + 10 * FeralConfig.depthRegenerationHealthPerSecond() / 20, drone.m_21223_(), 1e-4);

        Boat boat = (Boat) summon(server, player, "minecraft:boat", 0.5, 1, 0.5);
        // m_7998_ must return true before the test checks that a single tick leaves the boat no
        // longer m_6084_ and the drone with no m_20202_.
        assertTrue(drone.m_7998_(boat, true));
        tick(server, 1);
        assertFalse(boat.m_6084_());
        assertNull(drone.m_20202_());
    }

    /** Chasing a swimming target from the bank, the depth zombie goes into the water and swims straight at it. */
    @Test
    void depthZombieSwimsAfterATargetInWater(@TempDir Path world) {
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        level.m_8615_(18000);
        // Fills every block from (3, -4, -3) to (18, 0, 3) with f_49990_; the player at x 15.5, y
        // -2 is inside, the spitter at x 0.5, y 1 outside on the bank.
        BlockPos.m_121921_(new AABB(3, -4, -3, 18, 0, 3)).forEach(pos -> level.m_46597_(pos.m_7949_(), Blocks.f_49990_.m_49966_()));
        ServerPlayer player = server.m_6846_().join("Swimmer");
        player.m_6034_(15.5, -2, 0.5);
        SpitterZombieEntity spitter = (SpitterZombieEntity) summon(server, player, "feralzombie:spitter_zombie", 0.5, 1, 0.5);
        // Distance before any tick; after 80 ticks it must have shrunk by more than 6, and a
        // failure prints the spitter's position.
        double start = spitter.m_20270_(player);
        tick(server, 80);
        assertTrue(spitter.m_20069_() && spitter.m_6069_());
        // The cast throws ClassCastException if the spitter's navigation is not an
        // AmphibiousPathNavigation.
        assertTrue(((AmphibiousPathNavigation) spitter.m_21573_()).isDirectWaterPursuit());
        assertTrue(spitter.m_20270_(player) < start - 6, spitter.m_20182_().toString());
    }
}
