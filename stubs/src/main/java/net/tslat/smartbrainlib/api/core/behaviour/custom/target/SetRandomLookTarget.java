// Stand-in for SmartBrainLib's SetRandomLookTarget: now and then (2% of ticks by default) looks at a random point around it.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class SetRandomLookTarget<E extends Mob> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = List.of(
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.VALUE_ABSENT));

    protected float lookChance = 0.02F;

    public SetRandomLookTarget<E> lookChance(float chance) {
        this.lookChance = chance;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        return entity.m_217043_().m_188501_() < lookChance;
    }

    @Override
    protected void start(E entity) {
        // In this stub the look point is always two blocks out horizontally at eye height, at a
        // random angle.
        double angle = entity.m_217043_().m_188500_() * Math.PI * 2;
        Vec3 eyes = entity.m_146892_();
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_,
                new BlockPosTracker(eyes.m_82520_(Math.cos(angle) * 2, 0, Math.sin(angle) * 2)));
    }
}
