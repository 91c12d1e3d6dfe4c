// Stand-in for SmartBrainLib's BrainActivityGroup: the behaviours of one activity, their starting priority, and the memories the activity needs to be active and wipes when it stops.
package net.tslat.smartbrainlib.api.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.schedule.Activity;
import net.tslat.smartbrainlib.api.SmartBrainOwner;

public class BrainActivityGroup<T extends LivingEntity & SmartBrainOwner<T>> {
    private final Activity activity;
    private int priorityStart = 0;
    private final List<Behavior<? super T>> behaviours = new ArrayList<>();
    private final Set<Pair<MemoryModuleType<?>, MemoryStatus>> activityStartMemoryConditions = new LinkedHashSet<>();
    private final Set<MemoryModuleType<?>> wipedMemoriesOnFinish = new LinkedHashSet<>();

    public BrainActivityGroup(Activity activity) {
        this.activity = activity;
    }

    public BrainActivityGroup<T> priority(int priorityStart) {
        this.priorityStart = priorityStart;
        return this;
    }

    @SafeVarargs
    public final BrainActivityGroup<T> behaviours(Behavior<? super T>... behaviours) {
        this.behaviours.addAll(List.of(behaviours));
        return this;
    }

    public BrainActivityGroup<T> onlyStartWithMemoryStatus(MemoryModuleType<?> memory, MemoryStatus status) {
        this.activityStartMemoryConditions.add(Pair.of(memory, status));
        return this;
    }

    public BrainActivityGroup<T> wipeMemoriesWhenFinished(MemoryModuleType<?>... memories) {
        this.wipedMemoriesOnFinish.addAll(List.of(memories));
        return this;
    }

    /** The activity is active only while these memories are present, and wipes them when it stops. */
    public BrainActivityGroup<T> requireAndWipeMemoriesOnUse(MemoryModuleType<?>... memories) {
        for (MemoryModuleType<?> memory : memories) {
            onlyStartWithMemoryStatus(memory, MemoryStatus.VALUE_PRESENT);
        }
        return wipeMemoriesWhenFinished(memories);
    }

    public Activity getActivity() {
        return activity;
    }

    public List<Behavior<? super T>> getBehaviours() {
        return behaviours;
    }

    public Set<Pair<MemoryModuleType<?>, MemoryStatus>> getActivityStartMemoryConditions() {
        return activityStartMemoryConditions;
    }

    public Set<MemoryModuleType<?>> getWipedMemoriesOnFinish() {
        return wipedMemoriesOnFinish;
    }

    /** Each behaviour with its priority: the start priority plus its place in the list. */
    public List<Pair<Integer, Behavior<? super T>>> pairBehaviourPriorities() {
        List<Pair<Integer, Behavior<? super T>>> pairs = new ArrayList<>();
        int priority = priorityStart;
        for (Behavior<? super T> behaviour : behaviours) {
            pairs.add(Pair.of(priority++, behaviour));
        }
        return pairs;
    }

    public static <T extends LivingEntity & SmartBrainOwner<T>> BrainActivityGroup<T> empty() {
        return new BrainActivityGroup<>(Activity.REST);
    }

    @SafeVarargs
    public static <T extends LivingEntity & SmartBrainOwner<T>> BrainActivityGroup<T> coreTasks(Behavior<? super T>... behaviours) {
        return new BrainActivityGroup<T>(Activity.CORE).priority(0).behaviours(behaviours);
    }

    @SafeVarargs
    public static <T extends LivingEntity & SmartBrainOwner<T>> BrainActivityGroup<T> idleTasks(Behavior<? super T>... behaviours) {
        return new BrainActivityGroup<T>(Activity.IDLE).priority(10).behaviours(behaviours);
    }

    @SafeVarargs
    public static <T extends LivingEntity & SmartBrainOwner<T>> BrainActivityGroup<T> fightTasks(Behavior<? super T>... behaviours) {
        return new BrainActivityGroup<T>(Activity.FIGHT).priority(10).behaviours(behaviours)
                .requireAndWipeMemoriesOnUse(MemoryModuleType.f_26372_);
    }
}
