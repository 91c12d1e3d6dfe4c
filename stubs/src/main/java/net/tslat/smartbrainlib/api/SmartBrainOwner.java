// Stand-in for SmartBrainLib's SmartBrainOwner: an entity whose brain is built from the sensors and activity groups it lists.
package net.tslat.smartbrainlib.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.schedule.Activity;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.SmartBrain;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

public interface SmartBrainOwner<T extends LivingEntity & SmartBrainOwner<T>> {
    List<? extends ExtendedSensor<? extends T>> getSensors();

    /** Behaviours that run whatever the activity. */
    default BrainActivityGroup<? extends T> getCoreTasks() {
        return BrainActivityGroup.empty();
    }

    /** Behaviours of the default activity. */
    default BrainActivityGroup<? extends T> getIdleTasks() {
        return BrainActivityGroup.empty();
    }

    /** Behaviours of the fight activity, active while the brain has an attack target. */
    default BrainActivityGroup<? extends T> getFightTasks() {
        return BrainActivityGroup.empty();
    }

    default Map<Activity, BrainActivityGroup<? extends T>> getAdditionalTasks() {
        return Map.of();
    }

    default Set<Activity> getAlwaysRunningActivities() {
        return Set.of(Activity.CORE);
    }

    default Activity getDefaultActivity() {
        return Activity.IDLE;
    }

    /** Non-core activities from the most wanted down: the first whose memory conditions hold is active. */
    default List<Activity> getActivityPriorities() {
        return List.of(Activity.FIGHT, Activity.IDLE);
    }

    default void handleAdditionalBrainSetup(SmartBrain<? extends T> brain) {
    }

    /** Runs one tick of the entity's brain; the entity calls it from its server AI step (customServerAiStep). */
    @SuppressWarnings("unchecked")
    default void tickBrain(T entity) {
        if (entity.m_9236_() instanceof ServerLevel level && entity.m_6274_() instanceof SmartBrain<?> brain) {
            ((SmartBrain<T>) brain).tick(level, entity);
        }
    }
}
