/*
 * Shared static values for the mod: its id and names, a logger, two spawn-reason strings built
 * from the upper-cased id, the rule type names, a Y limit, two stat ids and a mob counter map held
 * for the whole process.
 */
package com.cyvatra.mobcontrol;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("WeakerAccess")
public class Constants {

	// ID of our mod
	public static final String MOD_ID = "mobcontrol";
	public static final String MOD_NAME = "Mob Control";
	public static final String MOD_VERSION = "1.5.15";

	// Output for the logs
	public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);
	/**
	 * Both reasons derive from MOD_ID, giving MOBCONTROL and OVERRIDE_MOBCONTROL.
	 */
	public static final String ReasonControl = MOD_ID.toUpperCase();
	public static final String ReasonOverride = "OVERRIDE_" + MOD_ID.toUpperCase();

	/**
	 * Arrays.asList gives a fixed-size list, so add or remove throws; the last entry is computed
	 * by Util while this class initialises.
	 */
	public static final List<String> ruleTypes = Arrays.asList("all", "block", "command", "spawner", "natural", "trigger", Util.getReasonSpawnType(ReasonControl));

	public static final int MAX_Y = 256;
	public static final ResourceLocation STAT_PLAYER_DAYS = new ResourceLocation("mobcontrol", "player_days");
	public static final ResourceLocation STAT_PLAYER_TICKS = new ResourceLocation("mobcontrol", "player_ticks");

	public static final HashMap<String, Long> MOB_STATS = new HashMap<>();

	public static final String DEFAULT_RULE_NAME = "___INTERNAL___";
}
