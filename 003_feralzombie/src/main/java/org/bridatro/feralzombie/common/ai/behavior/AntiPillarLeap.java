/*
 * Makes a grounded mob hop up and toward its target when the target stands well above it and
 * walking cannot reach it. The start check sees that the target is more than two blocks higher,
 * that pathing has finished or has no path, and that the target is in sight. Start then sets a
 * velocity once and plays the sound and dust effects.
 */
package org.bridatro.feralzombie.common.ai.behavior;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.common.entity.DepthZombieEntity;
import org.bridatro.feralzombie.common.util.FeralUtils;

public class AntiPillarLeap<E extends Mob> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT)
    );

    /**
     * Upward speed added on top of the forward part. Both fields are protected, so subclasses can
     * tune them.
     */
    protected float leapHeight = 0.5f;
    protected float leapForward = 0.2f;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        // Height difference is measured from feet to feet, so the target must be more than 2.0
        // blocks higher.
        boolean highTarget = target.m_20186_() - entity.m_20186_() > 2.0;
        // Counts as stuck when navigation is finished or has no path at all. That is the state a
        // mob is left in when its target is up on a pillar it cannot path to.
        boolean stuck = entity.m_21573_().m_26577_() || entity.m_21573_().m_26570_() == null;
        return entity.m_20096_() && highTarget && stuck && entity.m_142582_(target);
    }

    @Override
    protected void start(E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        Vec3 dir = entity.m_20182_().m_82505_(target.m_20182_()).m_82541_();
        // Dir is a full 3D unit vector, so part of leapForward goes upward. Example: a target 4
        // east and 3 up gives dir (0.8, 0.6, 0), times 0.2 is (0.16, 0.12, 0), plus 0.5 up is
        // (0.16, 0.62, 0).
        Vec3 velocity = dir.m_82541_().m_82490_(leapForward).m_82520_(0, leapHeight, 0);
        entity.m_20256_(velocity);
        // Marks the changed velocity so that it is synced and takes effect.
        entity.f_19812_ = true;
        if (entity.m_9236_() instanceof ServerLevel serverLevel) {
            // Play attack/leap sound first
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12354_,
                    entity.m_5720_(), 0.6f, 0.65f);
            // If this is a DepthZombie, play its special melee swing sound as the leap version
            if (entity instanceof DepthZombieEntity depth) {
                depth.playMeleeAttackSound();
            }
            // Spawn dust burst at feet
            FeralUtils.spawnFootBlockDustBurst(serverLevel, entity, 16, 0.35, 0.12);
        }
    }
}
