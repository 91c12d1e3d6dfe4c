/*
 * Takes over setDragonKilled in the cases chosen below: it runs its own end-of-fight steps on the
 * shadowed fields and cancels the original method, while every other dragon goes down the vanilla
 * path.
 */
package com.cyvatra.mobcontrol.mixin;

import com.cyvatra.mobcontrol.iface.IMob;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.EndPodiumFeature;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EndDragonFight.class)
public abstract class EndDragonFightMix {
	@Shadow @Final private ServerBossEvent f_64060_;
	@Shadow private boolean f_64069_;
	@Shadow @Final private ServerLevel f_64061_;
	@Shadow @Final private BlockPos f_286985_;
	@Shadow private boolean f_64068_;
	@Shadow protected abstract void m_64093_(boolean open);
	@Shadow protected abstract void m_64109_();

	@Inject(at = @At("HEAD"), method = "setDragonKilled", cancellable = true)
	protected void setDragonKilled(EnderDragon enderDragon, CallbackInfo ci) {
		// This returns early unless the dragon is null or an IMob with cancelBossFight set; then it
		// ends the fight itself and cancels the vanilla method.
		if (enderDragon != null && !(enderDragon instanceof IMob iMob && iMob.mobControl$getCancelBossFight()))
			return;

		this.f_64060_.m_142711_(0.0F);
		this.f_64060_.m_8321_(false);
		this.m_64093_(true);
		this.m_64109_();
		// f_64069_ guards the block placement so it happens at most once; later calls skip it.
		if (!this.f_64069_) {
			// The height comes from the MOTION_BLOCKING heightmap at the position
			// EndPodiumFeature.m_287210_ derives from f_286985_.
			this.f_64061_.m_46597_(this.f_64061_.m_5452_(Heightmap.Types.MOTION_BLOCKING, EndPodiumFeature.m_287210_(f_286985_)), Blocks.f_50260_.m_49966_());
			this.f_64069_ = true;
		}
		this.f_64068_ = true;
		// Without the cancel, the original method body would still run after these steps.
		ci.cancel();
	}
}
