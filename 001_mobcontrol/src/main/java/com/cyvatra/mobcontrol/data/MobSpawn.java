package com.cyvatra.mobcontrol.data;

import java.io.Serializable;

/**
 * Why a mob is being spawned (a MobSpawnType name, or Constants.ReasonControl / ReasonOverride),
 * and the player day count to check rules against, when the spawner already knows it.
 */
public class MobSpawn implements Serializable {
	public String reason;
	public Long dayCheck = null;

	public MobSpawn(String reason) {
		this.reason = reason;
	}
}
