// Stand-in for SmartBrainLib's LookAtTarget: turns the mob's look control toward its LOOK_TARGET while that stays visible.
package net.tslat.smartbrainlib.api.core.behaviour.custom.look;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class LookAtTarget<E extends Mob> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = List.of(
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.VALUE_PRESENT));

    public LookAtTarget() {
        runFor(entity -> entity.m_217043_().m_216339_(45, 90));
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        PositionTracker tracker = BrainUtils.getMemory(entity, MemoryModuleType.f_26371_);
        return tracker != null && tracker.m_6826_(entity);
    }

    @Override
    protected void tick(E entity) {
        PositionTracker tracker = BrainUtils.getMemory(entity, MemoryModuleType.f_26371_);
        if (tracker != null) {
            Vec3 pos = tracker.m_7024_();
            entity.m_21563_().m_24946_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        }
    }

    @Override
    protected void stop(E entity) {
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26371_);
    }
}
