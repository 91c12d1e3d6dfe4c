// Stand-in for SmartBrainLib's EscapeSun: a mob burning under open sky by day walks to a nearby spot out of the sky.
package net.tslat.smartbrainlib.api.core.behaviour.custom.move;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class EscapeSun<E extends PathfinderMob> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = List.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.VALUE_ABSENT));

    protected float speedModifier = 1.0F;
    private BlockPos hidePos = null;

    public EscapeSun<E> speedModifier(float speedModifier) {
        this.speedModifier = speedModifier;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        if (!level.m_46461_() || !entity.m_6060_() || !entity.m_6844_(EquipmentSlot.HEAD).m_41619_() || !level.m_45527_(entity.m_20183_())) {
            return false;
        }
        hidePos = findShade(level, entity);
        return hidePos != null;
    }

    /** Up to ten random spots within 10 blocks across and 3 up or down: the first with room to stand that the sky can't see. */
    private static BlockPos findShade(ServerLevel level, PathfinderMob entity) {
        RandomSource random = entity.m_217043_();
        BlockPos origin = entity.m_20183_();
        for (int i = 0; i < 10; i++) {
            BlockPos pos = origin.m_7918_(random.m_188503_(20) - 10, random.m_188503_(6) - 3, random.m_188503_(20) - 10);
            boolean room = level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_() && !level.m_8055_(pos.m_7495_()).m_60795_();
            if (room && !level.m_45527_(pos)) {
                return pos;
            }
        }
        return null;
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, new WalkTarget(hidePos, speedModifier, 0));
    }
}
