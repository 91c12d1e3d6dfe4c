/*
 * Reads the mobcontrol TOML config into static state that the rest of the program reads. load()
 * finds or creates config/mobcontrol.toml, reads the [general] flags, then turns each [mob] table
 * and its [[rule]] tables into MobExRule objects stored under MobEx entries in mobs. addMobRule
 * drives a field-by-field parse through the getToml* helpers, which call their Consumer only when
 * the key holds a usable value, so absent keys leave defaults or copied values untouched.
 * getTomlInteger sets the shared hasBadValue flag, which load() resets first and reports through
 * its return value. findRuleByName searches the loaded rules afterwards.
 */
package com.cyvatra.mobcontrol;

import com.cyvatra.mobcontrol.data.Range;
import com.cyvatra.mobcontrol.data.Weighted;
import com.cyvatra.mobcontrol.data.WeightedEffect;
import com.cyvatra.mobcontrol.data.WeightedItem;
import com.cyvatra.mobcontrol.rule.MobEx;
import com.cyvatra.mobcontrol.rule.MobExRule;
import com.cyvatra.toml.Toml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Logger;

public class Config {
  /**
   * Keyed by the mob name alone, or by "name:filter" when the [mob] table has a name-filter;
   * load() clears and refills it, so no entry survives a reload.
   */
  public static HashMap<String, MobEx> mobs = new HashMap<>();
  public static boolean logDebug = false;
  public static boolean useGenerationCheck = false;
  public static boolean useExperimental = false;

  /**
   * Replaced with a fresh random UUID at the end of every load() call, whether or not the load
   * succeeded; null until the first load.
   */
  public static UUID lastReloadedId = null;

  // Set when a value is not a whole number where one belongs; load() then returns false.
  static boolean hasBadValue = false;

  // False means the config is missing or had a read error.
  // Otherwise, the configuration is valid.
  public static boolean load() {
    String configName = "mobcontrol.toml";

    Toml toml = null;
    // Relative path config/mobcontrol.toml, resolved against the process working directory.
    Path configPath = FileSystems.getDefault().getPath("config", configName);

    if(new File(configPath.toString()).exists()) {
      toml = new Toml(configPath.toString());
    } else {
      // No mobcontrol.toml file exists - copy the bundled default
      InputStream inputStream = Config.class.getResourceAsStream("/assets/mobcontrol/default/config.toml");

      // If the bundled default is not on the classpath, toml stays null and the rest of load()
      // runs with default flags and no mobs.
      if(inputStream != null) {
        try(inputStream) {
          Constants.LOG.info("Missing config: Providing an example to use");
          Files.copy(inputStream, configPath, StandardCopyOption.REPLACE_EXISTING);
          // The copied default is then parsed like a user file, so a first run still loads the
          // example rules.
          toml = new Toml(configPath.toString());
        } catch(IOException ex) {
          Constants.LOG.error("Config::load - Error reading default.toml", ex);
        }
      }
    }

    // Cleared before parsing so a reload replaces the rule set rather than merging into it; this
    // runs even when toml is null, leaving mobs empty.
    mobs.clear();
    hasBadValue = false;

    // Load [general] table section
    Toml general = (toml != null ? toml.getTable("general") : null);

    if(general != null) {
      // Each flag is reset to false before reading, so removing a key from the file turns the
      // option off on reload; getTomlInteger maps true, "yes" or any non-zero number to non-zero.
      logDebug = false;
      getTomlInteger(general, "debug", value -> logDebug = (value != 0));

      useGenerationCheck = false;
      getTomlInteger(general, "use-generation-check", value -> useGenerationCheck = (value != 0));

      useExperimental = false;
      getTomlInteger(general, "use-experimental", value -> useExperimental = (value != 0));
    } else {
      Constants.LOG.warn("WARNING: Missing [general] section - Using defaults");

      logDebug = false;
      useGenerationCheck = false;
      useExperimental = false;
    }

    // Applied after [general] is read and before any mob is parsed, so the debug lines logged by
    // addMobRule already follow the new level.
    setLoggerLevel();

    // Load all [mob] sections one at a time
    if(toml != null) {
      // A null list is treated as a syntax failure and only logged; an empty list simply yields no
      // mobs.
      List<Toml> mobArray = toml.getTables("mob");

      if(mobArray == null) {
        Constants.LOG.warn("Unable to parse {}. Please use an TOML verifier to ensure correct syntax. (ex: toml-lint.com)", configName);
      } else {
        for(Toml mob : mobArray) {
          // Names pass through a Set before being added, so a name repeated within one array is
          // kept once, though the order of names may change.
          ArrayList<String> mobNames = new ArrayList<>();

          // Skip the "mod:mob" placeholder name
          getTomlArray(mob, "name", name -> mobNames.addAll(name.stream().filter(checkName -> !checkName.equals("mod:mob")).collect(Collectors.toSet())));

          // Optional name filter
          AtomicReference<String> nameFilter = new AtomicReference<>("");
          // getTomlString lower-cases the filter; an empty filter leaves the map key as the bare
          // mob name.
          getTomlString(mob, "name-filter", nameFilter::set);

          if(!mobNames.isEmpty()) {
            // There can be many rules assigned to the mob definition - 0 rules means the mob is ignored
            List<Toml> ruleArray = mob.getTables("rule");

            if(ruleArray == null || ruleArray.isEmpty()) {
              Constants.LOG.warn("WARNING: Rules are missing for mob: {}", String.join(",", mobNames));
            } else {
              // The same rule tables are parsed once per name, so each name gets its own separate
              // MobExRule objects.
              mobNames.forEach(name -> addMobRule(name, nameFilter.get(), ruleArray));
            }
          } else {
            Constants.LOG.warn("WARNING: Mob ignored due to missing name");
          }
        }
      }
    } else {
      Constants.LOG.warn("WARNING: Missing config is either missing or invalid");
    }

    lastReloadedId = UUID.randomUUID();

    if(logDebug) {
      Constants.LOG.debug("Debug is on");
    }

    // Returns false when the file is absent, had a read error or a value that is not a whole number.
    // Rules parsed before a read error may still be in mobs.
    return (toml != null && !toml.hasReadError() && !hasBadValue);
  }

