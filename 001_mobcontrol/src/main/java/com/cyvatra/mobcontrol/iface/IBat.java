package com.cyvatra.mobcontrol.iface;

import net.minecraft.core.BlockPos;

/**
 * BatMix makes every Bat implement this, so goals can steer a bat to its target.
 */
public interface IBat {
	void mobControl$setTagetPosition(BlockPos value);
}
