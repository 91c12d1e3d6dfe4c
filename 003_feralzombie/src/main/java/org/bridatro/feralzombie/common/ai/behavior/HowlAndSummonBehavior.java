/*
 * Lets a zombie dog, while the hunting memory is set and it has no attack target, howl and then
 * spawn three zombies around itself. m_6114_ gates each start on the LAST_HOWL_TICK memory,
 * m_6735_ plays the howl and records the start time, m_6725_ spawns the zombies once
 * summonDelayTicks have passed since then, and m_6732_ writes the current game time back to
 * LAST_HOWL_TICK so the next start must wait out cooldownTicks.
 */
package org.bridatro.feralzombie.common.ai.behavior;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.monster.Zombie;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.Feralzombie;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;

/**
 * HowlAndSummonBehavior — the dog howls and summons 3 zombies.
 * Triggered when hunting but without an attack target.
 *
 * Uses LAST_HOWL_TICK memory for the cooldown.
 */
public class HowlAndSummonBehavior extends ExtendedBehaviour<ZombieDogEntity> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(FeralMemoryTypes.IS_HUNTING.get(), MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_ABSENT)
    );

    private final int cooldownTicks;
    private final int summonDelayTicks;

    /**
     * Shared by every dog running this instance and reset in m_6735_; it limits each run to one
     * batch of spawns.
     */
    private boolean hasSummoned = false;
    private long startTime;

    public HowlAndSummonBehavior(int cooldownTicks, int summonDelayTicks) {
        this.cooldownTicks = cooldownTicks;
        this.summonDelayTicks = summonDelayTicks;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, ZombieDogEntity entity) {
        // Cooldown check: don't howl too often
        Long lastHowl = BrainUtils.getMemory(entity, FeralMemoryTypes.LAST_HOWL_TICK.get());
        // The comparison is strict: with cooldownTicks 200 and a last howl at tick 1000, tick 1200
        // is still blocked and 1201 may start. A dog with no recorded howl may start at once.
        return lastHowl == null || level.m_46467_() - lastHowl > cooldownTicks;
    }

    @Override
    protected boolean shouldKeepRunning(ZombieDogEntity entity) {
        // Always true, so this class never ends a run by itself.
        return true;
    }

    @Override
    protected void m_6735_(ServerLevel level, ZombieDogEntity entity, long gameTime) {
        startTime = gameTime;
        hasSummoned = false;

        // Play howl sound
        entity.m_5496_(SoundEvents.f_12620_, 1.0f, 0.8f);
        Feralzombie.LOGGER.debug("[HowlAndSummon] Dog {} started howling at {}", entity.m_20148_(), entity.m_20183_());
    }

    @Override
    protected void m_6725_(ServerLevel level, ZombieDogEntity entity, long gameTime) {
        // Wait a bit, then summon zombies
        if (!hasSummoned && gameTime - startTime >= summonDelayTicks) {
            // Each zombie lands at a whole-block offset of m_188503_(7) minus 3 on x and z, i.e.
            // -3 to +3, at the dog's height and facing.
            for (int i = 0; i < 3; i++) {
                Zombie zombie = EntityType.f_20501_.m_20615_(level);
                // A null from m_20615_ skips that zombie but still uses up one of the three tries.
                if (zombie != null) {
                    zombie.m_7678_(
                            entity.m_20185_() + level.f_46441_.m_188503_(7) - 3,
                            entity.m_20186_(),
                            entity.m_20189_() + level.f_46441_.m_188503_(7) - 3,
                            entity.m_146908_(), entity.m_146909_()
                    );
                    level.m_7967_(zombie);
                }
            }
            // Set even if some spawns were skipped, so there is no retry within this run.
            hasSummoned = true;
            Feralzombie.LOGGER.debug("[HowlAndSummon] Dog {} summoned zombies.", entity.m_20148_());
        }
    }

    @Override
    protected void m_6732_(ServerLevel level, ZombieDogEntity entity, long gameTime) {
        // Mark current time so we don't spam summons
        BrainUtils.setMemory(entity, FeralMemoryTypes.LAST_HOWL_TICK.get(), level.m_46467_());
    }
}
