/*
 * Decides whether a mob spawn is allowed by matching it against configured MobEx rules, and when a
 * rule passes, attaches that rule to the mob, may move the mob and creates extra copies. The
 * public setMob and both isValidMob overloads all delegate to the private setMob, which walks the
 * rules in order and stops at the first one that passes or blocks; isValidMob asks with checkOnly
 * set, so the mob is not changed. getMobEx picks the rule set by most specific config key.
 * Relocation runs through setMobLocation, which calls validSpawnPlacement, which in turn calls
 * positionalRuleChecks and isInWall. State is shared across calls and levels through the static
 * nextTicks timers, the isGenerating flag, the shared random, and the cool-down tick stored on
 * each rule object.
 */
package com.cyvatra.mobcontrol;

import com.cyvatra.mobcontrol.data.MobSpawn;
import com.cyvatra.mobcontrol.data.Range;
import com.cyvatra.mobcontrol.data.Weighted;
import com.cyvatra.mobcontrol.data.WeightedItem;
import com.cyvatra.mobcontrol.iface.IMob;
import com.cyvatra.mobcontrol.iface.IPlayer;
import com.cyvatra.mobcontrol.iface.IServerLevel;
import com.cyvatra.mobcontrol.rule.MobEx;
import com.cyvatra.mobcontrol.rule.MobExCodec;
import com.cyvatra.mobcontrol.rule.MobExRule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;

public class Util {
    /**
     * Maps a repeat id, built in the private setMob as reason:rule name:min:max:mob name (plus the
     * spawner's x,y,z for spawner spawns), to the server tick at which that rule may next pass. A
     * missing or 0 entry means the timer has not been seeded yet. Nothing here ever removes
     * entries.
     */
    public static final HashMap<String, Long> nextTicks = new HashMap<>();
    /**
     * While true, every call into the private setMob returns false at once, so both validity
     * checks and rule application reject the spawn.
     */
    public static boolean isGenerating = false;
    /**
     * Shared by getRandomElement, getRandomPosition, the offset signs and the yaw chosen in
     * setMobLocation.
     */
    public static Random random = new Random();
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(MobEx.class, new MobExCodec()).create();

    /**
     * All five lookups are evaluated, and the most specific hit wins. For a zombie named Bob the
     * order is "minecraft:zombie:bob", "minecraft:zombie", "minecraft:*", then "*:*", then "*".
     * With a null mob the name part is empty, so the first key ends in a colon. Returns null when
     * no key matches.
     */
    public static MobEx getMobEx(Mob mob, ResourceLocation key) {
        String nameFilter = "";
        if (mob != null) {
            // name filter lets rules target a mob by its translation key or its custom name
            if (mob.m_7755_().m_214077_() instanceof TranslatableContents contents) {
                // The name part is lowercased, so config keys must write it in lowercase to match.
                nameFilter = contents.m_237508_().toLowerCase();
            } else {
                nameFilter = mob.m_7755_().getString().toLowerCase();
            }
        }
        var exactMobWithNameFilter = Config.mobs.getOrDefault(key.m_135827_() + ":" + key.m_135815_() + ":" + nameFilter, null);
        var exactMob = Config.mobs.getOrDefault(key.m_135827_() + ":" + key.m_135815_(), null);
        var exactMod = Config.mobs.getOrDefault(key.m_135827_() + ":*", null);
        // "*" is consulted only when "*:*" is absent.
        var allWildOrNull = Config.mobs.getOrDefault("*:*", Config.mobs.getOrDefault("*", null));

        return exactMobWithNameFilter != null ? exactMobWithNameFilter : exactMob != null ? exactMob : exactMod != null ? exactMod : allWildOrNull;
    }

    /**
     * A null items list does nothing. If the chosen entry's item string fails to parse, no stack
     * is built, so nothing is equipped and no death loot is registered.
     */
    public static void setRandomItem(Mob mob, EquipmentSlot equipmentSlot, Weighted<WeightedItem> items) {
        if (items != null) {
            var containedItem = items.getWeighted();
            var itemStack = Util.getRandomItemStack(mob.m_9236_(), containedItem);

            if (itemStack != null) {
                mob.m_8061_(equipmentSlot, itemStack);

                // Only entries with a positive drop value are handed to the mob's death-loot list.
                if (containedItem.drop() > 0)
                    ((IMob)mob).mobControl$addDeathLoot(containedItem);
            }
        }
    }

    /**
     * Parses the entry key as an item command argument, so it may carry extra data after the item
     * id, and builds a stack from it with a count argument of 1. A null entry, or a parse or build
     * error (logged), gives null.
     */
    public static ItemStack getRandomItemStack(Level level, WeightedItem containedItem) {
        if (containedItem != null) {
            var item = containedItem.key();
            // The build context is created on each call from the level's registry access and the
            // feature flag set.
            var buildContext = CommandBuildContext.m_255418_(level.m_9598_(), FeatureFlags.f_244377_);
            var argument = new ItemArgument(buildContext);
            try {
                var itemInput = argument.parse(new StringReader(item));
                return itemInput.m_120980_(1, false);
            } catch (CommandSyntaxException ex) {
                Constants.LOG.error("Error getting item stack", ex);
            }
        }
        return null;
    }

    public static<T> T getRandomElement(ArrayList<T> array) {
        // Picks a uniform index in [0, size); an empty list makes Random.nextInt throw
        // IllegalArgumentException because origin equals bound.
        return array.get(random.nextInt(0, array.size()));
    }

