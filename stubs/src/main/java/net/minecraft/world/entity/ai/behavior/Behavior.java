// Stand-in for Minecraft's Behavior: starts when its memory conditions and extra conditions hold, ticks while it may still run and has time left (a random run time between its min and max duration), then stops.
package net.minecraft.world.entity.ai.behavior;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public abstract class Behavior<E extends LivingEntity> implements BehaviorControl<E> {
    public static final int DEFAULT_DURATION = 60;

    protected final Map<MemoryModuleType<?>, MemoryStatus> f_22523_;
    private Status status = Status.STOPPED;
    private long endTimestamp;
    private final int minDuration;
    private final int maxDuration;

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition) {
        this(entryCondition, DEFAULT_DURATION);
    }

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition, int duration) {
        this(entryCondition, duration, duration);
    }

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition, int minDuration, int maxDuration) {
        this.f_22523_ = entryCondition;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    @Override
    public Status m_22536_() {
        return status;
    }

    @Override
    public boolean m_22554_(ServerLevel level, E entity, long gameTime) {
        if (m_22543_(entity) && m_6114_(level, entity)) {
            // Minecraft draws this length from the level's random source on every start, even when
            // both durations are equal; this stub draws from entity.m_217043_() instead, and only
            // when the maximum exceeds the minimum, so the random sequence and the run lengths
            // tied to a seed can differ.
            int duration = minDuration + (maxDuration > minDuration ? entity.m_217043_().m_188503_(maxDuration + 1 - minDuration) : 0);
            begin(level, entity, gameTime, duration);
            return true;
        }
        return false;
    }

    /** Marks the behaviour running for the given number of ticks and starts it. */
    protected final void begin(ServerLevel level, E entity, long gameTime, long duration) {
        status = Status.RUNNING;
        endTimestamp = gameTime + duration;
        m_6735_(level, entity, gameTime);
    }

    @Override
    public void m_22558_(ServerLevel level, E entity, long gameTime) {
        if (!m_7773_(gameTime) && m_6737_(level, entity, gameTime)) {
            m_6725_(level, entity, gameTime);
        } else {
            m_22562_(level, entity, gameTime);
        }
    }

    @Override
    public void m_22562_(ServerLevel level, E entity, long gameTime) {
        status = Status.STOPPED;
        m_6732_(level, entity, gameTime);
    }

    protected void m_6735_(ServerLevel level, E entity, long gameTime) {
    }

    protected void m_6725_(ServerLevel level, E entity, long gameTime) {
    }

    protected void m_6732_(ServerLevel level, E entity, long gameTime) {
    }

    protected boolean m_6737_(ServerLevel level, E entity, long gameTime) {
        return false;
    }

    protected boolean m_7773_(long gameTime) {
        return gameTime > endTimestamp;
    }

    protected boolean m_6114_(ServerLevel level, E entity) {
        return true;
    }

    @Override
    public String m_22566_() {
        return getClass().getSimpleName();
    }

    /** Every entry condition holds in the entity's brain. */
    protected boolean m_22543_(E entity) {
        Brain<?> brain = entity.m_6274_();
        for (Map.Entry<MemoryModuleType<?>, MemoryStatus> entry : f_22523_.entrySet()) {
            if (!brain.checkMemory(entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    public enum Status {
        STOPPED,
        RUNNING
    }
}