  /**
   * Looks through the declared fields of the runtime class of Constants.LOG (not its superclasses)
   * for one named logger, casts its value to the log4j core Logger and sets DEBUG or INFO from
   * logDebug. Any failure, including a failed cast, is caught and logged, leaving the level as it
   * was.
   */
  public static void setLoggerLevel() {
    // Set the level on the wrapped "logger" field through reflection
    try {
      Class<?> c = Constants.LOG.getClass();
      Field[] fields = c.getDeclaredFields();

      for(Field field : fields) {
        String fieldName = field.getName();

        if(fieldName.equals("logger")) {
          // setAccessible lets the reflective read succeed even when the field is not public.
          field.setAccessible(true);
          Logger loggerImpl = (Logger) field.get(Constants.LOG);
          loggerImpl.setLevel(logDebug ? Level.DEBUG : Level.INFO);
        }
      }
    } catch(Exception ex) {
      Constants.LOG.error("Logger error", ex);
    }
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////////

  static int ruleCounter = 0;

  /**
   * Builds one MobExRule per non-empty rule table and appends it to the MobEx stored under the
   * mob's key, creating that MobEx on first use.
   */
  private static void addMobRule(String mobName, String nameFilter, List<Toml> ruleArray) {
    ruleArray.forEach(rule -> {
      // Ignore blank rules
      if(rule.isEmpty()) return;

      // For example, mob "zombie" with filter "boss" is stored under "zombie:boss", while the same
      // mob without a filter is stored under "zombie".
      String key = mobName + (nameFilter.isEmpty() ? "" : ":" + nameFilter);

      // Rules from several [mob] tables that share a key accumulate in one MobEx.
      if(!mobs.containsKey(key)) {
        // First rule for this mob / name filter combination
        mobs.put(key, new MobEx(mobName));
      }

      // Create mob rule
      AtomicReference<MobExRule> mobExRule = new AtomicReference<>();
      // Held in an AtomicReference so the lambdas below can reach it and so the copy branch can
      // swap in a different object.
      mobExRule.set(new MobExRule());

      // Check to see if this rule is a copy of another
      AtomicReference<String> copy = new AtomicReference<>("");
      getTomlString(rule, "copy", copy::set);

      // Only rules already added under the same key are searched, so a copy must name a rule that
      // appears earlier for the same mob and filter; an unmatched name leaves the fresh MobExRule
      // in place.
      if(!copy.get().isEmpty()) {
        for(MobExRule checkRule : mobs.get(key).rules) {
          // A JSON round trip through Util.gson yields a separate object carrying the source's
          // fields. The loop does not stop at a match, so if two earlier rules share the name, the
          // last one wins.
          if(checkRule.name.equals(copy.get())) {
            // Found the rule to copy
            mobExRule.set(Util.gson.fromJson(Util.gson.toJson(checkRule), MobExRule.class));
            // Recorded so the debug line below can report the source rule.
            mobExRule.get().copy = copy.get();
          }
        }
      }

      // Mob rule name
      mobExRule.get().name = "";
      // The name is reset after copying, so a copy never keeps its source's name.
      getTomlString(rule, "name", value -> mobExRule.get().name = value);

      // ruleCounter is static and never reset, so default internal names keep counting across
      // reloads; the third unnamed rule ever parsed gets DEFAULT_RULE_NAME followed by 2.
      if(mobExRule.get().name.isEmpty()) {
        // The rule will still be assigned an internal name
        mobExRule.get().name = Constants.DEFAULT_RULE_NAME + (ruleCounter++);
      }

      Constants.LOG.debug("{} has a new rule: {}, copied from {}", mobName, mobExRule.get().name, mobExRule.get().copy.isEmpty() ? "<n/a>" : mobExRule.get().copy);
      // Each rule records the plain mob name, without the filter part of the key.
      mobExRule.get().mobExName = mobName;

      // Command override
      mobExRule.get().commandOverride = "";
      // Reset to empty first, so a copied rule does not inherit its source's command override.
      getTomlString(rule, "command-override", value -> mobExRule.get().commandOverride = value);

      // Mob rule type
      getTomlArray(rule, "type", value -> mobExRule.get().type = value);

      // A copied rule keeps its source's type list unless the rule gives its own; with neither,
      // the rule applies to type "all".
      if(mobExRule.get().type == null || mobExRule.get().type.isEmpty()) {
        mobExRule.get().type = new ArrayList<>(List.of("all"));
      }

      mobExRule.get().type.forEach(type -> {
        // Unknown types are only warned about and stay in the list.
        if(!Constants.ruleTypes.contains(type)) {
          Constants.LOG.warn("WARNING: Rule has an invalid type of {}", type);
        }
      });

      // Mob rule requirements for this to be considered
      getTomlInteger(rule, "run", value -> mobExRule.get().run = value);

      // run falls back to 100 when neither the rule nor a copied source set it.
      if(mobExRule.get().run == null) {
        mobExRule.get().run = 100;
      }

      // getTomlRange raises negative bounds to 0 here, so cool-down, repeat and day never hold
      // negative values.
      getTomlRange(rule, "cool-down", value -> {
        mobExRule.get().coolDownFrom = value.getMinimum();
        mobExRule.get().coolDownTo = value.getMaximum();
      });

      getTomlRange(rule, "repeat", value -> {
        mobExRule.get().repeatFrom = value.getMinimum();
        mobExRule.get().repeatTo = value.getMaximum();
      });

      getTomlRange(rule, "day", value -> {
        mobExRule.get().dayFrom = value.getMinimum();
        mobExRule.get().dayTo = value.getMaximum();
      });

      // Time of day is capped at 24000
      getTomlRange(rule, "time-of-day", value -> {
        mobExRule.get().timeOfDayFrom = value.getMinimum();
        mobExRule.get().timeOfDayTo = value.getMaximum();
      });

      // The from bound is clamped on its own, so "30000,40000" becomes 24000..24000.
      if(mobExRule.get().timeOfDayFrom != null && mobExRule.get().timeOfDayFrom > 24000) {
        mobExRule.get().timeOfDayFrom = 24000;
      }

      // A value such as ">20000" yields an upper bound of Integer.MAX_VALUE, which this brings
      // back to 24000.
      if(mobExRule.get().timeOfDayTo != null && mobExRule.get().timeOfDayTo > 24000) {
        mobExRule.get().timeOfDayTo = 24000;
      }

      getTomlRange(rule, "light-sky", value -> {
        mobExRule.get().lightSkyFrom = value.getMinimum();
        mobExRule.get().lightSkyTo = value.getMaximum();
      });

      // Both bounds are set together by getTomlRange, so checking lightSkyFrom also guards
      // lightSkyTo; ">10" gives 10..Integer.MAX_VALUE, clamped to 10..15.
      if(mobExRule.get().lightSkyFrom != null) {
        if(mobExRule.get().lightSkyFrom > 15) {
          mobExRule.get().lightSkyFrom = 15;
        }
        if(mobExRule.get().lightSkyTo > 15) {
          mobExRule.get().lightSkyTo = 15;
        }
      }

      getTomlRange(rule, "light-block", value -> {
        mobExRule.get().lightBlockFrom = value.getMinimum();
        mobExRule.get().lightBlockTo = value.getMaximum();
      });

      // Same clamp as for sky light: "3,99" becomes 3..15.
      if(mobExRule.get().lightBlockFrom != null) {
        if(mobExRule.get().lightBlockFrom > 15) {
          mobExRule.get().lightBlockFrom = 15;
        }
        if(mobExRule.get().lightBlockTo > 15) {
          mobExRule.get().lightBlockTo = 15;
        }
      }

      // canSeeSky and isBaby become true for any non-zero value, including the 100 that true or
      // "yes" produce.
      getTomlInteger(rule, "can-see-sky", value -> mobExRule.get().canSeeSky = value != 0);

      getTomlInteger(rule, "is-baby", value -> mobExRule.get().isBaby = value != 0);

      // Both limits keep the raw integer with no clamping.
      getTomlInteger(rule, "max-per-mob", value -> mobExRule.get().maxPerMob = value);
      getTomlInteger(rule, "max-per-player", value -> mobExRule.get().maxPerPlayer = value);

      // Each list is trimmed and lower-cased by getTomlArray; a string such as "a, b" becomes two
      // entries.
      getTomlArray(rule, "dimension", value -> mobExRule.get().dimension = value);
      getTomlArray(rule, "biome",     value -> mobExRule.get().biome = value);
      getTomlArray(rule, "biome-tag", value -> mobExRule.get().biomeTag = value);
      getTomlArray(rule, "structure", value -> mobExRule.get().structure = value);

      getTomlArray(rule, "weather", value -> mobExRule.get().weather = value);

      ///////////////////////////////////////////////////////////////
      // Spawn rule
      ///////////////////////////////////////////////////////////////

      getTomlInteger(rule, "spawn.additional-checks", value -> mobExRule.get().spawn.additionalChecks = value != 0);

      getTomlRange(rule, "spawn.count", value -> {
        mobExRule.get().spawn.countFrom = value.getMinimum();
        mobExRule.get().spawn.countTo = value.getMaximum();
      });

      getTomlRange(rule, "spawn.distance", value -> {
        mobExRule.get().spawn.distanceFrom = value.getMinimum();
        mobExRule.get().spawn.distanceTo = value.getMaximum();
      });

      getTomlRange(rule, "spawn.distance-x", value -> {
        mobExRule.get().spawn.distanceXFrom = value.getMinimum();
        mobExRule.get().spawn.distanceXTo = value.getMaximum();
      });

      getTomlInteger(rule, "spawn.distance-y", value -> mobExRule.get().spawn.distanceY = value);

      // distanceY defaults to 0 and is held within 0..256, so 300 becomes 256 and -4 becomes 0.
      if(mobExRule.get().spawn.distanceY == null) {
        mobExRule.get().spawn.distanceY = 0;
      }
      if(mobExRule.get().spawn.distanceY < 0) {
        mobExRule.get().spawn.distanceY = 0;
      }
      if(mobExRule.get().spawn.distanceY > 256) {
        mobExRule.get().spawn.distanceY = 256;
      }

      getTomlRange(rule, "spawn.distance-z", value -> {
        mobExRule.get().spawn.distanceZFrom = value.getMinimum();
        mobExRule.get().spawn.distanceZTo = value.getMaximum();
      });

      // at-y allows negative bounds, so "<64" yields Integer.MIN_VALUE..64, which the clamp below
      // turns into -MAX_Y..64.
      getTomlRange(rule, "spawn.at-y", true, value -> {
        mobExRule.get().spawn.atYFrom = value.getMinimum();
        mobExRule.get().spawn.atYTo = value.getMaximum();
      });

      if(mobExRule.get().spawn.atYFrom != null && mobExRule.get().spawn.atYFrom < -Constants.MAX_Y) {
        mobExRule.get().spawn.atYFrom = -Constants.MAX_Y;
      }

      if(mobExRule.get().spawn.atYTo != null && mobExRule.get().spawn.atYTo > Constants.MAX_Y) {
        mobExRule.get().spawn.atYTo = Constants.MAX_Y;
      }

      // If either bound is still null after parsing, both are reset to the full span, so both
      // fields are non-null past this point.
      if(mobExRule.get().spawn.atYFrom == null || mobExRule.get().spawn.atYTo == null) {
        mobExRule.get().spawn.atYFrom = -Constants.MAX_Y;
        mobExRule.get().spawn.atYTo = Constants.MAX_Y;
      }

      getTomlArray(rule, "spawn.convert", value -> mobExRule.get().spawn.convert = value);

      ///////////////////////////////////////////////////////////////
      // Set rules
      ///////////////////////////////////////////////////////////////

      getTomlArray(rule, "set.allow-attack", value -> mobExRule.get().set.allowAttack = value);
      getTomlArray(rule, "set.attack",       value -> mobExRule.get().set.attack = value);

      // The set integer options keep the raw number, so true or "yes" arrive as 100 and false or
      // "no" as 0.
      getTomlInteger(rule, "set.baby", value -> mobExRule.get().set.baby = value);

      getTomlInteger(rule, "set.break-block", value -> mobExRule.get().set.breakBlock = value);
      getTomlInteger(rule, "set.can-lead",    value -> mobExRule.get().set.canLead = value);
      getTomlInteger(rule, "set.climb",       value -> mobExRule.get().set.climb = value);
      getTomlInteger(rule, "set.cut-grass",   value -> mobExRule.get().set.cutGrass = value);

      getTomlRange(rule, "set.damage", value -> {
        mobExRule.get().set.damageFrom = value.getMinimum();
        mobExRule.get().set.damageTo = value.getMaximum();
      });

      getTomlInteger(rule, "set.eat-plants", value -> mobExRule.get().set.eatPlants = value);

      getTomlInteger(rule, "set.eat-plants-heals", value -> mobExRule.get().set.eatPlantsHeals = value);

      getTomlRange(rule, "set.flying-speed", value -> {
        mobExRule.get().set.flyingSpeedFrom = value.getMinimum();
        mobExRule.get().set.flyingSpeedTo = value.getMaximum();
      });

      getTomlRange(rule, "set.follow-range", value -> {
        mobExRule.get().set.followRangeFrom = value.getMinimum();
        mobExRule.get().set.followRangeTo = value.getMaximum();
      });

      getTomlRange(rule, "set.health", value -> {
        mobExRule.get().set.healthFrom = value.getMinimum();
        mobExRule.get().set.healthTo = value.getMaximum();
      });

      getTomlRange(rule, "set.knockback", value -> {
        mobExRule.get().set.knockbackFrom = value.getMinimum();
        mobExRule.get().set.knockbackTo = value.getMaximum();
      });

      getTomlRange(rule, "set.movement-speed", value -> {
        mobExRule.get().set.movementSpeedFrom = value.getMinimum();
        mobExRule.get().set.movementSpeedTo = value.getMaximum();
      });

      // The display name keeps its case, unlike most strings read in this method.
      getTomlString(rule, "set.name", value -> mobExRule.get().set.name = value, false);
      getTomlInteger(rule, "set.name-always-shown", value -> mobExRule.get().set.nameAlwaysShown = value != 0);

      // on-hurt is lower-cased, as every getTomlString call without the false flag is.
      getTomlString(rule, "set.on-hurt", value -> mobExRule.get().set.onHurt = value);

      getTomlInteger(rule, "set.place-block",   value -> mobExRule.get().set.placeBlock = value);
      getTomlInteger(rule, "set.plant-flowers", value -> mobExRule.get().set.plantFlowers = value);
      getTomlInteger(rule, "set.plant-trees",   value -> mobExRule.get().set.plantTrees = value);

      getTomlRange(rule, "set.size", value -> {
        mobExRule.get().set.sizeFrom = value.getMinimum();
        mobExRule.get().set.sizeTo = value.getMaximum();
      });

      getTomlInteger(rule, "set.spread-fire", value -> mobExRule.get().set.spreadFire = value);

      getTomlInteger(rule, "set.sunburn", value -> mobExRule.get().set.sunburn = value);

      getTomlRange(rule, "set.xp", value -> {
        mobExRule.get().set.xpFrom = value.getMinimum();
        mobExRule.get().set.xpTo = value.getMaximum();
      });

      ///////////////////////////////////////////////////////////////
      // Equipment, loot and effects
      ///////////////////////////////////////////////////////////////

      getTomlWeightedItem(rule, "head",     mobExRule.get().head);
      // Each slot and the loot list pass the rule's own Weighted object, which getTomlWeightedItem
      // fills in place; a copied list is replaced only when the rule lists at least one named
      // entry.
      getTomlWeightedItem(rule, "chest",    mobExRule.get().chest);
      getTomlWeightedItem(rule, "legs",     mobExRule.get().legs);
      getTomlWeightedItem(rule, "feet",     mobExRule.get().feet);
      getTomlWeightedItem(rule, "mainhand", mobExRule.get().mainhand);
      getTomlWeightedItem(rule, "offhand",  mobExRule.get().offhand);

      getTomlWeightedItem(rule, "loot",     mobExRule.get().loot);

      // Effects come from the fixed [[effect]] key and use their own defaults.
      getTomlWeightedEffect(rule, mobExRule.get().effect);

      ///////////////////////////////////////////////////////////////

      mobs.get(key).rules.add(mobExRule.get());
    });
  }

  ///////////////////////////////////////////////////////////////

  static void getTomlWeightedItem(Toml rule, String key, Weighted<WeightedItem> weighted) {
    // foundItems limits the clear below to once per call, before the first named entry, so every
    // named entry in this rule is kept.
    boolean foundItems = false;
    List<Toml> lootArray = rule.getTables(key);

    if(lootArray != null && !lootArray.isEmpty()) {
      for(Toml loot : lootArray) {
        AtomicReference<String> lootName = new AtomicReference<>("");
        // Item names keep their case; an entry without a name is warned about and skipped.
        getTomlString(loot, "name", lootName::set, false);

        if(!lootName.get().isEmpty()) {
          // Clearing drops entries inherited from a copied rule, so a rule that lists its own
          // items replaces the source's list instead of adding to it.
          if(!foundItems && weighted.any()) {
            weighted.clear();
          }
          foundItems = true;

          AtomicReference<String> group = new AtomicReference<>("");
          getTomlString(loot, "group", group::set);

          // Defaults when keys are absent are weight 1, quantity 1..1 and drop 0; quantity "2,5"
          // gives 2..5, and a negative bound is raised to 0.
          AtomicInteger weight = new AtomicInteger(1);
          getTomlInteger(loot, "weight", weight::set);

          AtomicReference<Integer> quantityFrom = new AtomicReference<>(1);
          AtomicReference<Integer> quantityTo = new AtomicReference<>(1);

          getTomlRange(loot, "quantity", value -> {
            quantityFrom.set(value.getMinimum());
            quantityTo.set(value.getMaximum());
          });

          AtomicReference<Integer> drop = new AtomicReference<>(0);
          getTomlInteger(loot, "drop", drop::set);

          weighted.add(new WeightedItem(lootName.get(), group.get(), weight.get(), quantityFrom.get(), quantityTo.get(), drop.get()));
        } else {
          Constants.LOG.warn("WARNING: WeightedItem name is missing");
        }
      }
    }
  }

  static void getTomlWeightedEffect(Toml rule, Weighted<WeightedEffect> weighted) {
    // Works like getTomlWeightedItem: the first named effect clears any copied entries and unnamed
    // entries are skipped with a warning.
    boolean foundEffects = false;
    List<Toml> effectArray = rule.getTables("effect");

    if(effectArray != null && !effectArray.isEmpty()) {
      for(Toml effect : effectArray) {
        AtomicReference<String> effectName = new AtomicReference<>("");
        getTomlString(effect, "name", effectName::set, false);

        if(!effectName.get().isEmpty()) {
          if(!foundEffects && weighted.any()) {
            weighted.clear();
          }
          foundEffects = true;

          AtomicReference<String> group = new AtomicReference<>("");
          getTomlString(effect, "group", group::set);

          AtomicInteger weight = new AtomicInteger(1);
          getTomlInteger(effect, "weight", weight::set);

          // Duration defaults to -1..-1 and is read with negatives allowed, so "<200" yields
          // Integer.MIN_VALUE..200; amplifier defaults to 0..0 and is held at 0 or above.
          AtomicReference<Integer> durationFrom = new AtomicReference<>(-1);
          AtomicReference<Integer> durationTo = new AtomicReference<>(-1);

          getTomlRange(effect, "duration", true, value -> {
            durationFrom.set(value.getMinimum());
            durationTo.set(value.getMaximum());
          });

          AtomicReference<Integer> amplifierFrom = new AtomicReference<>(0);
          AtomicReference<Integer> amplifierTo = new AtomicReference<>(0);

          getTomlRange(effect, "amplifier", value -> {
            amplifierFrom.set(value.getMinimum());
            amplifierTo.set(value.getMaximum());
          });

          AtomicReference<Boolean> ambient = new AtomicReference<>(false);
          // ambient defaults to false and particles to true; a non-zero number, true or "yes"
          // turns either on, and 0, false or "no" turns it off.
          getTomlInteger(effect, "ambient", value -> ambient.set(value != 0));

          // If particles are shown for this weighted effect
          AtomicReference<Boolean> particles = new AtomicReference<>(true);
          getTomlInteger(effect, "particles", value -> particles.set(value != 0));

          weighted.add(new WeightedEffect(effectName.get(), group.get(), weight.get(), durationFrom.get(), durationTo.get(), amplifierFrom.get(), amplifierTo.get(), ambient.get(), particles.get()));
        } else {
          Constants.LOG.warn("WARNING: WeightedEffect name is missing");
        }
      }
    }
  }

  ///////////////////////////////////////////////////////////////

  static void getTomlArray(Toml table, String path, Consumer<ArrayList<String>> success) {
    // Accepts a single string, split on commas, or a TOML array; each entry is trimmed and
    // lower-cased, so " A, b " gives [a, b].
    try {
      Object value = table.getObject(path);

      if(value != null) {

        ArrayList<String> returnValue = new ArrayList<>();

        // The checks compare exact classes, so any other value type produces an empty list and the
        // consumer is not called.
        if(value.getClass().equals(String.class)) {
          // Check for comma separated values
          String cleanValue = value.toString().trim().toLowerCase();

          if(cleanValue.contains(",")) {
            String[] parts = cleanValue.split(",");

            for(String part : parts) {
              returnValue.add(part.trim().toLowerCase());
            }
          } else {
            returnValue.add(cleanValue);
          }
        } else if(value.getClass().equals(ArrayList.class)) {
          ((ArrayList<?>) value).forEach(part -> returnValue.add(part.toString().trim().toLowerCase()));
        }

        // An empty result leaves the caller's current value in place.
        if(!returnValue.isEmpty()) {
          success.accept(returnValue);
        }
      }
    } catch(Exception ex) {
      // Errors are logged and the key ignored; hasBadValue is not set.
      Constants.LOG.warn("WARNING: Ignoring array list {}", path);
      Constants.LOG.error("getArray ERROR: {}", ex.getMessage());
    }
  }

  static void getTomlRange(Toml table, String path, Consumer<Range> success) {
    getTomlRange(table, path, false, success);
  }

  /**
   * Turns a key into a Range: a single integer n gives n..n, "a,b" or a two-element array gives
   * a..b with reversed bounds swapped, "<n" gives 0..n (Integer.MIN_VALUE..n when negatives are
   * allowed) and ">n" gives n..Integer.MAX_VALUE.
   */
  static void getTomlRange(Toml table, String path, boolean allowNegative, Consumer<Range> success) {
    try {
      Object value = table.getObject(path);

      if(value != null) {

        Integer intValue1 = null;
        Integer intValue2 = null;

        // A bare number is accepted only as a Long; Integer.parseInt on its text throws for values
        // beyond the int range, which the catch turns into an ignored key.
        if(value.getClass().equals(Long.class)) {
          intValue1 = intValue2 = Integer.parseInt(value.toString());
        } else if(value.getClass().equals(String.class)) {
          // Check for comma separated values
          String cleanValue = value.toString().trim().toLowerCase();

          // Only the first two comma-separated parts are used, so "10,2" becomes 2..10 and "1,2,3"
          // becomes 1..2.
          if(cleanValue.contains(",")) {
            String[] range = cleanValue.split(",");

            intValue1 = Integer.parseInt(range[0]);
            intValue2 = Integer.parseInt(range[1]);

            if(intValue1 > intValue2) {
              // Swap 'em
              Integer intValueSave = intValue2;
              intValue2 = intValue1;
              intValue1 = intValueSave;
            }
          } else if(cleanValue.startsWith("<")) {
            // With negatives not allowed the lower bound is 0, so "<5" gives 0..5.
            intValue1 = (allowNegative ? Integer.MIN_VALUE : 0);
            intValue2 = Integer.parseInt(cleanValue.replace("<", ""));
          } else if(cleanValue.startsWith(">")) {
            intValue1 = Integer.parseInt(cleanValue.replace(">", ""));
            intValue2 = Integer.MAX_VALUE; // Upper limit
          }
        } else if(value.getClass().equals(ArrayList.class) && ((ArrayList<?>) value).size() > 1) {
          // Elements past the second are ignored; a one-element array fails the size check and
          // reaches the warning below.
          intValue1 = Integer.parseInt(((ArrayList<?>) value).get(0).toString());
          intValue2 = Integer.parseInt(((ArrayList<?>) value).get(1).toString());

          if(intValue1 > intValue2) {
            // Swap 'em
            Integer intValueSave = intValue2;
            intValue2 = intValue1;
            intValue1 = intValueSave;
          }
        } else {
          Constants.LOG.warn("Unknown type for range: {} ({})", value.getClass(), value);
        }

        // A string with no comma or prefix, such as "5", leaves intValue1 null, so nothing is
        // reported for that key.
        if(intValue1 != null) {
          // Clamping runs after the swap, so "-5,10" becomes 0..10 and "-9,-2" becomes 0..0.
          if(!allowNegative) {
            if(intValue1 < 0) {
              intValue1 = 0;
            }
            if(intValue2 < 0) {
              intValue2 = 0;
            }
          }
          success.accept(Range.of(intValue1, intValue2));
        }
      }
    } catch(Exception ex) {
      // Parse errors are logged and the key skipped without setting hasBadValue.
      Constants.LOG.warn("WARNING: Ignoring parameter {}", path);
      Constants.LOG.error("ERROR: {}", ex.getMessage());
    }
  }

  /**
   * A value that is not a whole number is logged and skipped, and makes load() return false.
   */
  static void getTomlInteger(Toml table, String path, Consumer<Integer> success) {
    // Strings map to 100 for enable, true, yes or on and to 0 for anything else, including numeric
    // text such as "5"; the string "undefined" leaves the target untouched. Booleans map to 100 or
    // 0, and any other type goes through Integer.parseInt on its text.
    Object value = table.getObject(path);

    if(value != null) {
      // What class is this...
      Class<?> valueClass = value.getClass();

      if(valueClass.equals(Integer.class)) {
        success.accept((Integer) value);
      } else if(valueClass.equals(String.class)) {
        // 0 = disabled, 100 = enabled
        String cleanValue = value.toString().trim().toLowerCase();

        if(!cleanValue.equals("undefined")) {
          success.accept(cleanValue.equals("enable") || cleanValue.equals("true") || cleanValue.equals("yes") || cleanValue.equals("on") ? 100 : 0);
        }
      } else if(valueClass.equals(Boolean.class)) {
        // 0 = disabled, 100 = enabled
        success.accept((Boolean) value ? 100 : 0);
      } else {
        // Just pass back a parsed integer no matter the class
        try {
          // A decimal such as 1.5, or a number beyond the int range, fails here and marks the
          // whole load as bad.
          success.accept(Integer.parseInt(value.toString()));
        } catch(NumberFormatException ex) {
          Constants.LOG.error("ERROR: {} is not a whole number: {}", path, value);
          hasBadValue = true;
        }
      }
    }
  }

  static void getTomlString(Toml table, String path, Consumer<String> success) {
    getTomlString(table, path, success, true);
  }

  static void getTomlString(Toml table, String path, Consumer<String> success, boolean lowerCase) {
    // Non-string values are ignored, so a number given for a string key leaves the target
    // unchanged.
    Object value = table.getObject(path);

    if(value != null && value.getClass().equals(String.class)) {
      success.accept(lowerCase ? value.toString().trim().toLowerCase() : value.toString().trim());
    }
  }

  ///////////////////////////////////////////////////////////////

  // Find MobExRule by name
  public static MobExRule findRuleByName(String name) {
    // Ignoring key here...
    for(MobEx mobEx : mobs.values()) {
      // Scans every rule of every MobEx and returns the first match in HashMap iteration order, so
      // if rules under two keys share a name, which one comes back is not fixed; null when nothing
      // matches.
      for(MobExRule mobExRule : mobEx.rules) {
        if(mobExRule.name != null && !mobExRule.name.isEmpty() && mobExRule.name.equals(name)) {
          return mobExRule;
        }
      }
    }

    return null;
  }


}