    /**
     * Asks the level for the structures at blockPos and maps each one to its registry id, dropping
     * any that the registry cannot name. The list is empty when there are none.
     */
    public static ArrayList<ResourceLocation> getStructures(ServerLevel level, BlockPos blockPos) {
        var found = new ArrayList<ResourceLocation>();
        var registry = level.m_9598_().m_175515_(Registries.f_256944_);

        level
                .m_215010_()
                .m_220522_(blockPos).forEach((structure, ids) -> {
                    var resource = registry.m_7981_(structure);
                    if (resource != null) {
                        found.add(resource);
                    }
                });

        return found;
    }

    /**
     * Collects the ids of every tag on the biome at blockPos; a biome with no tags gives an empty
     * list.
     */
    public static ArrayList<ResourceLocation> getBiomeTags(ServerLevel level, BlockPos blockPos) {
        var found = new ArrayList<ResourceLocation>();
        level
        .m_204166_(blockPos)
        .m_203616_().forEach(tag -> {
            found.add(tag.f_203868_());
        });

        return found;
    }

    /**
     * Maps a spawn reason string to the type word that rules list. SPAWNER gives "spawner", the
     * control reason gives "control", and TRIGGERED gives "trigger". Every other reason, such as
     * COMMAND, SPAWN_EGG or STRUCTURE, falls back to "natural". A null reason throws.
     */
    public static String getReasonSpawnType(String reason) {
        var reasonText = "natural"; // default
        if (reason.equals(MobSpawnType.SPAWNER.toString())) {
            reasonText = "spawner";
        } else if (reason.equals(Constants.ReasonControl)) {
            reasonText = "control";
        } else if (reason.equals(MobSpawnType.TRIGGERED.toString())) {
            reasonText = "trigger";
        }

        return reasonText;
    }

    /**
     * With a position, finds the nearest player within the targeting range of 80 and uses that
     * player's own tick count. Otherwise it uses the saved-data tick count, or 0 when there is no
     * saved data. Days are whole numbers by integer division, so 50000 ticks give day 2. The level
     * must actually be a ServerLevel for the cast.
     */
    public static long getNearByOrServerDays(IServerLevel level, BlockPos blockPos) {
        if (blockPos != null) {
            var serverLevel = (ServerLevel) level;
            var targetingConditions = TargetingConditions.m_148352_().m_26883_(80);
            var entity = serverLevel.m_45941_(targetingConditions, blockPos.m_123341_(), blockPos.m_123342_(), blockPos.m_123343_());
            if (entity instanceof IPlayer serverPlayer) {
                return serverPlayer.mobControl$ticks() / 24000;
            }
        }
        return level.mobControl$savedData() == null ? 0 : level.mobControl$savedData().getTicks() / 24000;
    }

    /**
     * Check-only: returns true at the first passing rule without attaching the rule, moving the
     * mob, making copies or setting a cool down. Repeat timers in nextTicks are still seeded and
     * advanced during the check.
     */
    public static boolean isValidMob(ServerLevel level, Mob mob, String spawnReason) {
        return Util.setMob(level, mob, null, null, spawnReason, true);
    }

    /**
     * Checks by type and position with no mob, so the name filter is empty and the baby filter is
     * skipped.
     */
    public static boolean isValidMob(ServerLevel level, ResourceLocation resourceLocation, BlockPos blockPos, String spawnReason) {
        return Util.setMob(level, null, resourceLocation, blockPos, spawnReason, true);
    }

    /**
     * x, y and z are only logged; the private setMob takes the position from the mob itself. A mob
     * that already carries a rule is not evaluated again and reports false.
     */
    public static boolean setMob(ServerLevel level, Mob mob, double x, double y, double z) {
        MobExRule rule = ((IMob)mob).mobControl$getRule();

        // only mobs that have no rule yet are checked
        if (rule == null) {
            // A missing spawn record or reason is replaced with NATURAL so the reason can be read
            // below.
            if (((IMob)mob).mobControl$getMobSpawn() == null || ((IMob)mob).mobControl$getMobSpawn().reason == null) {
                ((IMob)mob).mobControl$setMobSpawn(new MobSpawn(MobSpawnType.NATURAL.toString()));
            }
            // determine why it's being spawned
            String spawnReason = ((IMob)mob).mobControl$getMobSpawn().reason;

            Constants.LOG.debug("setMob: Checking rules for {}, reason {}, id {}", mob.m_7755_().getString(), spawnReason, mob.m_20148_());

            // Extra copies made further down are marked with the override reason, so they pass
            // here without being checked again.
            if (spawnReason.equals(MobSpawnType.CONVERSION.toString()) || spawnReason.equals(Constants.ReasonOverride)) {
                return true; // no processing
            }

            // Not check-only, so a passing rule is attached and may move the mob and create
            // copies.
            if (Util.setMob(level, mob, null, null, spawnReason, false)) {
                Constants.LOG.debug("setMob: {} has been allowed, reason {}, id {}, loc {} {} {}", mob.m_7755_().getString(), spawnReason, mob.m_20148_(), (int)x, (int)y, (int)z);
                return true;
            }

            // For the control reason the rejection is silent, and the ender dragon handling below
            // is skipped.
            if (!Constants.ReasonControl.equals(spawnReason)) {
                Constants.LOG.debug("setMob: {} has been canceled, reason {}, id {}", mob.m_7755_().getString(), spawnReason, mob.m_20148_());

                // a canceled natural ender dragon also cancels the boss fight
                if (MobSpawnType.NATURAL.toString().equals(spawnReason) && mob.m_6095_() == EntityType.f_20565_ && level.m_8586_() != null) {
                    Constants.LOG.debug("Canceled ender dragon boss fight due to no rule allowing ender dragon");
                    ((IMob)mob).mobControl$setCancelBossFight(true);
                    // The cancel flag is set on the dragon before it is handed to the level's boss
                    // fight object.
                    level.m_8586_().m_64085_((EnderDragon) mob);
                }
            }

            return false;
        }

        return false;
    }

