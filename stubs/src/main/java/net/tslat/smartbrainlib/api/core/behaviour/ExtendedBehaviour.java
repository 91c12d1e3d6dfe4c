// Stand-in for SmartBrainLib's ExtendedBehaviour: a Behavior set up builder-style. It starts when off cooldown, its memory requirements and start condition hold and its extra start conditions pass; it runs for its run time while it should keep running and no stop condition holds; on stopping it goes on cooldown.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public abstract class ExtendedBehaviour<E extends LivingEntity> extends Behavior<E> {
    protected Predicate<E> startCondition = entity -> true;
    protected Predicate<E> stopCondition = entity -> false;
    protected Consumer<E> taskStartCallback = entity -> {};
    protected Consumer<E> taskStopCallback = entity -> {};
    protected Function<E, Integer> runtimeProvider = entity -> 60;
    protected Function<E, Integer> cooldownProvider = entity -> 0;
    protected long cooldownFinishedAt = 0;

    public ExtendedBehaviour() {
        super(new HashMap<>());
    }

    public ExtendedBehaviour<E> startCondition(Predicate<E> predicate) {
        this.startCondition = predicate;
        return this;
    }

    /** How many ticks a run may last at most (asked at each start). */
    public ExtendedBehaviour<E> runFor(Function<E, Integer> timeProvider) {
        this.runtimeProvider = timeProvider;
        return this;
    }

    /** Runs until it should no longer keep running, however long that takes. */
    public ExtendedBehaviour<E> noTimeout() {
        return runFor(entity -> Integer.MAX_VALUE);
    }

    /** How many ticks after stopping it may not start again (asked at each stop). */
    public ExtendedBehaviour<E> cooldownFor(Function<E, Integer> timeProvider) {
        this.cooldownProvider = timeProvider;
        return this;
    }

    @Override
    public boolean m_22554_(ServerLevel level, E entity, long gameTime) {
        if (cooldownFinishedAt > gameTime || !m_22543_(entity) || !startCondition.test(entity) || !m_6114_(level, entity)) {
            return false;
        }
        begin(level, entity, gameTime, runtimeProvider.apply(entity));
        return true;
    }

    @Override
    public void m_22562_(ServerLevel level, E entity, long gameTime) {
        cooldownFinishedAt = gameTime + cooldownProvider.apply(entity);
        super.m_22562_(level, entity, gameTime);
    }

    @Override
    protected void m_6735_(ServerLevel level, E entity, long gameTime) {
        taskStartCallback.accept(entity);
        start(entity);
    }

    protected void start(E entity) {
    }

    @Override
    protected void m_6725_(ServerLevel level, E entity, long gameTime) {
        tick(entity);
    }

    protected void tick(E entity) {
    }

    @Override
    protected void m_6732_(ServerLevel level, E entity, long gameTime) {
        taskStopCallback.accept(entity);
        stop(entity);
    }

    protected void stop(E entity) {
    }

    @Override
    protected boolean m_6737_(ServerLevel level, E entity, long gameTime) {
        return shouldKeepRunning(entity) && !stopCondition.test(entity);
    }

    protected boolean shouldKeepRunning(E entity) {
        return false;
    }

    @Override
    protected boolean m_22543_(E entity) {
        Brain<?> brain = entity.m_6274_();
        for (Pair<MemoryModuleType<?>, MemoryStatus> requirement : getMemoryRequirements()) {
            if (!brain.checkMemory(requirement.getFirst(), requirement.getSecond())) {
                return false;
            }
        }
        return true;
    }

    /** The memories this behaviour needs, each with the status it must have for a start. */
    protected abstract List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements();

    /** Adds the memories this behaviour (and any it holds) uses, so the brain has slots for them. */
    public void collectMemories(Collection<MemoryModuleType<?>> memories) {
        for (Pair<MemoryModuleType<?>, MemoryStatus> requirement : getMemoryRequirements()) {
            memories.add(requirement.getFirst());
        }
    }
}
