// Stand-in for SmartBrainLib's SmartBrain: a Brain whose sensors run at their own scan rates, that takes any memory it is given, and that switches to the first activity of its owner's priority list whose memory conditions hold (fight while there is an attack target), stopping the behaviours of the activity it leaves.
package net.tslat.smartbrainlib.api.core;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.ai.memory.ExpirableValue;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.schedule.Activity;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

public class SmartBrain<E extends LivingEntity & SmartBrainOwner<E>> extends Brain<E> {
    private final List<ExtendedSensor<E>> sensors;

    public SmartBrain(List<MemoryModuleType<?>> memories, List<ExtendedSensor<E>> sensors, List<BrainActivityGroup<E>> taskList) {
        super(memories, List.of());
        this.sensors = sensors;
        for (ExtendedSensor<E> sensor : sensors) {
            for (MemoryModuleType<?> memory : sensor.memoriesUsed()) {
                registerMemory(memory);
            }
        }
        for (BrainActivityGroup<E> group : taskList) {
            addActivityAndRemoveMemoriesWhenStopped(group.getActivity(), group.pairBehaviourPriorities(),
                    group.getActivityStartMemoryConditions(), group.getWipedMemoriesOnFinish());
        }
    }

    @Override
    public void tick(ServerLevel level, E entity) {
        forgetOutdatedMemories();
        tickSensors(level, entity);
        findAndSetActiveActivity(level, entity);
        startEachNonRunningBehavior(level, entity);
        tickEachRunningBehavior(level, entity);
    }

    @Override
    protected void tickSensors(ServerLevel level, E entity) {
        for (ExtendedSensor<E> sensor : sensors) {
            sensor.m_26806_(level, entity);
        }
    }

    /** Picks the owner's first valid activity; running behaviours of activities that stop are stopped. */
    @SuppressWarnings("unchecked")
    protected void findAndSetActiveActivity(ServerLevel level, E entity) {
        Set<Activity> before = new LinkedHashSet<>(getActiveActivities());
        setActiveActivityToFirstValid(entity.getActivityPriorities());
        before.removeAll(getActiveActivities());
        long gameTime = level.m_46467_();
        for (Activity stopped : before) {
            for (BehaviorControl<? super E> behaviour : getBehaviors(stopped)) {
                if (behaviour.m_22536_() == Behavior.Status.RUNNING) {
                    ((BehaviorControl<E>) behaviour).m_22562_(level, entity, gameTime);
                }
            }
        }
    }

    /** The sensors of this brain, in their scan order. */
    public List<ExtendedSensor<E>> getSensors() {
        return sensors;
    }

    @Override
    protected <U> void setMemoryInternal(MemoryModuleType<U> type, Optional<? extends ExpirableValue<?>> value) {
        registerMemory(type);
        super.setMemoryInternal(type, value);
    }
}
