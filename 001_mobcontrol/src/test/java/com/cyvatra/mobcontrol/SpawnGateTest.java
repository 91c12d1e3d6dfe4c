package com.cyvatra.mobcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.cyvatra.mobcontrol.iface.IServerLevel;

import host.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class SpawnGateTest extends ServerFixture {
    /** Each condition of a rule, met (true) or not (false), for a zombie spawning naturally at noon on the grass. */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "type = \"natural\"                  | true", "type = \"spawner\"                  | false",
            "type = \"block\"                    | false", "run = 0                            | false",
            "dimension = \"minecraft:overworld\" | true", "dimension = \"minecraft:the_end\"   | false",
            "biome = \"minecraft:*\"             | true", "biome = \"minecraft:desert\"        | false",
            "biome-tag = \"minecraft:is_overworld\" | true", "biome-tag = \"minecraft:is_nether\" | false",
            "structure = \"none\"                | true", "structure = \"minecraft:village\"   | false",
            "weather = \"clear\"                 | true", "weather = \"rain\"                   | false",
            "time-of-day = \"0,2000\"            | true", "time-of-day = \"13000,23000\"        | false",
            "day = \"<1\"                        | true", "day = \">2\"                         | false",
            "light-sky = 15                      | true", "light-block = \">5\"                 | false",
            "can-see-sky = 1                     | true", "can-see-sky = 0                      | false",
            "is-baby = 0                         | true", "is-baby = 1                          | false",
            "spawn.count = 0                     | false", "max-per-player = 5                  | false"})
    void conditionDecidesTheSpawn(String condition, boolean allowed) {
        config(mob("\"minecraft:zombie\"", "name = \"gate\"", condition));
        Zombie zombie = spawn(EntityType.f_20501_, 4.5, 1, 4.5);
        assertEquals(allowed, zombie.m_6084_());
        assertEquals(allowed, level.entities().contains(zombie));
        assertEquals(allowed ? "gate" : null, allowed ? rule(zombie).name : rule(zombie));
    }

    /** The first rule that passes is attached; a mob with no rule at all is removed on its first AI step. */
    @Test
    void firstPassingRuleIsAttachedAndUnruledMobsAreRemoved() {
        config(mob("\"minecraft:zombie\"", "name = \"night\"", "time-of-day = \"13000,23000\"")
                + "[[mob.rule]]\nname = \"day\"\n[[mob.rule]]\nname = \"never\"\n");
        assertEquals("day", rule(spawn(EntityType.f_20501_, 2.5, 1, 2.5)).name);

        config(mob("\"minecraft:pig\"", "name = \"pigs-only\""));
        Zombie stray = EntityType.f_20501_.m_20615_(level);
        stray.m_6034_(1.5, 1, 1.5);
        level.m_7967_(stray);
        tick(1);
        assertFalse(stray.m_6084_());
        assertFalse(level.entities().contains(stray));
    }

    /** Light and sky are read at the mob's position: a roof hides the sky, a glowstone lights the block. */
    @Test
    void lightAndSkyAreMeasuredWhereTheMobIs() {
        config(mob("\"minecraft:zombie\"", "can-see-sky = 0", "light-block = \"10,15\""));
        assertFalse(spawn(EntityType.f_20501_, 8.5, 1, 8.5).m_6084_());
        level.m_46597_(new BlockPos(8, 4, 8), Blocks.f_50069_.m_49966_());
        level.m_46597_(new BlockPos(9, 1, 8), Blocks.f_50141_.m_49966_());
        assertTrue(spawn(EntityType.f_20501_, 8.5, 1, 8.5).m_6084_());
        level.m_46597_(new BlockPos(8, 4, 8), Blocks.f_50016_.m_49966_());
        level.m_46597_(new BlockPos(9, 1, 8), Blocks.f_50016_.m_49966_());
    }

    /** Max-per-mob counts the zombies in the level plus the new one. */
    @Test
    void maxPerMobCountsLiveMobs() {
        config(mob("\"minecraft:zombie\"", "max-per-mob = 2"));
        assertTrue(spawn(EntityType.f_20501_, 1.5, 1, 1.5).m_6084_());
        assertTrue(spawn(EntityType.f_20501_, 2.5, 1, 1.5).m_6084_());
        assertFalse(spawn(EntityType.f_20501_, 3.5, 1, 1.5).m_6084_());
    }

    /** The server's ticks are counted in saved data, and a rule's cool-down is measured in them. */
    @Test
    void coolDownWaitsForServerTicks() {
        var savedData = ((IServerLevel) level).mobControl$savedData();
        long before = savedData.getTicks();
        tick(5);
        assertEquals(before + 5, savedData.getTicks());

        config(mob("\"minecraft:zombie\"", "cool-down = \"40,40\""));
        assertTrue(spawn(EntityType.f_20501_, 1.5, 1, 5.5).m_6084_());
        assertFalse(spawn(EntityType.f_20501_, 2.5, 1, 5.5).m_6084_());
        tick(40);
        assertTrue(spawn(EntityType.f_20501_, 3.5, 1, 5.5).m_6084_());
        assertNull(Config.findRuleByName("missing"));
    }

    /** The tick count is saved with the world when the server stops, and goes on from there when it starts again. */
    @Test
    void serverTicksGoOnAfterARestart(@TempDir Path world) {
        MinecraftServer before = Main.startServer(world);
        for (int i = 0; i < 7; i++) {
            before.m_5705_(() -> true);
        }
        before.m_7570_(false);
        MinecraftServer after = Main.startServer(world);
        after.m_5705_(() -> true);
        assertEquals(8, ((IServerLevel) after.m_129783_()).mobControl$savedData().getTicks());
    }
}
