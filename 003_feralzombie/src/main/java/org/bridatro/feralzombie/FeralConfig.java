/*
 * Declares a Forge config spec of tuning values for four zombie kinds (feral, drone, warrior,
 * spitter) plus a depth-scaling group, and exposes each value through a static accessor. The
 * static block defines every entry in order under its named section, then builds SPEC last so the
 * spec covers all of them. Each accessor goes through getOrDefault, which returns the loaded file
 * value once SPEC is loaded and the declared default before that. Callers therefore only need the
 * class to be initialized, not the config loaded, to get a usable number.
 */
package org.bridatro.feralzombie;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Static-only holder: the private constructor blocks instances, and SPEC is the only public field,
 * so all other reads go through the typed accessors below.
 */
public final class FeralConfig {
    /**
     * Must be declared and initialized before the static block, because Java runs static
     * initializers in textual order and defineStat and defineTicks both use BUILDER; moving this
     * line below the block would leave BUILDER null when the definitions run.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * These fields are final but assigned in the static block rather than inline, so each value is
     * defined while the matching section is pushed on BUILDER.
     */
    private static final ForgeConfigSpec.DoubleValue FERAL_MAX_HEALTH;
    private static final ForgeConfigSpec.DoubleValue FERAL_ARMOR;
    private static final ForgeConfigSpec.DoubleValue FERAL_ARMOR_TOUGHNESS;
    private static final ForgeConfigSpec.DoubleValue FERAL_KNOCKBACK_RESISTANCE;
    private static final ForgeConfigSpec.DoubleValue FERAL_ATTACK_DAMAGE;
    private static final ForgeConfigSpec.DoubleValue FERAL_MOVEMENT_SPEED;
    private static final ForgeConfigSpec.DoubleValue FERAL_FOLLOW_RANGE;
    private static final ForgeConfigSpec.DoubleValue FERAL_BULLET_MULTIPLIER;
    /**
     * Both player-kill multipliers have a floor of 1.0, so a configured value can only keep or
     * raise the stat, never lower it.
     */
    private static final ForgeConfigSpec.DoubleValue FERAL_PLAYER_KILL_HEALTH_MULTIPLIER;
    private static final ForgeConfigSpec.DoubleValue FERAL_PLAYER_KILL_DAMAGE_MULTIPLIER;

    private static final ForgeConfigSpec.DoubleValue DRONE_MAX_HEALTH;
    private static final ForgeConfigSpec.DoubleValue DRONE_ARMOR;
    private static final ForgeConfigSpec.DoubleValue DRONE_ARMOR_TOUGHNESS;
    private static final ForgeConfigSpec.DoubleValue DRONE_KNOCKBACK_RESISTANCE;
    private static final ForgeConfigSpec.DoubleValue DRONE_ATTACK_DAMAGE;
    private static final ForgeConfigSpec.DoubleValue DRONE_MOVEMENT_SPEED;
    private static final ForgeConfigSpec.DoubleValue DRONE_FOLLOW_RANGE;
    private static final ForgeConfigSpec.DoubleValue DRONE_BULLET_MULTIPLIER;
    /**
     * Each zombie kind except feral has its own panic duration in ticks; all tick values share the
     * 0 to 24000 range set by defineTicks.
     */
    private static final ForgeConfigSpec.IntValue DRONE_MELEE_PANIC_DURATION_TICKS;

    private static final ForgeConfigSpec.DoubleValue WARRIOR_MAX_HEALTH;
    private static final ForgeConfigSpec.DoubleValue WARRIOR_ARMOR;
    private static final ForgeConfigSpec.DoubleValue WARRIOR_ARMOR_TOUGHNESS;
    private static final ForgeConfigSpec.DoubleValue WARRIOR_KNOCKBACK_RESISTANCE;
    private static final ForgeConfigSpec.DoubleValue WARRIOR_ATTACK_DAMAGE;
    private static final ForgeConfigSpec.DoubleValue WARRIOR_MOVEMENT_SPEED;
    private static final ForgeConfigSpec.DoubleValue WARRIOR_FOLLOW_RANGE;
    private static final ForgeConfigSpec.DoubleValue WARRIOR_BULLET_MULTIPLIER;
    private static final ForgeConfigSpec.IntValue WARRIOR_MELEE_PANIC_DURATION_TICKS;

