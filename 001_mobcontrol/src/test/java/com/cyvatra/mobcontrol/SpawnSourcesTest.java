package com.cyvatra.mobcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.cyvatra.mobcontrol.iface.IMob;
import com.cyvatra.mobcontrol.iface.IPlayer;

import host.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The spawn sources and counters the mod hooks: spawners, players, stats, generation, tracking, the dragon fight, bats. */
class SpawnSourcesTest extends ServerFixture {
    private static final List<Pig> generated = new ArrayList<>();
    private static final List<Boolean> flagWhileGenerating = new ArrayList<>();
    private static boolean armed;

    @AfterEach
    void playersLeave() {
        server.m_6846_().m_11314_().forEach(server.m_6846_()::m_11289_);
        level.entities();
    }

    static ServerPlayer join(String name, double x, double z) {
        ServerPlayer player = server.m_6846_().join(name);
        player.m_6034_(x, 1, z);
        return player;
    }

    static String reason(Object mob) {
        return ((IMob) mob).mobControl$getMobSpawn().reason;
    }

    /** A spawner near a player spawns through its spawner rule every repeat, and the vanilla spawn (which "natural" would let
     *  through) never runs. The spawner stays, far from where the other tests put players. */
    @Test
    void spawnerSpawnsThroughItsRule() {
        config(mob("\"minecraft:zombie\"", "name = \"caged\"", "type = [\"spawner\", \"natural\"]", "repeat = \"10,10\"",
                "spawn.count = 1", "set.sunburn = 0"));
        level.placeSpawner(new BlockPos(100, 1, 100), EntityType.f_20501_);
        join("keeper", 103.5, 100.5);
        tick(35);
        List<Zombie> zombies = all(Zombie.class);
        assertEquals(3, zombies.size());
        for (Zombie zombie : zombies) {
            assertEquals("SPAWNER", reason(zombie));
            assertEquals("caged", rule(zombie).name);
            assertTrue(zombie.m_20275_(100.5, zombie.m_20186_(), 100.5) <= 2 * 4.5 * 4.5);
        }
    }

    /** A player's ticks make control-rule mobs on the repeat, placed on the ground in the rule's distance from them. */
    @Test
    void playerTicksSpawnControlMobsAroundThem() {
        config(mob("\"minecraft:zombie\"", "name = \"escort\"", "type = \"control\"", "repeat = \"5,5\"", "spawn.count = 1",
                "spawn.distance = \"10,12\"", "set.sunburn = 0"));
        ServerPlayer player = join("escorted", -50.5, -50.5);
        player.m_150110_().f_35937_ = true; // creative: the zombies stay where they were placed
        tick(14);
        List<Zombie> zombies = all(Zombie.class);
        assertEquals(2, zombies.size());
        for (Zombie zombie : zombies) {
            assertEquals(Constants.ReasonControl, reason(zombie));
            assertEquals(1.0, zombie.m_20186_());
            double distance = Math.sqrt(zombie.m_20275_(player.m_20185_(), 1, player.m_20189_()));
            assertTrue(distance >= 8 && distance <= 14, "distance " + distance);
        }
    }

    /** A control rule without a repeat never fires, however long the player stays. */
    @Test
    void controlRuleNeedsARepeat() {
        config(mob("\"minecraft:zombie\"", "type = \"control\"", "spawn.distance = \"3,6\"", "set.sunburn = 0"));
        join("alone", -50.5, -50.5);
        tick(30);
        assertEquals(List.of(), all(Zombie.class));
    }

    /** Each player tick counts player_ticks, 24000 of them roll over into player_days, and those days decide day rules near them. */
    @Test
    void playerClockCountsTicksAndDays() {
        config(mob("\"minecraft:zombie\"", "day = \"1,1\"", "set.sunburn = 0"));
        ServerPlayer player = join("clock", 0.5, 0.5);
        var ticks = Stats.f_12988_.m_12902_(Constants.STAT_PLAYER_TICKS);
        var days = Stats.f_12988_.m_12902_(Constants.STAT_PLAYER_DAYS);
        tick(1);
        int counted = player.m_8951_().m_13015_(ticks);
        tick(2);
        assertEquals(counted + 2, player.m_8951_().m_13015_(ticks));

        player.m_8951_().m_6085_(player, ticks, 23999);
        tick(1);
        assertEquals(1, player.m_8951_().m_13015_(days));
        assertEquals(0, player.m_8951_().m_13015_(ticks));
        assertEquals(24000, ((IPlayer) player).mobControl$ticks());

        assertTrue(spawn(EntityType.f_20501_, 4.5, 1, 4.5).m_6084_());
        assertFalse(spawn(EntityType.f_20501_, 200.5, 1, 200.5).m_6084_());
    }

