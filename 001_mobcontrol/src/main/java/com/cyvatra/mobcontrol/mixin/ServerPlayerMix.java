/*
 * Gives each server player a play-time clock held in two custom stats: a day counter, and a tick
 * counter that rolls into a day at 24000. IPlayer exposes this clock. On each tick where f_19797_
 * has advanced, it bumps the tick stat and rolls days. Then, for every configured non-wild MobEx
 * with an entity type, it creates an entity at the player's position. Each such mob is tagged with
 * a control spawn reason and the player's day count, and it is added to the level unless m_21224_
 * is true. Deaths are only logged.
 */
package com.cyvatra.mobcontrol.mixin;

import com.cyvatra.mobcontrol.Config;
import com.cyvatra.mobcontrol.Constants;
import com.cyvatra.mobcontrol.Util;
import com.cyvatra.mobcontrol.data.MobSpawn;
import com.cyvatra.mobcontrol.iface.IMob;
import com.cyvatra.mobcontrol.iface.IPlayer;
import com.cyvatra.mobcontrol.rule.MobEx;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMix implements IPlayer {

    @Shadow @Final private ServerStatsCounter f_8910_;
    /**
     * Holds the highest f_19797_ already counted, so the tick stat moves once per new value even
     * if tick runs again without f_19797_ advancing.
     */
    @Unique long mobControl$lastTick = 0;

    /**
     * For example, 2 days and 500 ticks give 2 * 24000 + 500 = 48500.
     */
    public long mobControl$ticks() {
        return f_8910_.m_13015_(Stats.f_12988_.m_12902_(Constants.STAT_PLAYER_DAYS)) * 24000L + f_8910_.m_13015_(Stats.f_12988_.m_12902_(Constants.STAT_PLAYER_TICKS)); // total ticks from the day and tick counters
    }
    public void mobControl$setDays(int days) {
        // tick calls this with 1 once the tick stat reaches 24000. The instanceof only supplies a
        // typed player reference.
        if (((Object) this) instanceof ServerPlayer player) {
            f_8910_.m_13023_(player, Stats.f_12988_.m_12902_(Constants.STAT_PLAYER_DAYS), days); // add day counter
            f_8910_.m_6085_(player, Stats.f_12988_.m_12902_(Constants.STAT_PLAYER_TICKS), 0); // reset tick counter
        }
    }

    @Inject(method = "tick",  at = @At("HEAD"))
    private void tick(CallbackInfo ci) {
        if (((Object) this) instanceof ServerPlayer player) {
            // Handle forced tick resets
            if (player.f_19797_ < mobControl$lastTick - 1000) { // a thousand tick difference must be server reset
                Constants.LOG.debug("Forced tick reset on player: {}", player.f_19797_);
                mobControl$lastTick = 0;
            }

            if (player.f_19797_ > mobControl$lastTick) {
                mobControl$lastTick = player.f_19797_;
                f_8910_.m_13023_(player,  Stats.f_12988_.m_12902_(Constants.STAT_PLAYER_TICKS), 1); // increment the tick counter
                // At exactly 24000 the day stat gains one and ticks go to 0, so mobControl$ticks()
                // returns the same total before and after the rollover.
                if (f_8910_.m_13015_(Stats.f_12988_.m_12902_(Constants.STAT_PLAYER_TICKS)) >= 24000) {
                    mobControl$setDays(1); // increment the daycount and resets tickcount to 0
                }

                ServerLevel serverlevel = player.m_284548_();
                // This loop runs on every counted tick, so each qualifying MobEx produces one new
                // entity per player per tick. playerDays is read from the stats that were just
                // updated.
                for (MobEx mobEx : Config.mobs.values()) {
                    if (!mobEx.isWild() && mobEx.entityType() != null) {
                        BlockPos pos = player.m_20183_();
                        long playerDays = mobControl$ticks() / 24000;

                        // The MobSpawn and its dayCheck are set before the mob reaches m_7967_. A
                        // created entity that is not a Mob is never added.
                        Entity entity = mobEx.entityType().m_20615_(serverlevel);
                        if (entity instanceof Mob mob) {
                            ((IMob)entity).mobControl$setMobSpawn(new MobSpawn(Constants.ReasonControl));
                            ((IMob)mob).mobControl$getMobSpawn().dayCheck = playerDays;
                            // The entity is placed at the player's block coordinates with a random
                            // yaw in [0, 360) and a pitch of 0.
                            entity.m_7678_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), Util.random.nextFloat() * 360F, 0);
                            if (!mob.m_21224_()) {
                                serverlevel.m_7967_(mob);
                            }
                        }
                    }
                }
            }
        }
    }

    @Inject(method = "die", at = @At("HEAD"))
    private void die(DamageSource cause, CallbackInfo ci) {
        // The death is only logged; being at HEAD, it does not change how die proceeds.
        ServerPlayer serverPlayer = (ServerPlayer) (Object) this;
        BlockPos pos = serverPlayer.m_20183_();
        Constants.LOG.debug("Player {} died by {} @ {} {} {}", serverPlayer.m_5446_().getString(), cause.m_269415_().f_268677_(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }
}
