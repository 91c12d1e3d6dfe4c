/*
 * Registers the custom days and ticks stats in BuiltInRegistries.f_256771_ under their own string
 * form. Each is then added to Stats.f_12988_ with StatFormatter.f_12873_, from a static block that
 * runs with Stats' own initialization.
 */
package com.cyvatra.mobcontrol.mixin;

import com.cyvatra.mobcontrol.Constants;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.stats.StatFormatter;
import net.minecraft.stats.Stats;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Stats.class)
public class StatsMix {

    static {
        // Register custom days statistic
        Registry.m_122961_(BuiltInRegistries.f_256771_, Constants.STAT_PLAYER_DAYS.toString(), Constants.STAT_PLAYER_DAYS);
        // ServerPlayerMix reads and writes both stats through m_12902_ on Stats.f_12988_.
        Stats.f_12988_.m_12899_(Constants.STAT_PLAYER_DAYS, StatFormatter.f_12873_);

        // Register custom ticks spent statistic
        Registry.m_122961_(BuiltInRegistries.f_256771_, Constants.STAT_PLAYER_TICKS.toString(), Constants.STAT_PLAYER_TICKS);
        Stats.f_12988_.m_12899_(Constants.STAT_PLAYER_TICKS, StatFormatter.f_12873_);
    }
}
