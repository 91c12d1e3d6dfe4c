/*
 * Exposes Bat's private f_27409_ through IBat so goals in this mod can set it to a target's block
 * position.
 */
package com.cyvatra.mobcontrol.mixin;

import com.cyvatra.mobcontrol.iface.IBat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ambient.Bat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(Bat.class)
public class BatMix implements IBat {
	@Shadow private BlockPos f_27409_;

	@Override
	public void mobControl$setTagetPosition(BlockPos value) {
		f_27409_= value;
	}
}
