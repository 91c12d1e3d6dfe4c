package com.cyvatra.mobcontrol.iface;

/**
 * ServerPlayerMix makes every ServerPlayer implement this: the player's own day clock.
 */
public interface IPlayer {
	long mobControl$ticks();
	void mobControl$setDays(int days);
}
