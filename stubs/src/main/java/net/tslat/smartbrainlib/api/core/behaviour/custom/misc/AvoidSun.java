// Stand-in for SmartBrainLib's AvoidSun: by day, an unhelmeted mob under open sky has its ground navigation avoid the sun.
package net.tslat.smartbrainlib.api.core.behaviour.custom.misc;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class AvoidSun<E extends PathfinderMob> extends ExtendedBehaviour<E> {
    public AvoidSun() {
        noTimeout();
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return List.of();
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        return inSun(entity);
    }

    static boolean inSun(PathfinderMob entity) {
        return entity.m_9236_().m_46461_() && entity.m_6844_(EquipmentSlot.HEAD).m_41619_() && entity.m_9236_().m_45527_(entity.m_20183_());
    }

    @Override
    protected void start(E entity) {
        if (entity.m_21573_() instanceof GroundPathNavigation navigation) {
            navigation.m_26490_(true);
        }
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return inSun(entity);
    }

    @Override
    protected void stop(E entity) {
        if (entity.m_21573_() instanceof GroundPathNavigation navigation) {
            navigation.m_26490_(false);
        }
    }
}
