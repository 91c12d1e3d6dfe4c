/*
 * Contract that other code uses by casting mobs to it, to attach and read per-mob spawn data, the
 * applied MobExRule, linked mobs, death loot and a boss-fight cancel flag.
 */
package com.cyvatra.mobcontrol.iface;

import com.cyvatra.mobcontrol.data.MobSpawn;
import com.cyvatra.mobcontrol.data.WeightedItem;
import com.cyvatra.mobcontrol.rule.MobExRule;

import net.minecraft.world.entity.Mob;

public interface IMob {
	MobSpawn mobControl$getMobSpawn();
	void mobControl$setMobSpawn(MobSpawn mobSpawn);
	MobExRule mobControl$getRule();
	void mobControl$setRule(MobExRule value);
	void mobControl$addMob(Mob mob);
	void mobControl$addDeathLoot(WeightedItem value);
	boolean mobControl$getCancelBossFight();
	void mobControl$setCancelBossFight(boolean value);
}
