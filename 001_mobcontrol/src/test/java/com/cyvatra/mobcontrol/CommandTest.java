/*
 * Runs commands as a player who joins before each test and leaves after it, reading the player's
 * last chat message to check each reply. The tests cover /summon passing through the spawn rules,
 * and the /mobcontrol rule and valid subcommands, against a config that each test writes.
 */
package com.cyvatra.mobcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvatra.mobcontrol.data.MobSpawn;
import com.cyvatra.mobcontrol.iface.IMob;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerFixture {
    private ServerPlayer player;

    @BeforeEach
    void join() {
        player = server.m_6846_().join("Op");
    }

    @AfterEach
    void leave() {
        server.m_6846_().m_11289_(player);
    }

    private int command(String command) {
        // Dispatching with the player's own command source returns the command's numeric result,
        // which the tests assert on.
        return server.m_129892_().m_230957_(player.m_20203_(), command);
    }

    private String lastMessage() {
        return player.messages.get(player.messages.size() - 1).getString();
    }

    /** /summon spawns through the rules with reason COMMAND; a mob no rule lets through fails the command. */
    @Test
    void summonGoesThroughTheRules() {
        // The summon succeeds although the rule's type lists only natural; the rule still matches,
        // as the recorded name summoned and the COMMAND reason show.
        config(mob("\"minecraft:zombie\"", "name = \"summoned\"", "type = \"natural\"", "weather = \"clear\""));
        assertEquals(1, command("summon minecraft:zombie 3 1 3"));
        Zombie zombie = all(Zombie.class).get(0);
        assertEquals("summoned", rule(zombie).name);
        MobSpawn spawn = ((IMob) zombie).mobControl$getMobSpawn();
        assertEquals(MobSpawnType.COMMAND.toString(), spawn.reason);
        assertEquals(3.0, zombie.m_20185_());
        assertTrue(lastMessage().startsWith("commands.summon.success"));

        // The weather condition is what blocks the second summon, once clear weather no longer
        // holds.
        level.setWeather(true, false);
        // A refused summon returns 0, gives the failed message and leaves only the first zombie.
        assertEquals(0, command("summon minecraft:zombie ~2 ~ ~"));
        assertEquals("commands.summon.failed", lastMessage());
        assertEquals(1, all(Zombie.class).size());
    }

    /** /mobcontrol shows a rule and whether a mob may spawn here. */
    @Test
    void mobcontrolCommandReportsTheState() {
        // time-of-day 0,12000 shows up in the rule's JSON as timeOfDayTo 12000; after
        // m_8615_(14000) the same valid check returns 0, since 14000 lies outside 0 to 12000.
        config(mob("\"minecraft:zombie\"", "name = \"only-day\"", "time-of-day = \"0,12000\""));
        assertEquals(1, command("mobcontrol rule only-day"));
        assertTrue(lastMessage().contains("\"timeOfDayTo\":12000"));
        assertEquals(0, command("mobcontrol rule nothing"));
        assertEquals(1, command("mobcontrol valid minecraft:zombie"));
        assertEquals("minecraft:zombie may spawn at 0 1 0", lastMessage());
        level.m_8615_(14000);
        assertEquals(0, command("mobcontrol valid minecraft:zombie"));
    }
}
