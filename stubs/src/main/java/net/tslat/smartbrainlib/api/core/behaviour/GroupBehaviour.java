// Stand-in for SmartBrainLib's GroupBehaviour: holds sub-behaviours, starts one of them (which one is up to the subclass) and runs it; the group stops when that one stops.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public abstract class GroupBehaviour<E extends LivingEntity> extends ExtendedBehaviour<E> {
    protected final List<ExtendedBehaviour<? super E>> behaviours;
    protected ExtendedBehaviour<? super E> runningBehaviour = null;

    @SafeVarargs
    public GroupBehaviour(ExtendedBehaviour<? super E>... behaviours) {
        this.behaviours = new ArrayList<>(List.of(behaviours));
        noTimeout();
    }

    /** Starts one sub-behaviour and returns it, or null when none could start. */
    protected abstract ExtendedBehaviour<? super E> pickBehaviour(ServerLevel level, E entity, long gameTime, List<ExtendedBehaviour<? super E>> behaviours);

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return List.of();
    }

    @Override
    public void collectMemories(Collection<MemoryModuleType<?>> memories) {
        for (ExtendedBehaviour<? super E> behaviour : behaviours) {
            behaviour.collectMemories(memories);
        }
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        runningBehaviour = pickBehaviour(level, entity, level.m_46467_(), behaviours);
        return runningBehaviour != null;
    }

    @Override
    protected boolean m_6737_(ServerLevel level, E entity, long gameTime) {
        return runningBehaviour != null && runningBehaviour.m_22536_() == Behavior.Status.RUNNING && !stopCondition.test(entity);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void m_6725_(ServerLevel level, E entity, long gameTime) {
        ((ExtendedBehaviour<E>) runningBehaviour).m_22558_(level, entity, gameTime);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void m_6732_(ServerLevel level, E entity, long gameTime) {
        if (runningBehaviour != null && runningBehaviour.m_22536_() == Behavior.Status.RUNNING) {
            ((ExtendedBehaviour<E>) runningBehaviour).m_22562_(level, entity, gameTime);
        }
        runningBehaviour = null;
        super.m_6732_(level, entity, gameTime);
    }
}
