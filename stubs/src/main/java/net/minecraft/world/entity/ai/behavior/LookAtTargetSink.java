// Stand-in for Minecraft's LookAtTargetSink: turns a mob's look control toward its LOOK_TARGET while it stays visible.
package net.minecraft.world.entity.ai.behavior;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.phys.Vec3;

public class LookAtTargetSink extends Behavior<Mob> {
    public LookAtTargetSink(int minDuration, int maxDuration) {
        super(Map.of(MemoryModuleType.f_26371_, MemoryStatus.VALUE_PRESENT), minDuration, maxDuration);
    }

    @Override
    protected boolean m_6737_(ServerLevel level, Mob mob, long gameTime) {
        return mob.m_6274_().getMemory(MemoryModuleType.f_26371_).filter(tracker -> tracker.m_6826_(mob)).isPresent();
    }

    @Override
    protected void m_6732_(ServerLevel level, Mob mob, long gameTime) {
        mob.m_6274_().eraseMemory(MemoryModuleType.f_26371_);
    }

    @Override
    protected void m_6725_(ServerLevel level, Mob mob, long gameTime) {
        mob.m_6274_().getMemory(MemoryModuleType.f_26371_).ifPresent(tracker -> {
            Vec3 pos = tracker.m_7024_();
            mob.m_21563_().m_24946_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        });
    }
}
