/*
 * Checks how the TOML config becomes rules. Each test writes a file through the fixture, which
 * loads it, then reads the parsed MobExRule objects from Config.mobs or Config.findRuleByName.
 * Together the tests pin down normalisation (lower-cased names and lists, swapped or one-sided
 * ranges, clamped values, defaults), inheritance through copy, tolerance of bad values, and what
 * an unreadable file leaves behind.
 */
package com.cyvatra.mobcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.cyvatra.mobcontrol.data.WeightedEffect;
import com.cyvatra.mobcontrol.data.WeightedItem;
import com.cyvatra.mobcontrol.rule.MobExRule;

import org.junit.jupiter.api.Test;

class ConfigTest extends ServerFixture {
    /** Names, name filters, copies, ranges in every form, clamps, defaults, equipment, effects and loot. */
    @Test
    void rulesAreParsedFromTheToml() {
        // The file holds invalid values on purpose: run yes, type nonsense, light-sky 20,
        // distance-y 300 and a negative health.
        config("""
                [[mob]]
                name = "minecraft:zombie, minecraft:husk, mod:mob"
                  [[mob.rule]]
                  name = "Base"
                  type = ["natural", "nonsense"]
                  run = "yes"
                  cool-down = "50,10"
                  day = ">3"
                  time-of-day = [30000, 1000]
                  light-sky = 20
                  light-block = "<7"
                  can-see-sky = false
                  max-per-mob = 12
                  biome = "minecraft:plains, minecraft:forest"
                  spawn.count = [2, 4]
                  spawn.distance-y = 300
                  spawn.at-y = "<10"
                  set.name = "Big Bob"
                  set.health = "-5,30"
                  set.attack = ["Player"]
                  set.on-hurt = "ALL"
                    [[mob.rule.mainhand]]
                    name = "minecraft:iron_sword"
                    weight = 3
                    drop = 50
                    [[mob.rule.loot]]
                    name = "minecraft:emerald"
                    group = "Gems"
                    quantity = "3,1"
                    [[mob.rule.effect]]
                    name = "minecraft:speed"
                    amplifier = "2,1"
                  [[mob.rule]]
                  copy = "base"
                  run = 0
                    [[mob.rule.loot]]
                    name = "minecraft:bone"
                  [[mob.rule]]
                [[mob]]
                name = "minecraft:zombie"
                name-filter = "bob"
                  [[mob.rule]]
                  name = "only-bob"
                """);
        // mod:mob names no known entity and gets no entry, and the trailing empty mob.rule adds no
        // rule, so zombie and husk each end with two; name-filter bob is stored under the key
        // minecraft:zombie:bob.
        assertEquals(2, Config.mobs.get("minecraft:zombie").rules.size());
        assertEquals(2, Config.mobs.get("minecraft:husk").rules.size());
        assertNull(Config.mobs.get("mod:mob"));
        assertEquals("only-bob", Config.mobs.get("minecraft:zombie:bob").rules.get(0).name);

        MobExRule base = Config.mobs.get("minecraft:zombie").rules.get(0);
        // Names are lower-cased, so Base becomes base and copy = base finds it.
        assertEquals("base", base.name);
        assertEquals(List.of("natural", "nonsense"), base.type);
        // run yes is not a number and leaves the default of 100.
        assertEquals(100, base.run);
        // Every range form ends up ordered: cool-down 50,10 swaps to 10 and 50; >3 runs up to
        // Integer.MAX_VALUE; [30000, 1000] swaps, with its top clamped to 24000; light-sky 20
        // becomes 15 to 15; <7 starts at 0.
        assertEquals(List.of(10, 50), List.of(base.coolDownFrom, base.coolDownTo));
        assertEquals(List.of(3, Integer.MAX_VALUE), List.of(base.dayFrom, base.dayTo));
        assertEquals(List.of(1000, 24000), List.of(base.timeOfDayFrom, base.timeOfDayTo));
        assertEquals(List.of(15, 15), List.of(base.lightSkyFrom, base.lightSkyTo));
        assertEquals(List.of(0, 7), List.of(base.lightBlockFrom, base.lightBlockTo));
        assertFalse(base.canSeeSky);
        assertEquals(12, base.maxPerMob);
        assertEquals(List.of("minecraft:plains", "minecraft:forest"), base.biome);
        assertEquals(List.of(2, 4), List.of(base.spawn.countFrom, base.spawn.countTo));
        // distance-y 300 is clamped to 256, at-y <10 starts at -256, and health -5,30 is raised to
        // 0,30.
        assertEquals(256, base.spawn.distanceY);
        assertEquals(List.of(-256, 10), List.of(base.spawn.atYFrom, base.spawn.atYTo));
        assertEquals("Big Bob", base.set.name);
        assertEquals(List.of(0, 30), List.of(base.set.healthFrom, base.set.healthTo));
        // attack and on-hurt values are lower-cased too.
        assertEquals(List.of("player"), base.set.attack);
        assertEquals("all", base.set.onHurt);
        // Unset fields take defaults: weight 1, quantity 1 to 1, drop 0, group empty, duration -1,
        // ambient false and particles true; the group Gems becomes gems and the quantity 3,1
        // becomes 1 to 3.
        assertEquals(new WeightedItem("minecraft:iron_sword", "", 3, 1, 1, 50), base.mainhand.getWeighted());
        assertEquals(new WeightedItem("minecraft:emerald", "gems", 1, 1, 3, 0), base.loot.getWeighted());
        assertEquals(new WeightedEffect("minecraft:speed", "", 1, -1, -1, 1, 2, false, true), base.effect.getWeighted());
        assertNull(base.head.getWeighted());

        MobExRule copy = Config.mobs.get("minecraft:zombie").rules.get(1);
        // A rule with no name gets a generated one that starts with Constants.DEFAULT_RULE_NAME.
        assertTrue(copy.name.startsWith(Constants.DEFAULT_RULE_NAME));
        assertEquals("base", copy.copy);
        assertEquals(0, copy.run);
        // The copy inherits base's conditions and equipment and overrides run, but its own loot
        // list replaces base's loot instead of adding to it.
        assertEquals(base.biome, copy.biome);
        assertEquals("minecraft:iron_sword", copy.mainhand.getWeighted().key());
        assertEquals(List.of("minecraft:bone"), copy.loot.getWeightedGroupRecords().stream().map(WeightedItem::key).toList());
    }