    private static final ForgeConfigSpec.DoubleValue SPITTER_MAX_HEALTH;
    private static final ForgeConfigSpec.DoubleValue SPITTER_ARMOR;
    private static final ForgeConfigSpec.DoubleValue SPITTER_ARMOR_TOUGHNESS;
    private static final ForgeConfigSpec.DoubleValue SPITTER_KNOCKBACK_RESISTANCE;
    private static final ForgeConfigSpec.DoubleValue SPITTER_ATTACK_DAMAGE;
    private static final ForgeConfigSpec.DoubleValue SPITTER_MOVEMENT_SPEED;
    private static final ForgeConfigSpec.DoubleValue SPITTER_FOLLOW_RANGE;
    private static final ForgeConfigSpec.DoubleValue SPITTER_BULLET_MULTIPLIER;
    private static final ForgeConfigSpec.DoubleValue SPITTER_SPIT_DIRECT_HIT_DAMAGE;
    private static final ForgeConfigSpec.IntValue SPITTER_MELEE_PANIC_DURATION_TICKS;
    private static final ForgeConfigSpec.IntValue SPITTER_SPIT_POISON_DURATION_TICKS;
    private static final ForgeConfigSpec.IntValue SPITTER_POISON_CLOUD_DURATION_TICKS;
    private static final ForgeConfigSpec.IntValue SPITTER_POISON_CLOUD_POISON_DURATION_TICKS;

    /**
     * The depth group holds values that are not tied to one zombie kind, unlike the four
     * kind-named groups above.
     */
    private static final ForgeConfigSpec.DoubleValue DEPTH_FOLLOW_RANGE_BONUS_MAX;
    private static final ForgeConfigSpec.DoubleValue DEPTH_KNOCKBACK_RESISTANCE_BONUS_MAX;
    private static final ForgeConfigSpec.DoubleValue DEPTH_LEADER_CHANCE_SCALE;
    private static final ForgeConfigSpec.IntValue DEPTH_REGENERATION_DELAY_TICKS;
    private static final ForgeConfigSpec.DoubleValue DEPTH_REGENERATION_HEALTH_PER_SECOND;

    /**
     * Built only after every define call, since entries added to BUILDER after build() would not
     * be part of this spec.
     */
    public static final ForgeConfigSpec SPEC;

