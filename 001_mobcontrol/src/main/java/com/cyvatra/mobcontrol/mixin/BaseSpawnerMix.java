/*
 * Takes over a spawner's tick at the head of serverTick. It finds the largest day count among
 * qualifying players in range, refreshes a cached MobEx for the spawn data's entity type, and,
 * when one is cached, spawns a single entity itself, tagged with a SPAWNER MobSpawn carrying that
 * day count, then cancels the vanilla tick. Any early return leaves vanilla behaviour untouched.
 */
package com.cyvatra.mobcontrol.mixin;

import com.cyvatra.mobcontrol.Config;
import com.cyvatra.mobcontrol.Util;
import com.cyvatra.mobcontrol.data.MobSpawn;
import com.cyvatra.mobcontrol.iface.IMob;
import com.cyvatra.mobcontrol.iface.IPlayer;
import com.cyvatra.mobcontrol.rule.MobEx;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.SpawnData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BaseSpawner.class)
public abstract class BaseSpawnerMix {
	/**
	 * Per-spawner cache: the MobEx plus the reload id and entity type it was resolved for.
	 */
	@Unique private MobEx mobControl$mobEx;
	@Unique private UUID mobControl$lastReloadedId;
	@Unique private EntityType<?> mobControl$lastType;
	@Shadow private int f_45452_;
	@Shadow protected abstract boolean m_151343_(Level level, BlockPos pos);
	@Shadow protected abstract SpawnData m_253144_(Level level, RandomSource randomSource, BlockPos pos);

	@Inject(at = @At("HEAD"), method = "serverTick", cancellable = true)
	private void serverTick(ServerLevel serverLevel, BlockPos blockPos, CallbackInfo ci) {
		if (!this.m_151343_(serverLevel, blockPos)) return;

		long playerDays = -1;
		for(Player player : serverLevel.m_6907_()) {
			if (EntitySelector.f_20408_.test(player) && EntitySelector.f_20403_.test(player)) {
				double distanceToSqr = player.m_20275_(blockPos.m_123341_() + 0.5D, blockPos.m_123342_() + 0.5D, blockPos.m_123343_() + 0.5D);
				// A negative f_45452_ accepts any distance; otherwise squared distances are
				// compared, so with 16 a player 10 blocks away (100 < 256) counts.
				if (f_45452_ < 0.0F || distanceToSqr < f_45452_ * f_45452_) {
					// Integer division by 24000: 50000 ticks give 2 days.
					playerDays = Math.max(((IPlayer)player).mobControl$ticks() / 24000, playerDays);
				}
			}
		}
		if (playerDays == -1) return;

		SpawnData spawndata = m_253144_(serverLevel, serverLevel.m_213780_(), blockPos);
		CompoundTag compoundtag = spawndata.m_186567_();
		Optional<EntityType<?>> optional = EntityType.m_20637_(compoundtag);

		// mobEx is re-resolved from a throwaway entity only when Config.lastReloadedId changes by
		// reference or the spawn data's entity type changes.
		if (optional.isPresent() && (Config.lastReloadedId != null && (mobControl$lastReloadedId != Config.lastReloadedId || mobControl$lastType != optional.get()))) {
			mobControl$lastReloadedId = Config.lastReloadedId;
			mobControl$lastType = optional.get();
			// A throwaway entity built so Util.getMobEx can resolve the rule for this type.
			Entity entity = optional.get().m_20615_(serverLevel);
			// For a non-Mob the keys still update but the previous MobEx is kept.
			if (entity instanceof Mob) {
				Mob mob = (Mob) entity;
				mobControl$mobEx = Util.getMobEx(mob, EntityType.m_20613_(optional.get()));
			}
		}

		// Any non-null cached MobEx diverts the spawn; a second, fresh entity is the one placed.
		if (mobControl$mobEx != null && optional.isPresent()) {
			Entity entity = optional.get().m_20615_(serverLevel);
			if (entity instanceof Mob) {
				IMob imob = (IMob)entity;
				imob.mobControl$setMobSpawn(new MobSpawn(MobSpawnType.SPAWNER.toString()));
				imob.mobControl$getMobSpawn().dayCheck = playerDays;
				// Placed at the centre of the block above the spawner, with a random yaw from 0 to
				// 360.
				entity.m_7678_(blockPos.m_123341_() + 0.5, blockPos.m_123342_() + 1, blockPos.m_123343_() + 0.5, Util.random.nextFloat() * 360.0F, 0.0F);
				if (!((Mob) entity).m_21224_())
					serverLevel.m_7967_(entity);
				// Cancels even when m_21224_ kept the entity from being added.
				ci.cancel();
			}
		}
	}
}