    /** A bad range is skipped (the rest of the rule stands); a decimal where a whole number belongs is skipped too, and the reload reports it. */
    @Test
    void badValuesAreReported() {
        // day soon,later cannot be parsed and leaves dayFrom null while the rest of the rule
        // stands; a single health of 10 sets healthTo to 10.
        config(mob("\"minecraft:zombie\"", "name = \"odd\"", "day = \"soon,later\"", "set.health = 10"));
        MobExRule odd = Config.findRuleByName("odd");
        assertNull(odd.dayFrom);
        assertEquals(10, odd.set.healthTo);

        var player = server.m_6846_().join("Admin");
        // run 1.5 is a decimal where a whole number is required: the reload returns 0 with a has
        // errors message, yet the rule still loads with run left at 100.
        write("[general]\n" + mob("\"minecraft:zombie\"", "name = \"after\"", "run = 1.5"));
        assertEquals(0, server.m_129892_().m_230957_(player.m_20203_(), "mobcontrol reload"));
        assertTrue(player.messages.get(player.messages.size() - 1).getString().contains("has errors"));
        assertEquals(100, Config.findRuleByName("after").run);
        server.m_6846_().m_11289_(player);
    }

    /** A file that is not TOML reads as no rules, and the reload says so. */
    @Test
    void unreadableConfigLeavesNoRules() {
        // An unclosed table header makes the file unreadable: the reload returns 0, Config.mobs is
        // left empty, and a zombie spawned afterwards is not alive, since a mob with no rule is
        // removed.
        write("[general\nthis is = not toml");
        assertEquals(0, run("mobcontrol reload"));
        assertTrue(Config.mobs.isEmpty());
        assertFalse(spawn(net.minecraft.world.entity.EntityType.f_20501_, 0.5, 1, 0.5).m_6084_());
    }
}