    static {
        // push opens a section, so the same key such as maxHealth can be reused in each group
        // without clashing: it becomes feral.maxHealth here and drone.maxHealth below.
        BUILDER.push("feral");
        // defineStat arguments are key, default, min, max, comment; here the default 30.0 lies
        // inside the 1.0 to 2048.0 range, and every default in this block likewise sits within its
        // own bounds.
        FERAL_MAX_HEALTH = defineStat("maxHealth", 30.0D, 1.0D, 2048.0D, "Feral max health.");
        FERAL_ARMOR = defineStat("armor", 2.0D, 0.0D, 512.0D, "Feral armor value.");
        FERAL_ARMOR_TOUGHNESS = defineStat("armorToughness", 0.0D, 0.0D, 512.0D, "Feral armor toughness.");
        FERAL_KNOCKBACK_RESISTANCE = defineStat("knockbackResistance", 0.0D, 0.0D, 1.0D, "Feral knockback resistance.");
        FERAL_ATTACK_DAMAGE = defineStat("attackDamage", 5.0D, 0.0D, 512.0D, "Feral melee attack damage.");
        // The minimum of 0.01 rather than 0.0 keeps movement speed above zero for every kind.
        FERAL_MOVEMENT_SPEED = defineStat("movementSpeed", 0.43D, 0.01D, 2.0D, "Feral movement speed attribute.");
        FERAL_BULLET_MULTIPLIER = defineStat("bulletMultiplier", 0.0D, 0.0D, 1.0D, "Feral bullet resistance.");
        FERAL_FOLLOW_RANGE = defineStat("followRange", 35.0D, 1.0D, 2048.0D, "Feral follow/detection range.");
        // With the defaults, a factor of 1.8 on the 30.0 base health works out to 54.0, and the
        // 1.5 damage factor on 5.0 works out to 7.5.
        FERAL_PLAYER_KILL_HEALTH_MULTIPLIER = defineStat(
                "playerKillHealthMultiplier",
                1.8D,
                1.0D,
                10.0D,
                "Hidden feral bonus multiplier to max health after it kills a player.");
        FERAL_PLAYER_KILL_DAMAGE_MULTIPLIER = defineStat(
                "playerKillDamageMultiplier",
                1.5D,
                1.0D,
                10.0D,
                "Hidden feral bonus multiplier to attack damage after it kills a player.");
        // Each pop must match its push; without it the next push would nest drone inside feral and
        // change every later key path.
        BUILDER.pop();

        BUILDER.push("drone");
        DRONE_MAX_HEALTH = defineStat("maxHealth", 30.0D, 1.0D, 2048.0D, "Drone max health.");
        DRONE_ARMOR = defineStat("armor", 3.0D, 0.0D, 512.0D, "Drone armor value.");
        DRONE_ARMOR_TOUGHNESS = defineStat("armorToughness", 0.0D, 0.0D, 512.0D, "Drone armor toughness.");
        DRONE_KNOCKBACK_RESISTANCE = defineStat("knockbackResistance", 0.0D, 0.0D, 1.0D, "Drone knockback resistance.");
        DRONE_ATTACK_DAMAGE = defineStat("attackDamage", 4.0D, 0.0D, 512.0D, "Drone melee attack damage.");
        DRONE_MOVEMENT_SPEED = defineStat("movementSpeed", 0.25D, 0.01D, 2.0D, "Drone movement speed attribute.");
        DRONE_FOLLOW_RANGE = defineStat("followRange", 35.0D, 1.0D, 2048.0D, "Drone follow/detection range.");
        DRONE_BULLET_MULTIPLIER = defineStat("bulletMultiplier", 0.0D, 0.0D, 1.0D, "Drone bullet resistance.");
        // At 20 ticks per second, 800 ticks is 40 seconds of panic; the warrior's 600 is 30
        // seconds and the spitter's 400 is 20 seconds.
        DRONE_MELEE_PANIC_DURATION_TICKS = defineTicks("meleePanicDurationTicks", 800, "Panic effect duration from drone melee hit.");
        BUILDER.pop();

        BUILDER.push("warrior");
        WARRIOR_MAX_HEALTH = defineStat("maxHealth", 40.0D, 1.0D, 2048.0D, "Warrior max health.");
        WARRIOR_ARMOR = defineStat("armor", 6.0D, 0.0D, 512.0D, "Warrior armor value.");
        WARRIOR_ARMOR_TOUGHNESS = defineStat("armorToughness", 2.0D, 0.0D, 512.0D, "Warrior armor toughness.");
        WARRIOR_KNOCKBACK_RESISTANCE = defineStat("knockbackResistance", 0.2D, 0.0D, 1.0D, "Warrior knockback resistance.");
        WARRIOR_ATTACK_DAMAGE = defineStat("attackDamage", 8.0D, 0.0D, 512.0D, "Warrior melee attack damage.");
        WARRIOR_MOVEMENT_SPEED = defineStat("movementSpeed", 0.24D, 0.01D, 2.0D, "Warrior movement speed attribute.");
        WARRIOR_FOLLOW_RANGE = defineStat("followRange", 35.0D, 1.0D, 2048.0D, "Warrior follow/detection range.");
        // The warrior is the only kind whose bullet multiplier may go up to 2.0; the other three
        // cap at 1.0.
        WARRIOR_BULLET_MULTIPLIER = defineStat("bulletMultiplier", 0.2D, 0.0D, 2.0D, "Warrior bullet resistance.");
        WARRIOR_MELEE_PANIC_DURATION_TICKS = defineTicks("meleePanicDurationTicks", 600, "Panic effect duration from warrior melee hit.");
        BUILDER.pop();

        BUILDER.push("spitter");
        SPITTER_MAX_HEALTH = defineStat("maxHealth", 36.0D, 1.0D, 2048.0D, "Spitter max health.");
        SPITTER_ARMOR = defineStat("armor", 4.0D, 0.0D, 512.0D, "Spitter armor value.");
        SPITTER_ARMOR_TOUGHNESS = defineStat("armorToughness", 0.0D, 0.0D, 512.0D, "Spitter armor toughness.");
        SPITTER_KNOCKBACK_RESISTANCE = defineStat("knockbackResistance", 0.0D, 0.0D, 1.0D, "Spitter knockback resistance.");
        SPITTER_ATTACK_DAMAGE = defineStat("attackDamage", 6.0D, 0.0D, 512.0D, "Spitter melee attack damage.");
        SPITTER_MOVEMENT_SPEED = defineStat("movementSpeed", 0.24D, 0.01D, 2.0D, "Spitter movement speed attribute.");
        SPITTER_FOLLOW_RANGE = defineStat("followRange", 35.0D, 1.0D, 2048.0D, "Spitter follow/detection range.");
        SPITTER_BULLET_MULTIPLIER = defineStat("bulletMultiplier", 0.0D, 0.0D, 1.0D, "Spitter bullet resistance.");
        // Defined with defineStat, so unlike the tick values it is a double in the 0.0 to 512.0
        // range.
        SPITTER_SPIT_DIRECT_HIT_DAMAGE = defineStat("spitDirectHitDamage", 4.0D, 0.0D, 512.0D, "Direct damage from spit projectile hit.");
        SPITTER_MELEE_PANIC_DURATION_TICKS = defineTicks("meleePanicDurationTicks", 400, "Panic effect duration from spitter melee hit.");
        // The default 40 ticks is 2 seconds of poison, the same length the cloud applies, while
        // the cloud itself lasts 160 ticks, or 8 seconds.
        SPITTER_SPIT_POISON_DURATION_TICKS = defineTicks("spitPoisonDurationTicks", 40, "Poison effect duration from direct spit hit.");
        SPITTER_POISON_CLOUD_DURATION_TICKS = defineTicks("poisonCloudDurationTicks", 160, "Lifetime of spitter poison cloud.");
        SPITTER_POISON_CLOUD_POISON_DURATION_TICKS = defineTicks(
                "poisonCloudPoisonDurationTicks",
                40,
                "Poison duration applied by spitter poison cloud.");
        BUILDER.pop();

        BUILDER.push("depth");
        // The range tops out at 3.0 for this multiplier; the default 0.5 is the largest bonus a
        // spawn can roll, not a fixed one.
        DEPTH_FOLLOW_RANGE_BONUS_MAX = defineStat(
                "followRangeBonusMax",
                0.5D,
                0.0D,
                3.0D,
                "Maximum random follow-range bonus multiplier applied on spawn.");
        DEPTH_KNOCKBACK_RESISTANCE_BONUS_MAX = defineStat(
                "knockbackResistanceBonusMax",
                0.05D,
                0.0D,
                1.0D,
                "Maximum random knockback-resistance bonus applied on spawn.");
        // The range is 0.0 to 1.0, and with the default 0.05 the scale stays small.
        DEPTH_LEADER_CHANCE_SCALE = defineStat(
                "leaderChanceScale",
                0.05D,
                0.0D,
                1.0D,
                "Difficulty-scaled chance for leader zombie bonuses.");
        // 200 ticks is 10 seconds at 20 ticks per second.
        DEPTH_REGENERATION_DELAY_TICKS = defineTicks(
                "regenerationDelayTicks",
                200,
                "Ticks a depth zombie must be out of combat before rapid regeneration starts.");
        // With the default 4.0, a zombie that stays out of combat for 10 seconds once the delay
        // has passed would regain 40.0 health.
        DEPTH_REGENERATION_HEALTH_PER_SECOND = defineStat(
                "regenerationHealthPerSecond",
                4.0D,
                0.0D,
                2048.0D,
                "Health restored per second while depth zombies are out of combat. Set to 0 to disable.");
        BUILDER.pop();

        // Both SPEC and every value field are final and set only here, so they are fixed once
        // class initialization finishes.
        SPEC = BUILDER.build();
    }

