/*
 * Puts a living entity into a timed blocking state now and then. The state is allowed only while
 * the first required memory holds a value, no block cooldown is running and the entity is not
 * already blocking. Each start sets two memories that expire on their own: IS_BLOCKING for the
 * block itself, and BLOCK_COOLDOWN to keep the next block from starting.
 */
package org.bridatro.feralzombie.common.ai.behavior;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.common.register.FeralMemoryTypes;

public class BlockWhenThreatened<E extends LivingEntity> extends ExtendedBehaviour<E> {

    /**
     * Needing both flags to be absent means a block can start neither during an active block nor
     * during the cooldown, even if setCooldown is given a value shorter than the duration.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT),
            Pair.of(FeralMemoryTypes.BLOCK_COOLDOWN.get(), MemoryStatus.VALUE_ABSENT),
            Pair.of(FeralMemoryTypes.IS_BLOCKING.get(), MemoryStatus.VALUE_ABSENT)
    );

    protected int durationTicks = 30;
    protected int cooldownTicks = 120;

    /**
     * Setters return this so they can be chained when the behaviour is built.
     */
    public BlockWhenThreatened<E> setDuration(int ticks) {
        this.durationTicks = ticks;
        return this;
    }

    public BlockWhenThreatened<E> setCooldown(int ticks) {
        this.cooldownTicks = ticks;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // Each start check passes with a 10% chance, so blocking comes at random times rather than
        // every time it is allowed.
        return entity.m_217043_().m_188501_() < 0.1f;
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setForgettableMemory(entity, FeralMemoryTypes.IS_BLOCKING.get(), true, durationTicks);
        // Both timers start at the same moment, so the cooldown counts from the start of the
        // block. With the defaults the entity blocks for 30 ticks and can block again 120 ticks
        // after it began, which leaves a 90-tick gap.
        BrainUtils.setForgettableMemory(entity, FeralMemoryTypes.BLOCK_COOLDOWN.get(), true, cooldownTicks);
    }
    
}