    /**
     * Rules are tried in list order, and each failed filter moves on to the next rule. Filter
     * order: cool down, repeat, type, conversion and block short-cuts, count, dimension, biome,
     * biome tag, structure, weather, day, time of day, position and light (except control and
     * spawner), per-mob cap, per-player cap, baby, repeat timer, then run probability. Returns
     * false when no rule passes, on a block rule, or on any exception, which is logged.
     */
    private static boolean setMob(ServerLevel svrLevel, Mob mob, ResourceLocation resourceLocation, BlockPos blockPos, String spawnReason, boolean checkOnly) {
        try {
            if (Util.isGenerating) {
                // IMPORTANT: unable to handle map generating mobs
                Constants.LOG.debug("setMob: Ignoring due to isGenerating");
                return false;
            }

            if (mob != null) {
                // When a mob is given, its own position always replaces blockPos; its type
                // supplies the resource location only when none was passed.
                blockPos = mob.m_20183_();
                if (resourceLocation == null) {
                    resourceLocation = EntityType.m_20613_(mob.m_6095_());
                }
            }

            if (resourceLocation == null) {
                // could not find resource for mob
                Constants.LOG.debug("setMob: resourceLocation == null");
                return false;
            }

            // The mob may be null here, in which case only the type keys can match.
            var mobEx = Util.getMobEx(mob, resourceLocation);

            if (mobEx == null) {
                // no rules found for mob
                Constants.LOG.debug("setMob: mobEx == null");
                return false;
            }

            var iSvrLevel = (IServerLevel)svrLevel;

            // Without saved data the server tick stays 0, so cool downs and repeat timers are
            // compared against 0.
            var serverTicks = 0L;
            if (iSvrLevel.mobControl$savedData() != null) {
                serverTicks = iSvrLevel.mobControl$savedData().getTicks();
            }

            var mobExName = resourceLocation.m_135827_() + ":" + resourceLocation.m_135815_();
            var reasonType = Util.getReasonSpawnType(spawnReason);
            // Control and spawner spawns need a repeat interval, skip the position and light
            // checks, and are relocated instead of checked at their own height.
            var controlOrSpawner = List.of(Constants.ReasonControl, MobSpawnType.SPAWNER.toString()).contains(spawnReason);
            // Thunder is tested first, as a thunderstorm is also raining.
            var weather = svrLevel.m_46470_() ? "thunderstorm" : (svrLevel.m_46471_() ? "rain" : "clear");

            Constants.LOG.debug("setMob: Checking rule {}, mobExName {}, reason {}, have mob {}, check {} @ {} {} {}",
                    mobEx.name(), mobExName, spawnReason, mob != null, checkOnly, blockPos.m_123341_(), blockPos.m_123342_(), blockPos.m_123343_());

            // check the MobEx rules
            for (var rule : mobEx.rules) {
                // Applies only when all three cool-down fields are set. The next tick lives on the
                // rule object, so one pass delays that rule for every mob that uses it.
                if (rule.coolDownFrom != null && rule.coolDownTo != null && rule.coolDownNextSpawnTick != null) {
                    if (rule.coolDownNextSpawnTick > serverTicks) {
                        Constants.LOG.debug("setMob: Skipping rule due to cool down of {} > server ticks {}, rule {}, name {}, reason {}",
                                rule.coolDownNextSpawnTick,
                                serverTicks,
                                mobEx.name(),
                                mobExName,
                                spawnReason);
                        continue;
                    }
                }

                // For example, a spawner spawn under a rule typed "spawner" with no repeat bounds
                // gets 200..800; a natural spawn with no bounds gets 0..0.
                Range repeat;

                if (rule.repeatFrom != null && rule.repeatTo != null) {
                    // allow repeat semantics, any mob
                    repeat = Range.of(rule.repeatFrom, rule.repeatTo);
                } else if (spawnReason.equals(MobSpawnType.SPAWNER.toString()) && (rule.type.contains("all") || rule.type.contains("spawner"))) {
                    // spawner default of 200 to 800 repeat
                    repeat = Range.of(200, 800);
                } else {
                    // no repeat
                    repeat = Range.of(0, 0);
                }

                if (controlOrSpawner && repeat.getMaximum() == 0) {
                    // control and spawner spawns require a repeat interval
                    Constants.LOG.debug("setMob: Skipping rule due to repeat of 0 & being a control/spawner, rule {}, name {}, reason {}, repeat: {} to {}",
                            mobEx.name(),
                            mobExName,
                            spawnReason,
                            repeat.getMinimum(),
                            repeat.getMaximum());
                    continue;
                }

                // The type matches when it contains "all" or "block", when the reason is COMMAND,
                // CONVERSION or SPAWN_EGG (whatever the type), or when it contains the mapped
                // reason word. For example, a TRIGGERED spawn skips a rule typed ["natural"] but
                // matches one typed ["trigger"].
                if (!(rule.type.contains("all") ||
                        rule.type.contains("block") ||
                        List.of(MobSpawnType.COMMAND.toString(), MobSpawnType.CONVERSION.toString(), MobSpawnType.SPAWN_EGG.toString()).contains(spawnReason) ||
                        rule.type.contains(reasonType))) {
                    // rule type does not match the spawn reason
                    if (!spawnReason.equals(Constants.ReasonControl)) {
                        Constants.LOG.debug("setMob: Skipping rule due to wrong type of {}, rule {}, name {}, reason {}",
                                rule.type,
                                mobEx.name(),
                                mobExName,
                                spawnReason);
                    }

                    continue;
                }

                // A conversion passes at the first type match, before the block check, so
                // conversions are never blocked here.
                if (spawnReason.equals(MobSpawnType.CONVERSION.toString())) {
                    return true;
                }

                // A block rule denies the spawn as soon as its type matches, before any dimension,
                // biome or other filter, and no later rule is consulted.
                if (rule.type.contains("block")) {
                    Constants.LOG.debug("setMob: Match a block rule {}, rule {}, name {}, reason {}",
                            rule.type,
                            mobEx.name(),
                            mobExName,
                            spawnReason);
                    return false;
                }

                // The default count is 1, or 1 to 3 for spawners (randomFromRange excludes its upper
                // bound).
                int count;
                // For example, countFrom 2 and countTo 5 give 2..4, since the upper bound is
                // excluded.
                if (rule.spawn.countFrom != null && rule.spawn.countTo != null) {
                    count = MobEx.randomFromRange(rule.spawn.countFrom, rule.spawn.countTo);
                } else {
                    count = MobEx.randomFromRange(1, (spawnReason.equals(MobSpawnType.SPAWNER.toString()) ? 4 : 1)); // default spawn count
                }

                // A range such as 0..2 can give 0; the rule is then skipped rather than passing
                // with no mobs.
                if (count <= 0) {
                    Constants.LOG.debug("canCreateMob: Skipping due to spawn count {} is less than 1 from [{},{}]", count, rule.spawn.countFrom, rule.spawn.countTo);
                    continue; // try again
                }

                var currentDimension = svrLevel.m_46472_().m_135782_();
                // A null list allows every dimension; otherwise the dimension must match a full
                // id, its namespace with "*", "*:*" or "*". For example, "minecraft:*" admits
                // every dimension in that namespace.
                if (rule.dimension != null &&
                        !rule.dimension.contains(currentDimension.m_135827_() + ":" + currentDimension.m_135815_()) &&
                        !rule.dimension.contains(currentDimension.m_135827_() + ":*") &&
                        !rule.dimension.contains("*:*") &&
                        !rule.dimension.contains("*")
                ) {
                    Constants.LOG.debug("canCreateMob: Skipping due to dimension {}:{} not in {}", currentDimension.m_135827_(), currentDimension.m_135815_(), String.join(", ", rule.dimension));
                    continue; // try again
                }

                // The biome check runs only when the biome at blockPos has a registry key;
                // otherwise it is skipped and the rule continues.
                if (svrLevel.m_7062_().m_204214_(blockPos).m_203543_().isPresent()) {
                    var currentBiome = svrLevel.m_7062_().m_204214_(blockPos).m_203543_().get().m_135782_();
                    if (rule.biome != null
                            &&
                            !rule.biome.contains(currentBiome.m_135827_() + ":" + currentBiome.m_135815_())
                            &&
                            !rule.biome.contains(currentBiome.m_135827_() + ":*")
                            &&
                            !rule.biome.contains("*:*")
                            &&
                            !rule.biome.contains("*")
                    ) {
                        Constants.LOG.debug("canCreateMob: Skipping due to biome {}:{} not in {}", currentBiome.m_135827_(), currentBiome.m_135815_(), String.join(", ", rule.biome));
                        continue; // try again
                    }
                }

                // At least one of the biome's tags must match an entry; a biome with no tags fails
                // even against "*".
                if (rule.biomeTag != null) {
                    var names = Util.getBiomeTags(svrLevel, blockPos);
                    var found = false;
                    for (var name : names) {
                        if (rule.biomeTag
                                .contains(name.m_135827_() + ":" + name.m_135815_())
                                ||
                                rule.biomeTag.contains(name.m_135827_() + ":*")
                                ||
                                rule.biomeTag.contains("*:*")
                                ||
                                rule.biomeTag.contains("*")
                        ) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        Constants.LOG.debug("canCreateMob: Skipping due to biome tags are not in {}", String.join(", ", rule.biomeTag));
                        continue;
                    }
                }

                if (rule.structure != null) {
                    var names = Util.getStructures(svrLevel, blockPos);
                    // With "none" in the list, any structure at the position rejects the rule, and
                    // an empty position passes, so other entries in that list have no effect.
                    // Without "none", at least one structure must match; even "*" needs one to be
                    // present.
                    if (rule.structure.contains("none") && !names.isEmpty()) {
                        Constants.LOG.debug("canCreateMob: Skipping due to finding structures with {}", String.join(", ", rule.structure));
                        continue; // try again
                    }

                    var found = false;
                    for (var name : names) {
                        if (rule.structure
                                .contains(name.m_135827_() + ":" + name.m_135815_())
                                ||
                                rule.structure.contains(name.m_135827_() + ":*")
                                ||
                                rule.structure.contains("*:*")
                                ||
                                rule.structure.contains("*")
                        ) {
                            found = true;
                            break;
                        }
                    }
                    if (!found && !rule.structure.contains("none")) {
                        Constants.LOG.debug("canCreateMob: Skipping due to not find any of the following structures {}", String.join(", ", rule.structure));
                        continue; // try again
                    }
                }

                // The weather is one of "clear", "rain" or "thunderstorm".
                if (rule.weather != null && !rule.weather.contains(weather)) {
                    Constants.LOG.debug("canCreateMob: Skipping due to weather {} not in {}", weather, String.join(", ", rule.weather));
                    continue; // try again
                }

                // A day count stored on the mob's spawn record takes precedence over the player or
                // server day. The bounds are inclusive and apply only when both are set.
                var currentDays = mob instanceof IMob imob && imob.mobControl$getMobSpawn().dayCheck != null ? imob.mobControl$getMobSpawn().dayCheck : Util.getNearByOrServerDays(iSvrLevel, blockPos);
                if (rule.dayFrom != null &&
                        rule.dayTo != null &&
                        (currentDays < rule.dayFrom || currentDays > rule.dayTo)) {
                    Constants.LOG.debug("setMob: Skipping due to day {} not between {}-{}", currentDays, rule.dayFrom, rule.dayTo);
                    continue; // try again
                }

                // The time of day is the level day time modulo 24000. Ranges do not wrap, so a
                // rule from 18000 to 6000 matches no tick.
                var currentTimeOfDay = svrLevel.m_6106_().m_6792_() % 24000;
                if (rule.timeOfDayFrom != null &&
                        rule.timeOfDayTo != null &&
                        (currentTimeOfDay < rule.timeOfDayFrom || currentTimeOfDay > rule.timeOfDayTo)) {
                    Constants.LOG.debug("setMob: Skipping due to time of day {} not between {}-{}", currentTimeOfDay, rule.timeOfDayFrom, rule.timeOfDayTo);
                    continue; // try again
                }

                // spawner/control generation does not need position, or light rules
                if (!controlOrSpawner) {
                    // Light and sky are checked at blockPos, which is the mob's position when a
                    // mob is given.
                    if (!Util.positionalRuleChecks(svrLevel, rule, blockPos, spawnReason)) {
                        continue;
                    }
                }

                // The count is the tracked total for this mob id plus this spawn's count. For
                // example, 10 tracked plus a count of 3 is 13, which fails a maxPerMob of 12.
                var currentPerMob = Constants.MOB_STATS.getOrDefault(resourceLocation.toString(), 0L) + count;

                if (rule.maxPerMob != null && currentPerMob > rule.maxPerMob) {
                    Constants.LOG.debug("setMob: Skipping due to max per mob {} is greater than {}", currentPerMob, rule.maxPerMob);
                    continue; // try again
                }

                // keep track of how many players on and then scale mob count by player count
                final var playerCount = svrLevel.m_6907_().size();

                // The cap scales with the players in this level: maxPerPlayer 5 with 3 players
                // allows 15, and with no players any positive total fails. The long cast keeps the
                // product from overflowing int.
                if (rule.maxPerPlayer != null && currentPerMob > (long) rule.maxPerPlayer * playerCount) {
                    Constants.LOG.debug("setMob: Skipping due to max per player {} is greater than {}", currentPerMob, rule.maxPerPlayer * playerCount);
                    continue; // try again
                }

                // Only checked when a mob is given.
                if (mob != null && rule.isBaby != null && rule.isBaby != mob.m_6162_()) {
                    Constants.LOG.debug("setMob: Skipping due to is baby {} is not equal to {}", mob.m_6162_(), rule.isBaby);
                    continue; // try again
                }

                // The first call for an id only seeds the timer and skips the rule, so it can
                // never pass on that call. Later calls pass once serverTicks reaches the stored
                // tick, which is then rescheduled. For example, with 200..800 at tick 1000, a seed
                // of 1450 blocks calls until tick 1450. Spawner ids include the position, so each
                // spawner keeps its own timer.
                if (controlOrSpawner && repeat.getMaximum() > 0) {
                    var id = spawnReason + ":" + rule.name + ":" + repeat.getMinimum() + ":" + repeat.getMaximum() + ":" + mobExName + (spawnReason.equals(MobSpawnType.SPAWNER.toString()) ? ":" + blockPos.m_123341_()+","+blockPos.m_123342_()+","+blockPos.m_123343_() : "");
                    var tick = Util.nextTicks.get(id);
                    if (tick == null || tick == 0) {
                        Util.nextTicks.put(id, serverTicks + MobEx.randomFromRange(repeat.getMinimum(), repeat.getMaximum()));
                        // set delay if first run
                        Constants.LOG.debug("setMob: Rule ignored due to seeding, type \"{}\", rule {}, tick name {}, reason {}", String.join(",", rule.type), mobEx.name(), id, spawnReason);
                        continue; // try again
                    }

                    if (serverTicks < tick) {
                        Constants.LOG.debug("setMob: Rule ignored due to delaying, type \"{}\", rule {}, tick name {}, reason {}, c {}, l {}, r {}", String.join(",", rule.type), mobEx.name(), id, spawnReason, serverTicks, tick, 0);
                        continue; // try again
                    }

                    // Rescheduled before the run probability, placement and checkOnly steps, so a
                    // pass here moves the timer on even if the rule then fails or only checks.
                    Util.nextTicks.put(id, serverTicks + MobEx.randomFromRange(repeat.getMinimum(), repeat.getMaximum()));
                    Constants.LOG.debug("setMob: Ticking {}, rule {}, reason {}, current {}, repeat {}, next {}, tick name {}, id {}", mobExName, mobEx.name(), spawnReason, serverTicks, 0, tick, id, mob != null ? mob.m_20148_() : "n/a");
                }

                // MobEx.can decides from the rule's run value whether this rule fires; if not, the
                // next rule is tried.
                if (MobEx.can(rule.run)) {
                    // good to go
                    Constants.LOG.debug("setMob: Passed {}, rule {}, reason {}, type \"{}\"", mobExName, mobEx.name(), spawnReason, String.join(",", rule.type));

                    // Returns before any change to the mob, the copies or the cool down.
                    if (checkOnly) {
                        return true;
                    }

                    if (mob != null) {
                        Constants.LOG.debug("setMob: Count 1 of {}, reason {}, id {}, rule name {}, health {}", count, spawnReason, mob.m_20148_(), rule.name, rule.set.healthTo);

                        // The rule is attached before placement, so a mob whose placement fails
                        // keeps this rule unless a later passing rule replaces it.
                        Util.mobSet(mob, rule);
                        // The mob's current block height is the source height for the vertical
                        // search.
                        var atY = mob.m_20183_().m_123342_();

                        if (controlOrSpawner) {
                            var distanceFromX = rule.spawn.distanceXFrom;
                            var distanceToX = rule.spawn.distanceXTo;
                            var distanceFromZ = rule.spawn.distanceZFrom;
                            var distanceToZ = rule.spawn.distanceZTo;
                            var minY = rule.spawn.atYFrom;
                            var maxY = rule.spawn.atYTo;

                            // spawners are a special case - default to a box around the spawner
                            if (spawnReason.equals(MobSpawnType.SPAWNER.toString())) {
                                // Default spawner box: each axis is offset 0 to 3 (randomFromRange
                                // excludes 4) with a random sign, giving −3..3 around the mob.
                                if (rule.spawn.distanceFrom == null &&
                                        rule.spawn.distanceTo == null &&
                                        distanceFromX == null &&
                                        distanceToX == null &&
                                        distanceFromZ == null &&
                                        distanceToZ == null) {
                                    // nothing has been set in configs, so use the default +-4 square
                                    distanceFromX = 0;
                                    distanceFromZ = 0;
                                    distanceToX = 4;
                                    distanceToZ = 4;
                                }

                                // Applies when the y range is left at the full ±MAX_Y. For
                                // example, atY 40 with distanceY 2 gives minY 37 and maxY 43.
                                if (rule.spawn.atYFrom == -Constants.MAX_Y && rule.spawn.atYTo == Constants.MAX_Y) {
                                    // if y range is not set, use a default of atY +- default configured Y value
                                    minY = atY - (rule.spawn.distanceY + 1);
                                    maxY = atY + rule.spawn.distanceY + 1;
                                }
                            }

                            double newX;
                            double newZ;

                            // When all four axis bounds are set, each offset is
                            // randomFromRange(from, to) with a random sign; the default 0..4 gives
                            // −3..3. If any axis bound is missing, a point on a ring around the
                            // mob is used instead.
                            if (distanceFromX != null && distanceToX != null && distanceFromZ != null && distanceToZ != null) {
                                newX = mob.m_20185_() + (MobEx.randomFromRange(distanceFromX, distanceToX) * (Util.random.nextBoolean() ? 1 : -1));
                                newZ = mob.m_20189_() + (MobEx.randomFromRange(distanceFromZ, distanceToZ) * (Util.random.nextBoolean() ? 1 : -1));
                            } else {
                                // Unset ring radii default to 24 and 128 blocks; only the new x
                                // and z are used, and the height comes from atY.
                                var newPos = Util.getRandomPosition(mob.m_20183_(), rule.spawn.distanceFrom == null ? 24 : rule.spawn.distanceFrom, rule.spawn.distanceTo == null ? 128 : rule.spawn.distanceTo);
                                newX = newPos.m_123341_();
                                newZ = newPos.m_123343_();
                            }

                            // When no valid height is found, the next rule is tried with a fresh
                            // count.
                            if (!Util.setMobLocation(svrLevel, mob, rule, spawnReason, newX, atY, newZ, minY, maxY))
                                { continue; } // next rule
                        } else {
                            // not a control or spawner spawn, so try to keep mob more in bounds
                            if (atY < rule.spawn.atYFrom || atY > rule.spawn.atYTo) {
                                Constants.LOG.debug("setMob: Failed due to y-axis of {} is not between {} to {}", atY, rule.spawn.atYFrom, rule.spawn.atYTo);
                                continue; // try again
                            }
                        }

                        // Creates count − 1 new mobs of the same type, each with the override
                        // reason and this rule, and hands them to the original mob. They are not
                        // positioned here, and created entities that are not a Mob are dropped.
                        if (count > 1) {
                            for (int idx = 0; idx < count - 1; idx++) {
                                Constants.LOG.debug("setMob: New {} of {}, reason {}", idx + 2, count, spawnReason);

                                var entity = mob.m_6095_().m_20615_(svrLevel);
                                if (entity instanceof Mob extraMob) {
                                    ((IMob)extraMob).mobControl$setMobSpawn(new MobSpawn(Constants.ReasonOverride));
                                    Constants.LOG.debug("setMob: Count {} of {}, reason {}, id {}", idx + 2, count, spawnReason, extraMob.m_20148_());
                                    Util.mobSet(extraMob, rule);
                                    ((IMob)mob).mobControl$addMob(extraMob);
                                }
                            }
                        }

                        // set the cool down if exists and rule was passed
                        if (rule.coolDownFrom != null && rule.coolDownTo != null)
                        {
                            // Set only after the checks and any relocation have succeeded. For
                            // example, at tick 5000 with a cool down of 100..200, the rule is next
                            // usable from a tick between 5100 and 5299.
                            rule.coolDownNextSpawnTick = serverTicks + (MobEx.randomFromRange(rule.coolDownFrom, rule.coolDownTo));
                        }
                    }

                    // Reached also when no mob was given and checkOnly is false; nothing is
                    // changed in that case.
                    return true;
                }

                // The run probability failed, so the next rule is tried; the repeat timer has
                // already moved on.
                Constants.LOG.debug("setMob: Would have passed, but blocked by run probability {}, rule {}, reason {}, type \"{}\"", mobExName, mobEx.name(), spawnReason, String.join(",", rule.type));
            }

        } catch (Exception ex) {
            // Any exception thrown inside the rule loop ends the whole check as false.
            Constants.LOG.error("setMob: Exception", ex);
        }

        return false;
    }

