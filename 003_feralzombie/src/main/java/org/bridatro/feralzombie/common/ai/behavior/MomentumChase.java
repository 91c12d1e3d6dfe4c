/*
 * Chase behaviour that steers the mob's move control toward a point ahead of the target whenever
 * the navigator reports m_26577_, has no path, or reports m_26571_. The start check and
 * shouldKeepRunning apply the same gates (m_20096_, a target passing m_6084_, the distance band,
 * m_142582_), and start and tick both call tickChase, so each tick re-aims at a fresh lead point.
 * runFor caps each run at 20 ticks.
 */
package org.bridatro.feralzombie.common.ai.behavior;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

/**
 * Chase behavior with target lead.
 * While the navigator is idle, steers the mob's move control toward a point ahead of the target's movement.
 */
public class MomentumChase<E extends Mob> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
        Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT)
    );

    /**
     * Passed as the speed argument to the move-control call.
     */
    private float speedModifier = 1.1F;
    /**
     * Squared distance band, 2 to 12 blocks by default; both ends are inclusive.
     */
    private double minDistanceSqr = 2.0D * 2.0D;
    private double maxDistanceSqr = 12.0D * 12.0D;
    /**
     * Ticks of target motion to extrapolate; leadTicks() raises negative input to 0.
     */
    private int leadTicks = 4;

    public MomentumChase() {
        // Each run ends after 20 ticks and must pass the start check again to resume.
        runFor(e -> 20);
    }

    public MomentumChase<E> speedMod(float speedMod) {
        this.speedModifier = speedMod;
        return this;
    }

    public MomentumChase<E> range(double minDistance, double maxDistance) {
        this.minDistanceSqr = minDistance * minDistance;
        this.maxDistanceSqr = maxDistance * maxDistance;
        return this;
    }

    public MomentumChase<E> leadTicks(int ticks) {
        this.leadTicks = Math.max(0, ticks);
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        if (!entity.m_20096_()) {
            return false;
        }
        
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        if (target == null || !target.m_6084_()) {
            return false;
        }
        
        double distSqr = entity.m_20280_(target);
        if (distSqr < this.minDistanceSqr || distSqr > this.maxDistanceSqr) {
            return false;
        }
        if (!entity.m_142582_(target)) {
            return false;
        }
        
        PathNavigation navigation = entity.m_21573_();
        // Same navigator test as shouldKeepRunning, so the chase ends on the first tick none of
        // these hold.
        return navigation.m_26577_() || navigation.m_26570_() == null || navigation.m_26571_();
    }

    @Override
    protected void start(E entity) {
        this.tickChase(entity);
    }

    @Override
    protected void tick(E entity) {
        this.tickChase(entity);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        if (!entity.m_20096_()) {
            return false;
        }
        
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        // Any failed check here ends the run before the 20 ticks from runFor are up.
        if (target == null || !target.m_6084_() || !entity.m_142582_(target)) {
            return false;
        }
        
        double distSqr = entity.m_20280_(target);
        if (distSqr < this.minDistanceSqr || distSqr > this.maxDistanceSqr) {
            return false;
        }
        
        PathNavigation navigation = entity.m_21573_();
        return navigation.m_26577_() || navigation.m_26570_() == null || navigation.m_26571_();
    }

    private void tickChase(E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        if (target == null) {
            return;
        }
        
        // Calculate predictive destination based on target's momentum
        Vec3 targetMovement = target.m_20184_();
        // Only horizontal motion is scaled; e.g. a target moving 0.2 per tick along x with the
        // default 4 ticks gives an aim point 0.8 blocks ahead.
        Vec3 lead = new Vec3(targetMovement.f_82479_, 0.0D, targetMovement.f_82481_).m_82490_(this.leadTicks);
        // The target's own height is used, so vertical motion is not led.
        Vec3 wanted = target.m_20182_().m_82549_(lead);
        
        // Use move control for smooth pursuit
        MoveControl moveControl = entity.m_21566_();
        moveControl.m_6849_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_, this.speedModifier);
        
        // Smoothly look at target
        entity.m_21563_().m_24950_(target.m_20185_(), target.m_20188_(), target.m_20189_(), 30.0f, 30.0f);
    }
}
