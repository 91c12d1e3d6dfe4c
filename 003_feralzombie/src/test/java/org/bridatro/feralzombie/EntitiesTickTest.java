/*
 * Makes the feral, drone, warrior, spitter and dog mobs from FeralEntities in one level, sets them
 * in a row beside a joined player and runs 100 server ticks. It then asserts that the player lost
 * health and that each of the five mobs is still m_6084_ and present in the level's entities.
 */
package org.bridatro.feralzombie;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import host.Client;
import host.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import org.bridatro.feralzombie.common.register.FeralEntities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The five living mobs are made, placed next to a player and run 100 server ticks without a fault. */
class EntitiesTickTest {
    @Test
    void theFiveMobsTickBesideAPlayerAndTheZombiesBite(@TempDir Path world) {
        Client.start();
        MinecraftServer server = Main.startServer(world);
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().join("Bait");
        List<Mob> mobs = List.of(FeralEntities.FERAL_ZOMBIE.get().m_20615_(level), FeralEntities.DRONE_ZOMBIE.get().m_20615_(level),
                FeralEntities.WARRIOR_ZOMBIE.get().m_20615_(level), FeralEntities.SPITTER_ZOMBIE.get().m_20615_(level),
                FeralEntities.ZOMBIE_DOG.get().m_20615_(level));
        for (int i = 0; i < mobs.size(); i++) {
            // The mobs stand 3 blocks apart in x along z 4.5: at 4.5, 7.5, 10.5, 13.5 and 16.5.
            mobs.get(i).m_6034_(4.5 + 3 * i, 1, 4.5);
            level.m_7967_(mobs.get(i));
        }
        for (int tick = 0; tick < 100; tick++) {
            server.m_5705_(() -> true);
        }
        // Any loss below 20 passes, so one hit from any mob within the 100 ticks is enough.
        assertTrue(player.m_21223_() < 20.0F);
        mobs.forEach(mob -> assertTrue(mob.m_6084_() && level.entities().contains(mob), mob::toString));
    }
}