    /**
     * Picks a distance uniformly between the two radii and a uniform angle, then rounds the
     * offsets. For example, radii 24..128 with a draw of 0.5 give 76; at angle 0 that is x + 76
     * and z unchanged. Points cluster toward the inner radius, since the distance rather than the
     * area is uniform. The y value is kept.
     */
    public static BlockPos getRandomPosition(BlockPos source, double distanceFrom, double distanceTo) {
        double distance = distanceFrom + Util.random.nextDouble() * (distanceTo - distanceFrom);
        double angle = Util.random.nextDouble() * 2 * Math.PI;

        int x = (int) Math.round(Math.cos(angle) * distance);
        int z = (int) Math.round(Math.sin(angle) * distance);

        return new BlockPos(source.m_123341_() + x, source.m_123342_(), source.m_123343_() + z);
    }

    /**
     * Tests the rule's sky visibility, sky light and block light at atPos; light bounds are
     * inclusive.
     */
    private static boolean positionalRuleChecks(ServerLevel svrLevel, MobExRule rule, BlockPos atPos, String spawnReason) {
        var canSeeSky = svrLevel.m_45527_(atPos);
        if (rule.canSeeSky != null && rule.canSeeSky != canSeeSky) {
            Constants.LOG.debug("setMob: Skipping due to can see sky {} not {}", canSeeSky, rule.canSeeSky);
            return false; // try again
        }

        var lightSkyLevel = svrLevel.m_45517_(LightLayer.SKY, atPos);
        // The sky light range applies whenever lightSkyFrom is set.
        if (rule.lightSkyFrom != null &&
                (lightSkyLevel < rule.lightSkyFrom || lightSkyLevel > rule.lightSkyTo)) {
            Constants.LOG.debug("setMob: Skipping due to light sky {} not between {}-{}", lightSkyLevel, rule.lightSkyFrom, rule.lightSkyTo);
            return false; // try again
        }

        var lightBlockLevel = svrLevel.m_45517_(LightLayer.BLOCK, atPos);

        Integer lightBlockFrom = rule.lightBlockFrom;
        Integer lightBlockTo = rule.lightBlockTo;

        // A spawner spawn under an "all" or "spawner" rule gets block light 0..5 when either bound
        // is missing; both bounds are then replaced.
        if ((lightBlockFrom == null || lightBlockTo == null) && (rule.type.contains("all") || rule.type.contains("spawner")) && spawnReason.equals(MobSpawnType.SPAWNER.toString())) {
            lightBlockFrom = 0;
            lightBlockTo = 5;
        }

        if (lightBlockFrom != null &&
                lightBlockTo != null &&
                (lightBlockLevel < lightBlockFrom || lightBlockLevel > lightBlockTo)) {
            Constants.LOG.debug("setMob: Skipping due to light block {} not between {}-{}", lightBlockLevel, lightBlockFrom, lightBlockTo);
            return false; // try again
        }

        return true;
    }

