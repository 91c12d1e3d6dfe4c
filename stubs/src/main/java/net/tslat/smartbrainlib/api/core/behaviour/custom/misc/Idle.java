// Stand-in for SmartBrainLib's Idle: does nothing for its run time (30 to 60 ticks unless told otherwise).
package net.tslat.smartbrainlib.api.core.behaviour.custom.misc;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class Idle<E extends LivingEntity> extends ExtendedBehaviour<E> {
    public Idle() {
        runFor(entity -> entity.m_217043_().m_216339_(30, 60));
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return List.of();
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return true;
    }
}
