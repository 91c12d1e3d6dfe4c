/*
 * Exercises rule-driven mob behaviour on the running test server from ServerFixture. Each test
 * writes a config through config(mob(...)), spawns mobs, advances the world with tick(n), then
 * checks blocks, effects, targets or leashes. All tests share one level, so most work at their own
 * coordinates, several clear the blocks they placed, and any player who joins is removed before
 * the test ends.
 */
package com.cyvatra.mobcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class BehaviourTest extends ServerFixture {
    /**
     * Both helpers act on the shared fixture level at a whole-block position.
     */
    private static void set(int x, int y, int z, BlockState state) {
        level.m_46597_(new BlockPos(x, y, z), state);
    }

    private static BlockState at(int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z));
    }

    /** Mobs eat crops (and heal), cut grass, plant flowers and plant trees where they stand. */
    @Test
    void mobsEatCutAndPlant() {
        // Each behaviour is set to 100 so the assertions can run after a single tick; sunburn 0
        // keeps the zombie from burning during the test.
        config(mob("\"minecraft:pig\"", "set.eat-plants = 100", "set.eat-plants-heals = 100")
                + mob("\"minecraft:zombie\"", "set.cut-grass = 100", "set.sunburn = 0")
                + mob("\"minecraft:bat\"", "set.plant-flowers = 100")
                + mob("\"minecraft:witch\"", "set.plant-trees = 100"));
        set(30, 1, 30, Blocks.f_50092_.m_49966_());
        set(33, 1, 30, Blocks.f_50034_.m_49966_());
        // The pig stands on the block placed at 30 1 30 and the zombie on the one at 33 1 30,
        // while the bat and witch stand where nothing was placed, so the block that appears there
        // comes from their rules.
        Pig pig = spawn(EntityType.f_20510_, 30.5, 1, 30.5);
        spawn(EntityType.f_20501_, 33.5, 1, 30.5);
        spawn(EntityType.f_20549_, 36.5, 1, 30.5);
        spawn(EntityType.f_20495_, 40.5, 1, 30.5);
        tick(1);
        // The pig's block is gone and the pig carries an effect, which is the heal from
        // eat-plants-heals.
        assertTrue(at(30, 1, 30).m_60795_());
        assertTrue(pig.m_21023_(MobEffects.f_19605_));
        assertTrue(at(33, 1, 30).m_60795_());
        assertTrue(at(36, 1, 30).m_60713_(Blocks.f_50111_));
        assertInstanceOf(BushBlock.class, at(40, 1, 30).m_60734_());
        assertTrue(at(40, 1, 30).m_60734_().toString().endsWith("_sapling"));
        // The flower and the sapling are removed so later tests in the shared level do not meet
        // them.
        for (int x : new int[] {36, 40}) {
            set(x, 1, 30, Blocks.f_50016_.m_49966_());
        }
    }

    /** Sunburn by rule (a helmet wears instead), a block placed towards a target above, climbing, and fire spreading. */
    @Test
    void sunburnPlacingClimbingAndFire() {
        config(mob("\"minecraft:pig\"", "set.sunburn = 100", "set.place-block = 100", "set.climb = 100", "set.spread-fire = 100"));
        tick(101);
        Pig burning = spawn(EntityType.f_20510_, 50.5, 1, 50.5);
        Pig helmeted = spawn(EntityType.f_20510_, 53.5, 1, 50.5);
        // The helmeted pig should take the sun on its head item; the last checks expect its helmet
        // damaged and the pig not burning.
        helmeted.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
        set(60, 4, 50, Blocks.f_50069_.m_49966_());
        // The player stands on the block at 60 4 50, above the climber at y 1, so the climber must
        // place a block at its own feet and gains an effect to reach the target.
        ServerPlayer player = server.m_6846_().join("High");
        player.m_6034_(60.5, 5, 50.5);
        Pig climber = spawn(EntityType.f_20510_, 60.5, 1, 50.5);
        // The neighbour shares the climber's spot; once the climber is burning, spread-fire lights
        // the neighbour within one tick.
        Pig neighbour = spawn(EntityType.f_20510_, 60.5, 1, 50.5);
        climber.m_6710_(player);
        climber.m_20254_(5);
        tick(1);
        assertTrue(at(60, 1, 50).m_60713_(Blocks.f_152544_));
        assertTrue(climber.m_21023_(MobEffects.f_19591_));
        assertTrue(neighbour.m_6060_());
        // Nineteen more ticks make twenty since the pigs spawned, which is when the unprotected
        // pig is expected to be burning.
        tick(19);
        assertTrue(burning.m_6060_());
        assertFalse(helmeted.m_6060_());
        assertTrue(helmeted.m_6844_(EquipmentSlot.HEAD).m_41773_() > 0);
        // The player leaves and both placed blocks are cleared for the tests that follow.
        server.m_6846_().m_11289_(player);
        set(60, 1, 50, Blocks.f_50016_.m_49966_());
        set(60, 4, 50, Blocks.f_50016_.m_49966_());
    }

    /** The attack and allow-attack lists decide which targets a mob may take; on-hurt "all" alerts its kind. */
    @Test
    void targetFiltersAndAlerts() {
        ServerPlayer player = server.m_6846_().join("Hunted");
        // allow-attack narrows the accepted targets to pigs: setting the player is refused and the
        // target stays null, while the pig is kept.
        config(mob("\"minecraft:zombie\"", "set.allow-attack = \"minecraft:pig\"", "set.sunburn = 0"));
        Zombie picky = spawn(EntityType.f_20501_, 70.5, 1, 70.5);
        Pig pig = spawn(EntityType.f_20510_, 72.5, 1, 70.5);
        picky.m_6710_(player);
        assertNull(picky.m_5448_());
        picky.m_6710_(pig);
        assertEquals(pig, picky.m_5448_());

        // Here attack lists only pigs, so setting the player as target is refused until the player
        // hurts the zombie.
        config(mob("\"minecraft:zombie\"", "set.on-hurt = \"all\"", "set.attack = \"minecraft:pig\"", "set.sunburn = 0"));
        Zombie hurt = spawn(EntityType.f_20501_, 80.5, 1, 80.5);
        Zombie friend = spawn(EntityType.f_20501_, 83.5, 1, 80.5);
        tick(1);
        hurt.m_6710_(player);
        assertNull(hurt.m_5448_());
        // Damage from the player, with on-hurt all, makes the hurt zombie take its attacker as
        // target despite its attack list, and the other zombie nearby also takes the player as
        // target and in m_21188_.
        hurt.m_6469_(level.m_269111_().m_269075_(player), 1.0F);
        tick(1);
        assertEquals(player, hurt.m_5448_());
        assertEquals(player, friend.m_5448_());
        assertEquals(player, friend.m_21188_());
        server.m_6846_().m_11289_(player);
    }

    /** A frog's attack list replaces its choice of prey (vanilla: only slimes). */
    @Test
    void frogSensorFollowsTheAttackList() {
        // The wildcard rule gives every other mob a rule; without it the zombie and pig would be
        // removed as mobs with no rule.
        config(mob("\"minecraft:frog\"", "set.attack = \"minecraft:pig\"") + mob("\"*\"", "name = \"others\""));
        var frog = spawn(EntityType.f_217012_, 110.5, 1, 110.5);
        // The zombie stands nearer than the pig, so the frog's memory showing the pig proves the
        // attack list, not distance, decides.
        spawn(EntityType.f_20501_, 111.5, 1, 110.5);
        Pig pig = spawn(EntityType.f_20510_, 113.5, 1, 110.5);
        tick(1);
        assertEquals(pig, frog.m_6274_().getMemory(MemoryModuleType.NEAREST_ATTACKABLE).orElse(null));
    }

    /** A frog that joined without a rule (placed, not moved, as a loaded one is) senses its prey and gets its rule on its AI step. */
    @Test
    void frogWithoutARuleYetSensesAsVanilla() {
        config(mob("\"minecraft:frog\"", "name = \"late\"") + mob("\"*\"", "name = \"others\""));
        spawn(EntityType.f_20510_, 122.5, 1, 120.5);
        // The frog is built and added directly instead of through spawn, so it joins the level
        // with no rule and must survive the tick and pick up its rule then.
        var frog = EntityType.f_217012_.m_20615_(level);
        frog.m_6034_(120.5, 1, 120.5);
        level.m_7967_(frog);
        tick(1);
        assertTrue(frog.m_6084_());
        // The name late shows it matched its own frog rule rather than the wildcard.
        assertEquals("late", rule(frog).name);
    }

    /** With use-experimental a brain mob takes the first listed type near it as its attack target. */
    @Test
    void experimentalTargetingSetsTheBrainsAttackTarget() {
        // use-experimental goes straight into the file and is loaded by the reload command, which
        // returns 1 when the file reads cleanly; the frog is then given two ticks.
        write("[general]\nuse-experimental = 1\n" + mob("\"minecraft:frog\"", "set.attack = \"minecraft:pig\"") + mob("\"*\"", "name = \"others\""));
        assertEquals(1, run("mobcontrol reload"));
        var frog = spawn(EntityType.f_217012_, 110.5, 1, 110.5);
        Pig pig = spawn(EntityType.f_20510_, 113.5, 1, 110.5);
        tick(2);
        assertEquals(pig, frog.m_6274_().getMemory(MemoryModuleType.f_26372_).orElse(null));
    }

    /** With can-lead a player's lead leashes even a monster; a failed roll keeps the lead and leashes nothing. */
    @Test
    void canLeadLeashesWithALead() {
        ServerPlayer player = server.m_6846_().join("Leader");
        // The player holds two leads; a successful leash uses one.
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42655_, 2));
        config(mob("\"minecraft:zombie\"", "set.can-lead = 100", "set.sunburn = 0") + mob("\"minecraft:witch\"", "set.can-lead = 0"));
        Zombie zombie = spawn(EntityType.f_20501_, 90.5, 1, 90.5);
        Witch witch = spawn(EntityType.f_20495_, 92.5, 1, 90.5);
        assertTrue(zombie.m_6096_(player, InteractionHand.MAIN_HAND).m_19077_());
        assertEquals(player, zombie.m_21524_());
        // The witch with can-lead 0 still reports the interaction as consumed, yet is not leashed,
        // and the count stays at 1, the lead spent only on the zombie.
        assertTrue(witch.m_6096_(player, InteractionHand.MAIN_HAND).m_19077_());
        assertFalse(witch.m_21523_());
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        server.m_6846_().m_11289_(player);
    }

    /** A rule's sunburn setting overrides daylight burning; a dead mob skips spawn setup; every mob has attack damage. */
    @Test
    void sunburnHookSpawnSetupAndAttackDamage() {
        // Each mob keeps the rule it got when it spawned: safe was spawned under sunburn 0 before
        // the config changed, burnt under the plain rule, so after two ticks only burnt is
        // burning.
        config(mob("\"minecraft:zombie\"", "set.sunburn = 0"));
        Zombie safe = spawn(EntityType.f_20501_, 100.5, 1, 100.5);
        config(mob("\"minecraft:zombie\"", "name = \"plain\""));
        Zombie burnt = spawn(EntityType.f_20501_, 103.5, 1, 100.5);
        tick(2);
        assertFalse(safe.m_6060_());
        assertTrue(burnt.m_6060_());

        // On the living mob this call returns null; once its health is 0 the same call returns an
        // AgeableMobGroupData.
        assertNull(safe.m_6518_(level, level.m_6436_(safe.m_20183_()), MobSpawnType.NATURAL, null, null));
        safe.m_21153_(0);
        assertInstanceOf(AgeableMob.AgeableMobGroupData.class, safe.m_6518_(level, level.m_6436_(safe.m_20183_()), MobSpawnType.NATURAL, null, null));
        // Bat and pig are constructed without being spawned, so the attribute is present from
        // construction rather than from any rule.
        assertTrue(new Bat(EntityType.f_20549_, level).m_21204_().m_22171_(Attributes.f_22281_));
        assertTrue(new Pig(EntityType.f_20510_, level).m_21204_().m_22171_(Attributes.f_22281_));
    }
}