    public static boolean isInWall(ServerLevel svrLevel, Mob mob) {
        // Tests at a position taken from the mob via m_146892_.
        return Util.isInWall(svrLevel, mob, mob.m_146892_());
    }

    public static boolean isInWall(ServerLevel svrLevel, Mob mob, Vec3 position)
    {
        // Uses a flat box 0.8 times the mob's width on each side, 1e-6 tall, centred on the
        // position; a width of 0.6 gives a 0.48 square. It returns true when any non-empty block
        // in the box passes the block-state test and its shape, offset to that block's position,
        // overlaps the box.
        float width = mob.m_20205_() * 0.8F;
        AABB aabb = AABB.m_165882_(position, width, 1.0E-6D, width);
        return BlockPos.m_121921_(aabb).anyMatch((blockPos) -> {
            BlockState blockState = svrLevel.m_8055_(blockPos);
            return !blockState.m_60795_() && blockState.m_60828_(svrLevel, blockPos) && Shapes.m_83157_(blockState.m_60812_(svrLevel, blockPos).m_83216_(blockPos.m_123341_(), blockPos.m_123342_(), blockPos.m_123343_()), Shapes.m_83064_(aabb), BooleanOp.f_82689_);
        });
    }

    /**
     * The rule's extra mob check runs only when additionalChecks is true, and the rule's sky and
     * light checks run at the mob's current position before the placement type decides the rest.
     */
    public static boolean validSpawnPlacement(ServerLevel svrLevel, SpawnPlacements.Type placement, Mob mob, MobExRule rule, String spawnReason) {
        if (rule.spawn.additionalChecks != null && rule.spawn.additionalChecks) {
            if (!mob.m_6914_(svrLevel)) {
                return false; // not a good place to be
            }
        }

        // rule specific valid check
        if (!Util.positionalRuleChecks(svrLevel, rule, mob.m_20183_(), spawnReason)) {
            return false;
        }

        // The fluid one block below the mob is read here and used by both the ground branch and
        // the water and lava branch.
        var fluidState = svrLevel.m_6425_(mob.m_20183_().m_7495_());

        // NO_RESTRICTIONS and any type other than ground, water or lava only need the mob to be
        // out of walls.
        if (placement != SpawnPlacements.Type.IN_WATER && placement != SpawnPlacements.Type.IN_LAVA) {
            if (placement == SpawnPlacements.Type.ON_GROUND) {
                Constants.LOG.debug("validSpawnPlacement: GROUND");
                if (!fluidState.m_76178_()) {
                    if (fluidState.m_205070_(FluidTags.f_13131_) || fluidState.m_205070_(FluidTags.f_13132_)) {
                        return false;
                    }
                }

                if (Util.isInWall(svrLevel, mob)) {
                    return false;
                }

                // On the ground branch, the mob's block and the block above must be empty. The
                // block below must be non-empty and not in the tested block tag, except for
                // spawner spawns, which skip the floor check.
                return svrLevel.m_8055_(mob.m_20183_()).m_60795_() &&
                        svrLevel.m_8055_(mob.m_20183_().m_7494_()).m_60795_() &&
                        (spawnReason.equals(MobSpawnType.SPAWNER.toString()) || (!svrLevel.m_8055_(mob.m_20183_().m_7495_()).m_60795_() && !svrLevel.m_8055_(mob.m_20183_().m_7495_()).m_204336_(BlockTags.f_13035_)));
            } else {
                Constants.LOG.debug("validSpawnPlacement: OTHER");
                return !Util.isInWall(svrLevel, mob);
            }
        } else {
            Constants.LOG.debug("validSpawnPlacement: WATER or LAVA");
            // Water placement needs water one block below and lava placement needs lava.
            return fluidState.m_205070_(placement == SpawnPlacements.Type.IN_WATER ? FluidTags.f_13131_ : FluidTags.f_13132_);
        }
    }

