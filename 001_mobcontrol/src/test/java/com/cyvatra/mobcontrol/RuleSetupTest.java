/*
 * Checks what an attached rule does to a mob. On its first tick the mob takes the rule's stats,
 * equipment, effects, goals and followers, and an attack list adds or replaces targeting goals.
 * Convert and command-override replace the mob, death drops the rule's loot, and the rule and
 * rolled health survive a save and load. Each test writes a config with ServerFixture.config,
 * places a mob with spawn so the rules run, then advances the server with tick. Goal selectors and
 * the xp field are read by reflection, and items on the ground are summed from the level's item
 * entities.
 */
package com.cyvatra.mobcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class RuleSetupTest extends ServerFixture {
    /**
     * A catch-all entry appended in the convert tests, so that the mob made in the zombie's place
     * also has a rule to pass.
     */
    private static final String ALL_OTHERS = "[[mob]]\nname = \"*\"\n[[mob.rule]]\nname = \"others\"\n";

    /**
     * The field is looked up by its runtime name, so this works only while that name exists in
     * Mob; otherwise it throws NoSuchFieldException.
     */
    private static int xp(Mob mob) throws ReflectiveOperationException {
        var field = Mob.class.getDeclaredField("f_21364_");
        field.setAccessible(true);
        return field.getInt(mob);
    }

    /**
     * The selector is a Mob field name: tests pass f_21346_ for HurtByTargetGoal and
     * NearestAttackableTargetGoal, and f_21345_ for MeleeAttackGoal.
     */
    private static long goals(Mob mob, String selector, Class<?> type) throws ReflectiveOperationException {
        var field = Mob.class.getDeclaredField(selector);
        field.setAccessible(true);
        var goals = ((net.minecraft.world.entity.ai.goal.GoalSelector) field.get(mob)).m_148105_();
        // Each WrappedGoal is unwrapped so isInstance sees the real goal class; counting instead
        // of matching means an expected 1 fails if a second copy of the goal was added.
        return goals.stream().map(WrappedGoal::m_26015_).filter(type::isInstance).count();
    }

    private static int dropped(Item item) {
        // Stack sizes are summed, not entities, so two emeralds in one stack still count as 2.
        return all(ItemEntity.class).stream().filter(e -> e.m_32055_().m_150930_(item)).mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }

    /** On its first tick the mob gets the rule's equipment, baby state, xp, attributes, name, effects and followers (each with the override reason). */
    @Test
    void firstTickAppliesTheRule() throws ReflectiveOperationException {
        // A range with equal ends, such as set.health = "30,30", fixes the roll at 30 so it can be
        // asserted exactly; spawn.count = 3 gives the leader plus two followers.
        config(mob("\"minecraft:zombie\"", "name = \"setup\"", "spawn.count = 3", "set.baby = 100", "set.xp = 7", "set.health = \"30,30\"",
                "set.damage = 6", "set.knockback = 2", "set.movement-speed = 30", "set.follow-range = 20", "set.name = \"Big Bob\"",
                "set.name-always-shown = 1", "set.on-hurt = \"all\"",
                "[[mob.rule.head]]\nname = \"minecraft:iron_helmet\"", "[[mob.rule.mainhand]]\nname = \"minecraft:diamond_sword\"",
                "[[mob.rule.effect]]\nname = \"minecraft:speed\"\namplifier = 1", "[[mob.rule.effect]]\nname = \"minecraft:slowness\"\nduration = 100"));
        Zombie zombie = spawn(EntityType.f_20501_, 0.5, 1, 6.5);
        // This result flips after tick(1), which shows the rule, with its set.baby = 100, is
        // applied on the first tick and not at placement.
        assertFalse(zombie.m_6162_());
        tick(1);
        assertTrue(zombie.m_6162_());
        assertEquals(7, xp(zombie));
        assertEquals(30.0F, zombie.m_21223_());
        assertEquals(30.0, zombie.m_21133_(Attributes.f_22276_));
        assertEquals(6.0, zombie.m_21204_().m_22185_(Attributes.f_22281_));
        assertEquals(2.0, zombie.m_21133_(Attributes.f_22282_));
        // movement-speed = 30 comes back as 0.30, a hundredth of the config value; the delta
        // absorbs floating-point error.
        assertEquals(0.30, zombie.m_21204_().m_22185_(Attributes.f_22279_), 1.0E-9);
        assertEquals(20.0, zombie.m_21133_(Attributes.f_22277_));
        assertEquals("Big Bob", zombie.m_7755_().getString());
        assertTrue(zombie.m_20151_());
        assertTrue(zombie.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42468_));
        assertTrue(zombie.m_6844_(EquipmentSlot.MAINHAND).m_150930_(Items.f_42388_));
        assertTrue(zombie.m_21124_(MobEffects.f_19596_).m_267577_());
        assertEquals(1, zombie.m_21124_(MobEffects.f_19596_).m_19564_());
        // Configured as 100, the slowness value reads 99 after the tick.
        assertEquals(99, zombie.m_21124_(MobEffects.f_19597_).m_19557_());
        // set.on-hurt = "all" must add exactly one HurtByTargetGoal to this selector.
        assertEquals(1, goals(zombie, "f_21346_", HurtByTargetGoal.class));
        List<Zombie> pack = all(Zombie.class);
        assertEquals(3, pack.size());
        assertTrue(pack.stream().allMatch(z -> "setup".equals(rule(z).name) && z.m_20182_().equals(zombie.m_20182_())));
        // Entity order is not fixed, so reasons are sorted first; the leader keeps NATURAL from
        // spawn while both followers carry ReasonOverride, and the expected list needs NATURAL to
        // sort first.
        assertEquals(List.of("NATURAL", Constants.ReasonOverride, Constants.ReasonOverride), pack.stream().map(SpawnSourcesTest::reason).sorted().toList());
    }

    /** A pig told to attack players gets melee and targeting goals, and hits a player near it. */
    @Test
    void attackListGivesGoalsThatHitTheTarget() throws ReflectiveOperationException {
        config(mob("\"minecraft:pig\"", "set.attack = \"player\"", "set.damage = 3"));
        Pig pig = spawn(EntityType.f_20510_, 3.5, 1, 0.5);
        // The player joins before the first tick so the targeting goal has someone to find.
        ServerPlayer player = server.m_6846_().join("Target");
        tick(1);
        assertEquals(1, goals(pig, "f_21345_", MeleeAttackGoal.class));
        assertEquals(1, goals(pig, "f_21346_", NearestAttackableTargetGoal.class));
        // A hundred ticks lets the goals pick the player and land a hit; any health below 20
        // passes.
        tick(100);
        assertEquals(player, pig.m_5448_());
        assertTrue(player.m_21223_() < 20.0F);
        // The player is removed by hand because clearWorld leaves players in the level.
        server.m_6846_().m_11289_(player);
    }

    /** An attack list takes the place of a zombie's own nearest-target goal (players): only the listed type's goal is left. */
    @Test
    void attackListReplacesTheOwnTargetGoals() throws ReflectiveOperationException {
        config(mob("\"minecraft:zombie\"", "set.attack = \"minecraft:pig\"", "set.sunburn = 0"));
        Zombie zombie = spawn(EntityType.f_20501_, 9.5, 1, 0.5);
        tick(1);
        // The zombie's own nearest-target goals are gone, leaving only the one for the listed pig.
        assertEquals(1, goals(zombie, "f_21346_", NearestAttackableTargetGoal.class));
    }

    /** Convert replaces the mob by another kind; a command override runs the command in its place. */
    @Test
    void convertAndCommandOverrideReplaceTheMob() {
        config(mob("\"minecraft:zombie\"", "spawn.convert = \"minecraft:pig\"") + ALL_OTHERS);
        Zombie zombie = spawn(EntityType.f_20501_, 5.5, 1, 5.5);
        tick(2);
        assertFalse(zombie.m_6084_());
        assertEquals(1, all(Pig.class).size());
        // The pig takes the zombie's exact position.
        assertEquals(zombie.m_20182_(), all(Pig.class).get(0).m_20182_());

        // Removes the converted pig, so the count below sees only the summoned one.
        clearWorld();
        config(mob("\"minecraft:zombie\"", "command-override = \"summon minecraft:pig <x> <y> <z>\"") + ALL_OTHERS);
        zombie = spawn(EntityType.f_20501_, 7.5, 1, 2.5);
        tick(1);
        assertFalse(zombie.m_6084_());
        assertEquals(1, all(Pig.class).size());
        // The zombie stood at x 7.5 but the pig is at 7.0, so <x> is filled with the whole-block
        // coordinate.
        assertEquals(7.0, all(Pig.class).get(0).m_20185_());
    }

    /** The rule's loot replaces the mob's own drops, and equipment marked to drop falls with it. */
    @Test
    void deathDropsTheRuleLoot() {
        config(mob("\"minecraft:zombie\"", "[[mob.rule.loot]]\nname = \"minecraft:emerald\"\nquantity = 2",
                "[[mob.rule.mainhand]]\nname = \"minecraft:iron_sword\"\ndrop = 100", "[[mob.rule.head]]\nname = \"minecraft:iron_helmet\""));
        Zombie zombie = spawn(EntityType.f_20501_, 6.5, 1, 6.5);
        // The head slot's drop chance is raised before the first tick; because the helmet still
        // drops nothing, the rule's setup must reset it when it equips a slot with no drop
        // setting.
        zombie.m_21409_(EquipmentSlot.HEAD, 2.0F);
        tick(1);
        // 100 damage is far above a zombie's health, so it dies from this one hit.
        zombie.m_6469_(level.m_269111_().m_269264_(), 100.0F);
        assertEquals(2, dropped(Items.f_42616_));
        assertEquals(1, dropped(Items.f_42383_));
        // The helmet has no drop value in the rule, so none falls, unlike the sword with drop =
        // 100.
        assertEquals(0, dropped(Items.f_42468_));
    }

    /** The rule is saved with the mob and restored on load, its rolled health kept. */
    @Test
    void ruleSurvivesSaveAndLoad() {
        // Health is a 20 to 40 range, so the rolled maximum is read back below instead of assumed.
        config(mob("\"minecraft:zombie\"", "name = \"saved\"", "set.health = \"20,40\"", "set.sunburn = 0"));
        Zombie zombie = spawn(EntityType.f_20501_, 1.5, 1, 7.5);
        tick(1);
        float maxHealth = zombie.m_21233_();
        // Health is set 5 below the maximum, so a load that re-rolled or refilled health would
        // fail the last check.
        zombie.m_21153_(maxHealth - 5);
        tick(1);
        CompoundTag tag = new CompoundTag();
        assertTrue(zombie.m_20223_(tag));
        // The rule is stored as JSON text under the key mobcontrol:rule.
        assertTrue(tag.m_128461_("mobcontrol:rule").contains("\"name\":\"saved\""));
        // The original is discarded so only the loaded copy is live.
        zombie.m_146870_();

        Mob loaded = (Mob) EntityType.m_20642_(tag, level).orElseThrow();
        assertNotNull(rule(loaded));
        // Right after reading the tag the rule is restored but not yet loaded; that step waits
        // until the mob is in the level and ticks.
        assertFalse(rule(loaded).hasLoaded);
        level.m_7967_(loaded);
        tick(1);
        assertEquals("saved", rule(loaded).name);
        assertEquals(maxHealth, loaded.m_21233_());
        // Maximum health equals the first roll and the 5 lost points are still missing, so loading
        // neither re-rolls nor heals.
        assertEquals(maxHealth - 5, loaded.m_21223_());
    }
}
