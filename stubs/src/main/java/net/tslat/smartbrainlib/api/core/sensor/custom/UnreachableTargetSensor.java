// Stand-in for SmartBrainLib's UnreachableTargetSensor: remembers (TARGET_UNREACHABLE) when the attack target is out of melee reach and the mob can't get to it: its navigation is stuck, or it is pressed against a wall under a target that towers more than two blocks over it.
package net.tslat.smartbrainlib.api.core.sensor.custom;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.sensing.SensorType;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;
import net.tslat.smartbrainlib.registry.SBLMemoryTypes;
import net.tslat.smartbrainlib.registry.SBLSensors;
import net.tslat.smartbrainlib.util.BrainUtils;

public class UnreachableTargetSensor<E extends LivingEntity> extends ExtendedSensor<E> {
    public UnreachableTargetSensor() {
        setScanRate(entity -> 1);
    }

    @Override
    public List<MemoryModuleType<?>> memoriesUsed() {
        return List.of(MemoryModuleType.f_26372_, SBLMemoryTypes.TARGET_UNREACHABLE.get());
    }

    @Override
    public SensorType<? extends ExtendedSensor<?>> type() {
        return SBLSensors.UNREACHABLE_TARGET.get();
    }

    @Override
    protected void m_5578_(ServerLevel level, E entity) {
        LivingEntity target = BrainUtils.getMemory(entity, MemoryModuleType.f_26372_);
        if (target != null && isUnreachable(entity, target)) {
            BrainUtils.setMemory(entity, SBLMemoryTypes.TARGET_UNREACHABLE.get(), true);
        } else {
            BrainUtils.clearMemory(entity, SBLMemoryTypes.TARGET_UNREACHABLE.get());
        }
    }

    protected boolean isUnreachable(E entity, LivingEntity target) {
        if (!(entity instanceof Mob mob) || mob.m_217066_(target)) {
            return false;
        }
        boolean towering = target.m_20186_() - entity.m_20186_() > 2.0D && entity.f_19862_;
        return mob.m_21573_().m_26577_() || towering;
    }
}
