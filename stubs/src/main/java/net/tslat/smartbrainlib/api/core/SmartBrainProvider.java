// Stand-in for SmartBrainLib's SmartBrainProvider: builds a SmartBrain from its owner's sensors and activity groups.
package net.tslat.smartbrainlib.api.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.schedule.Activity;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

public class SmartBrainProvider<E extends LivingEntity & SmartBrainOwner<E>> extends Brain.Provider<E> {
    private final E owner;

    public SmartBrainProvider(E owner) {
        super(List.of(), List.of());
        this.owner = owner;
    }

    /**
     * This stub takes no saved brain data. SmartBrainLib's makeBrain receives the entity's
     * serialized brain as a Dynamic, but here every brain starts with no stored memory values.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Brain<E> makeBrain() {
        List<ExtendedSensor<E>> sensors = new ArrayList<>();
        for (ExtendedSensor<? extends E> sensor : owner.getSensors()) {
            sensors.add((ExtendedSensor<E>) sensor);
        }
        List<BrainActivityGroup<E>> groups = new ArrayList<>();
        addGroup(groups, owner.getCoreTasks());
        addGroup(groups, owner.getIdleTasks());
        addGroup(groups, owner.getFightTasks());
        for (Map.Entry<Activity, BrainActivityGroup<? extends E>> entry : owner.getAdditionalTasks().entrySet()) {
            addGroup(groups, entry.getValue());
        }

        Set<MemoryModuleType<?>> memories = new LinkedHashSet<>();
        for (ExtendedSensor<E> sensor : sensors) {
            memories.addAll(sensor.memoriesUsed());
        }
        for (BrainActivityGroup<E> group : groups) {
            for (Behavior<? super E> behaviour : group.getBehaviours()) {
                if (behaviour instanceof ExtendedBehaviour<?> extended) {
                    extended.collectMemories(memories);
                }
            }
        }

        SmartBrain<E> brain = new SmartBrain<>(new ArrayList<>(memories), sensors, groups);
        brain.setCoreActivities(owner.getAlwaysRunningActivities());
        brain.setDefaultActivity(owner.getDefaultActivity());
        brain.useDefaultActivity();
        owner.handleAdditionalBrainSetup(brain);
        return brain;
    }

    @SuppressWarnings("unchecked")
    private static <E extends LivingEntity & SmartBrainOwner<E>> void addGroup(List<BrainActivityGroup<E>> groups, BrainActivityGroup<? extends E> group) {
        if (group != null && !group.getBehaviours().isEmpty()) {
            groups.add((BrainActivityGroup<E>) group);
        }
    }
}