    /**
     * Moves the mob one block at a time and tests validSpawnPlacement at each height: first upward
     * from sourceY + distanceY to maxY, then downward from sourceY − 1 − distanceY to minY. For
     * example, sourceY 64, distanceY 2, minY 61 and maxY 67 try 66 and 67, then 61. Either search
     * also stops when the block at the mob's current position is the block tested in its loop
     * condition.
     */
    public static boolean setMobLocation(ServerLevel svrLevel, Mob mob, MobExRule rule, String spawnReason, double x, double sourceY, double z, double minY, double maxY) {
        var type = SpawnPlacements.m_21752_(mob.m_6095_());
        if (mob instanceof Bat) {
            // Bats are only checked for walls, wherever they are placed.
            type = SpawnPlacements.Type.NO_RESTRICTIONS; // force spawn bats in any location
        }

        var newY = 0.0D; // y value need to search up or down
        var foundPlacement = false;

        Constants.LOG.debug("mobFixLocation: Placement up @ {} {} {}", x, sourceY, z);
        // The upward search starts distanceY above the source height.
        newY = sourceY + rule.spawn.distanceY;

        // fix up possible error in config
        if (newY < minY) {
            newY = minY;
        }

        // try going up first
        while (
                !foundPlacement && newY <= maxY &&
                    !svrLevel.m_8055_(mob.m_20183_()).m_60713_(Blocks.f_50752_))
        {
            mob.m_20343_(x, newY, z);

            if (validSpawnPlacement(svrLevel, type, mob, rule, spawnReason)) {
                foundPlacement = true;
                break;
            }

            newY += 1;
        }

        if (!foundPlacement) {
            Constants.LOG.debug("mobFixLocation: Placement down");
            newY = sourceY - 1 - rule.spawn.distanceY;

            // fix up possible error in config
            if (newY > maxY) {
                newY = maxY;
            }

            // Moves the mob to the starting height first, so the downward loop's stop test reads
            // that height.
            mob.m_20343_(x, newY, z);

            // no placement, try going down
            while (
                    !foundPlacement && newY >= minY &&
                            !svrLevel.m_8055_(mob.m_20183_()).m_60713_(Blocks.f_50752_))
            {
                mob.m_20343_(x, newY, z);

                if (validSpawnPlacement(svrLevel, type, mob, rule, spawnReason)) {
                    foundPlacement = true;
                    break;
                }

                newY -= 1;
            }
        }

        if (foundPlacement) {
            // we need to move to this new location, otherwise it will default to where it was set in
            Constants.LOG.debug("mobFixLocation: mob.moveTo {} {} {}", x, newY, z);
            // Moves the mob to the found position, gives it a random yaw in [0, 360) and sets its
            // other rotation values, then sets its position again from its own current
            // coordinates.
            mob.m_20343_(x, newY, z);
            mob.m_146922_(Util.random.nextFloat() * 360.0f);
            mob.m_146926_(190.0f);
            mob.m_146867_();
            mob.m_6034_(mob.m_20182_().f_82479_, mob.m_20182_().f_82480_, mob.m_20182_().f_82481_);
            return true;
        }

        Constants.LOG.debug("mobFixLocation: no safe placement {} {} {}, distance y {}, at {} to {}",
                x, sourceY, z, rule.spawn.distanceY, minY, maxY);

        // On failure the mob is left at the last height it was moved to.
        return false;
    }

    /**
     * Storing the rule marks the mob as handled: the public setMob returns false for any mob that
     * already carries a rule.
     */
    private static void mobSet(Mob mob, MobExRule rule) {
        ((IMob)mob).mobControl$setRule(rule);
    }
}