    /** With use-generation-check on, a mob placed while the spawn area generates is let through unchecked; off, it is checked. */
    @Test
    void generationGuardFollowsTheProgressListener() {
        MinecraftForge.EVENT_BUS.addListener((ChunkEvent.Load event) -> {
            if (armed && event.getLevel() instanceof ServerLevel at) {
                armed = false;
                flagWhileGenerating.add(Util.isGenerating);
                Pig pig = EntityType.f_20510_.m_20615_(at);
                pig.m_7678_(8.5, 1, 8.5, 0, 0);
                generated.add(pig);
            }
        });
        try {
            for (int check = 1; check >= 0; check--) {
                write("[general]\nuse-generation-check = " + check + "\n" + mob("\"minecraft:zombie\"", "name = \"no-pigs\""));
                assertEquals(1, run("mobcontrol reload"));
                armed = true;
                Main.startServer(Path.of("world-gen"));
                assertEquals(check == 1, flagWhileGenerating.get(1 - check));
                assertEquals(check == 1, generated.get(1 - check).m_6084_());
                assertFalse(Util.isGenerating);
            }
        } finally {
            armed = false;
        }
    }

    /** The mobs the level tracks are counted per type, and max-per-player scales that limit with the players online. */
    @Test
    void trackedMobsAreCountedForMaxPerPlayer() {
        config(mob("\"minecraft:zombie\"", "max-per-player = 1", "set.sunburn = 0"));
        long base = Constants.MOB_STATS.getOrDefault("minecraft:zombie", 0L);
        join("one", 0.5, 0.5);
        Zombie first = spawn(EntityType.f_20501_, 3.5, 1, 3.5);
        assertEquals(base + 1, Constants.MOB_STATS.get("minecraft:zombie"));
        assertFalse(spawn(EntityType.f_20501_, 4.5, 1, 3.5).m_6084_());
        join("two", 0.5, 0.5);
        assertTrue(spawn(EntityType.f_20501_, 5.5, 1, 3.5).m_6084_());
        assertEquals(base + 2, Constants.MOB_STATS.get("minecraft:zombie"));
        first.m_146870_();
        level.entities();
        assertEquals(base + 1, Constants.MOB_STATS.get("minecraft:zombie"));
    }

    /** The End's natural dragon, refused for want of a rule, still completes the dragon fight. */
    @Test
    void refusedDragonCompletesTheFight() {
        config(mob("\"minecraft:zombie\"", "name = \"no-dragons\""));
        MinecraftServer endServer = Main.startServer(Path.of("world-end"));
        ServerLevel end = endServer.m_129783_();
        end.makeEnd();
        endServer.m_5705_(() -> true);
        EndDragonFight fight = end.m_8586_();
        assertTrue(fight.completed());
        assertTrue(fight.m_64099_());
        assertSame(Blocks.f_50260_, end.m_8055_(new BlockPos(0, 1, 0)).m_60734_());
        assertTrue(end.entities().stream().noneMatch(EnderDragon.class::isInstance));
        endServer.m_5705_(() -> true);
        assertTrue(end.entities().stream().noneMatch(EnderDragon.class::isInstance));
    }

    /** Killing the zombie that the End's dragon was converted into completes the fight once, without the game's own body. */
    @Test
    void convertedDragonsDeathCompletesTheFight() {
        config(mob("\"minecraft:ender_dragon\"", "name = \"tamed-end\"", "spawn.convert = [\"minecraft:zombie\"]"));
        MinecraftServer endServer = Main.startServer(Path.of("world-converted"));
        ServerLevel end = endServer.m_129783_();
        end.makeEnd();
        endServer.m_5705_(() -> true);
        endServer.m_5705_(() -> true);
        Zombie zombie = end.entities().stream().filter(Zombie.class::isInstance).map(Zombie.class::cast).findFirst().orElseThrow();
        assertTrue(((IMob) zombie).mobControl$getCancelBossFight());
        zombie.m_6074_();
        EndDragonFight fight = end.m_8586_();
        assertTrue(fight.completed());
        assertEquals(1, fight.gateways());
        assertSame(Blocks.f_50260_, end.m_8055_(new BlockPos(0, 1, 0)).m_60734_());
    }

    /** A bat hit by a player turns on them, alerts the other bats, and the generic attack goal steers both after the moving player (IBat). */
    @Test
    void genericGoalsSteerBatsToTheirTarget() {
        config(mob("\"minecraft:bat\"", "set.on-hurt = \"all\""));
        ServerPlayer player = join("batter", 0.5, 0.5);
        Bat hit = spawn(EntityType.f_20549_, 0.5, 2, 6.5);
        Bat other = spawn(EntityType.f_20549_, 2.5, 2, 6.5);
        tick(1);
        hit.m_6469_(level.m_269111_().m_269075_(player), 1.0F);
        tick(1);
        player.m_6034_(4.5, 1, 2.5);
        double before = other.m_20280_(player);
        tick(10);
        assertSame(player, hit.m_5448_());
        assertSame(player, other.m_5448_());
        assertEquals(player.m_20183_(), other.targetPosition());
        assertTrue(other.m_20280_(player) < before);
    }
}
