/*
 * Keeps the zombie dog's f_26372_ memory in step with its hunting target, clearing it whenever the
 * dog is retreating, has no HUNTING_TARGET_UUID, cannot find the entity, or finds an entity that
 * fails isTargetVulnerable while FORCE_ATTACK is absent. Every path through m_5578_ either sets or
 * clears that memory, so a target from an earlier scan is never left in place.
 */
package org.bridatro.feralzombie.common.ai.sensor;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.Feralzombie;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;
import org.bridatro.feralzombie.common.register.FeralMemoryTypes;
import org.bridatro.feralzombie.common.register.FeralSensors;

/**
 * Resolves {@link FeralMemoryTypes#HUNTING_TARGET_UUID} to a nearby entity and
 * stores it in {@link MemoryModuleType#f_26372_}.
 */
public class ScentTargetSensor extends ExtendedSensor<ZombieDogEntity> {

    private static final List<MemoryModuleType<?>> MEMORIES = ObjectArrayList.of(
            MemoryModuleType.f_26372_
    );

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        return MEMORIES;
    }

    @Override
    public SensorType<? extends ExtendedSensor<?>> type() {
        return FeralSensors.SCENT_TARGET.get();
    }

    @Override
    protected void m_5578_(ServerLevel level, ZombieDogEntity entity) {
        // Retreating overrides everything else: the target is dropped before the UUID or
        // FORCE_ATTACK memories are read.
        if (BrainUtils.hasMemory(entity, FeralMemoryTypes.IS_RETREATING.get())) {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
            return;
        }

        // Read first so it can bypass the vulnerability check below; only whether the memory is
        // present matters, not its value.
        boolean forceAttack = BrainUtils.hasMemory(entity, FeralMemoryTypes.FORCE_ATTACK.get());

        UUID targetId = BrainUtils.getMemory(entity, FeralMemoryTypes.HUNTING_TARGET_UUID.get());
        if (targetId == null) {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
            Feralzombie.LOGGER.debug("[ScentTargetSensor] {} has no HUNTING_TARGET_UUID", entity.m_20148_());
            return;
        }

        // Find the entity in the loaded world within 128 blocks
        LivingEntity found = level.m_45976_(LivingEntity.class, entity.m_20191_().m_82400_(128))
                .stream()
                .filter(l -> l.m_20148_().equals(targetId))
                .findFirst()
                .orElse(null);

        // found is the first living entity in the expanded box whose UUID equals targetId, so a
        // target outside the box counts the same as one that does not exist.
        if (found != null) {
            // Skip targets that aren't vulnerable, unless FORCE_ATTACK is set.
            if (!forceAttack && !entity.isTargetVulnerable(found)) {
                BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
                return;
            }
            BrainUtils.setMemory(entity, MemoryModuleType.f_26372_, found);
            Feralzombie.LOGGER.debug("[ScentTargetSensor] {} set ATTACK_TARGET to {}", entity.m_20148_(), found.m_20148_());
        } else {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26372_);
            Feralzombie.LOGGER.debug("[ScentTargetSensor] {} could not find target {} nearby", entity.m_20148_(), targetId);
        }
    }
}
