// Stand-in for Minecraft's NearestVisibleLivingEntities: the nearby entities (nearest first) that the owner can see.
package net.minecraft.world.entity.ai.memory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.sensing.Sensor;

public class NearestVisibleLivingEntities {
    private static final NearestVisibleLivingEntities EMPTY = new NearestVisibleLivingEntities();

    private final List<LivingEntity> nearbyEntities;
    private final List<LivingEntity> visible;

    private NearestVisibleLivingEntities() {
        this.nearbyEntities = List.of();
        this.visible = List.of();
    }

    /** Keeps those of the (nearest-first) entities the owner can target and see. */
    public NearestVisibleLivingEntities(LivingEntity owner, List<LivingEntity> entities) {
        this.nearbyEntities = entities;
        this.visible = new ArrayList<>();
        // Every entity is tested once, here in the constructor; vanilla tests each lazily on its
        // first query and caches the answer.
        for (LivingEntity entity : entities) {
            if (Sensor.m_26803_(owner, entity)) {
                visible.add(entity);
            }
        }
    }

    public static NearestVisibleLivingEntities empty() {
        return EMPTY;
    }

    public Optional<LivingEntity> findClosest(Predicate<LivingEntity> predicate) {
        return find(predicate).findFirst();
    }

    public Stream<LivingEntity> find(Predicate<LivingEntity> predicate) {
        return visible.stream().filter(predicate);
    }

    public boolean contains(LivingEntity entity) {
        return visible.contains(entity);
    }

    public boolean contains(Predicate<LivingEntity> predicate) {
        return visible.stream().anyMatch(predicate);
    }

    public List<LivingEntity> nearbyEntities() {
        return nearbyEntities;
    }
}