    /**
     * Private so the class cannot be instantiated; everything it offers is static.
     */
    private FeralConfig() {
    }

    /**
     * Shared by every accessor, so the loaded-or-default rule holds in one place for both
     * DoubleValue and IntValue entries.
     */
    private static <T> T getOrDefault(ForgeConfigSpec.ConfigValue<T> value) {
        // Before SPEC is loaded this returns the default given at definition time, so early
        // callers get, for example, 30.0 from feralMaxHealth rather than reading an unloaded
        // value.
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    /**
     * Wraps comment plus defineInRange so each stat gets its comment and bounds in one call; it
     * must only run while the static block is building, before SPEC exists.
     */
    private static ForgeConfigSpec.DoubleValue defineStat(
            String key,
            double defaultValue,
            double minValue,
            double maxValue,
            String comment) {
        // The comment call attaches to the next define, so it has to come first in the chain or
        // the text would land on the wrong entry.
        return BUILDER.comment(comment).defineInRange(key, defaultValue, minValue, maxValue);
    }

    /**
     * Every tick value shares the fixed range 0 to 24000, which is 20 minutes at 20 ticks per
     * second; only the default differs per entry.
     */
    private static ForgeConfigSpec.IntValue defineTicks(String key, int defaultValue, String comment) {
        // The int overload of defineInRange is chosen here, so these entries come back as IntValue
        // rather than DoubleValue.
        return BUILDER.comment(comment).defineInRange(key, defaultValue, 0, 24000);
    }

    /**
     * Each accessor from here down returns its field's value through getOrDefault, so it is safe
     * to call before the config loads and returns the default in that case.
     */
    public static double feralMaxHealth() {
        return getOrDefault(FERAL_MAX_HEALTH);
    }

    public static double feralArmor() {
        return getOrDefault(FERAL_ARMOR);
    }

    public static double feralArmorToughness() {
        return getOrDefault(FERAL_ARMOR_TOUGHNESS);
    }

    public static double feralKnockbackResistance() {
        return getOrDefault(FERAL_KNOCKBACK_RESISTANCE);
    }

    public static double feralAttackDamage() {
        return getOrDefault(FERAL_ATTACK_DAMAGE);
    }

    public static double feralMovementSpeed() {
        return getOrDefault(FERAL_MOVEMENT_SPEED);
    }

    public static double feralFollowRange() {
        return getOrDefault(FERAL_FOLLOW_RANGE);
    }

    public static double feralBulletMultiplier() {
        return getOrDefault(FERAL_BULLET_MULTIPLIER);
    }

    /**
     * Returns a value of at least 1.0, since the range floor stops the configured multiplier from
     * dropping below that.
     */
    public static double feralPlayerKillHealthMultiplier() {
        return getOrDefault(FERAL_PLAYER_KILL_HEALTH_MULTIPLIER);
    }

    public static double feralPlayerKillDamageMultiplier() {
        return getOrDefault(FERAL_PLAYER_KILL_DAMAGE_MULTIPLIER);
    }

    public static double droneMaxHealth() {
        return getOrDefault(DRONE_MAX_HEALTH);
    }

    public static double droneArmor() {
        return getOrDefault(DRONE_ARMOR);
    }

    public static double droneArmorToughness() {
        return getOrDefault(DRONE_ARMOR_TOUGHNESS);
    }

    public static double droneKnockbackResistance() {
        return getOrDefault(DRONE_KNOCKBACK_RESISTANCE);
    }

    public static double droneAttackDamage() {
        return getOrDefault(DRONE_ATTACK_DAMAGE);
    }

    public static double droneMovementSpeed() {
        return getOrDefault(DRONE_MOVEMENT_SPEED);
    }

    public static double droneFollowRange() {
        return getOrDefault(DRONE_FOLLOW_RANGE);
    }

    public static double droneBulletMultiplier() {
        return getOrDefault(DRONE_BULLET_MULTIPLIER);
    }

    /**
     * IntValue yields an Integer through the generic getOrDefault, which Java unboxes to the int
     * return type.
     */
    public static int droneMeleePanicDurationTicks() {
        return getOrDefault(DRONE_MELEE_PANIC_DURATION_TICKS);
    }

    public static double warriorMaxHealth() {
        return getOrDefault(WARRIOR_MAX_HEALTH);
    }

    public static double warriorArmor() {
        return getOrDefault(WARRIOR_ARMOR);
    }

    public static double warriorArmorToughness() {
        return getOrDefault(WARRIOR_ARMOR_TOUGHNESS);
    }

    public static double warriorKnockbackResistance() {
        return getOrDefault(WARRIOR_KNOCKBACK_RESISTANCE);
    }

    public static double warriorAttackDamage() {
        return getOrDefault(WARRIOR_ATTACK_DAMAGE);
    }

    public static double warriorMovementSpeed() {
        return getOrDefault(WARRIOR_MOVEMENT_SPEED);
    }

    public static double warriorFollowRange() {
        return getOrDefault(WARRIOR_FOLLOW_RANGE);
    }

    public static double warriorBulletMultiplier() {
        return getOrDefault(WARRIOR_BULLET_MULTIPLIER);
    }

    public static int warriorMeleePanicDurationTicks() {
        return getOrDefault(WARRIOR_MELEE_PANIC_DURATION_TICKS);
    }

    public static double spitterMaxHealth() {
        return getOrDefault(SPITTER_MAX_HEALTH);
    }

    public static double spitterArmor() {
        return getOrDefault(SPITTER_ARMOR);
    }

    public static double spitterArmorToughness() {
        return getOrDefault(SPITTER_ARMOR_TOUGHNESS);
    }

    public static double spitterKnockbackResistance() {
        return getOrDefault(SPITTER_KNOCKBACK_RESISTANCE);
    }

    public static double spitterAttackDamage() {
        return getOrDefault(SPITTER_ATTACK_DAMAGE);
    }

    public static double spitterMovementSpeed() {
        return getOrDefault(SPITTER_MOVEMENT_SPEED);
    }

    public static double spitterFollowRange() {
        return getOrDefault(SPITTER_FOLLOW_RANGE);
    }

    public static double spitterBulletMultiplier() {
        return getOrDefault(SPITTER_BULLET_MULTIPLIER);
    }

    public static double spitterSpitDirectHitDamage() {
        return getOrDefault(SPITTER_SPIT_DIRECT_HIT_DAMAGE);
    }

    public static int spitterMeleePanicDurationTicks() {
        return getOrDefault(SPITTER_MELEE_PANIC_DURATION_TICKS);
    }

    public static int spitterSpitPoisonDurationTicks() {
        return getOrDefault(SPITTER_SPIT_POISON_DURATION_TICKS);
    }

    public static int spitterPoisonCloudDurationTicks() {
        return getOrDefault(SPITTER_POISON_CLOUD_DURATION_TICKS);
    }

    public static int spitterPoisonCloudPoisonDurationTicks() {
        return getOrDefault(SPITTER_POISON_CLOUD_POISON_DURATION_TICKS);
    }

    /**
     * Returns the upper bound for the spawn bonus, between 0.0 and 3.0, not the bonus itself.
     */
    public static double depthFollowRangeBonusMax() {
        return getOrDefault(DEPTH_FOLLOW_RANGE_BONUS_MAX);
    }

    public static double depthKnockbackResistanceBonusMax() {
        return getOrDefault(DEPTH_KNOCKBACK_RESISTANCE_BONUS_MAX);
    }

    public static double depthLeaderChanceScale() {
        return getOrDefault(DEPTH_LEADER_CHANCE_SCALE);
    }

    /**
     * Always between 0 and 24000 because it is defined through defineTicks.
     */
    public static int depthRegenerationDelayTicks() {
        return getOrDefault(DEPTH_REGENERATION_DELAY_TICKS);
    }

    /**
     * May return 0.0, the range floor, which the entry's comment marks as turning regeneration
     * off.
     */
    public static double depthRegenerationHealthPerSecond() {
        return getOrDefault(DEPTH_REGENERATION_HEALTH_PER_SECOND);
    }
}
