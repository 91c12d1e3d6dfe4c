/*
 * Runs a delayed brain behaviour that spits an acid projectile at the mob's target. start freezes
 * the mob, sets spit casting on a SpitterZombieEntity, plays a windup sound and triggers the spit
 * animation, and tick keeps the mob frozen. After the delay handed to DelayedBehaviour,
 * doDelayedAction aims and spawns one AcidProjectileEntity, and stop clears the casting flag
 * again. The behaviour may only run while both memories in MEMORY_REQUIREMENTS hold a value.
 */
package org.bridatro.feralzombie.common.ai.behavior;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.tslat.smartbrainlib.api.core.behaviour.DelayedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.bridatro.feralzombie.common.entity.SpitterZombieEntity;
import org.bridatro.feralzombie.common.entity.projectile.AcidProjectileEntity;

import software.bernie.geckolib.animatable.GeoEntity;

public class SpitAcid<E extends Mob> extends DelayedBehaviour<E> {
    /**
     * Both listed memories must hold a value before the behaviour may start, and every instance
     * shares this one list.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.VALUE_PRESENT)
    );

    /**
     * Passed to triggerAnim on the spit_controller, and only used when the mob is a GeoEntity.
     */
    protected final String animationName;

    public SpitAcid(String animationName, int delayTicks) {
        super(delayTicks);
        this.animationName = animationName;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected void start(E entity) {
        super.start(entity);
        setSpitCastingState(entity, true);
        resetAttackAnimationSpeed(entity);
        holdPosition(entity);

        // Start windup sound
        entity.m_5496_(SoundEvents.f_11705_, 0.55F, 0.9F);
        
        // Trigger the spit animation
        if (entity instanceof GeoEntity geoEntity) {
            // A mob that is not a GeoEntity still gets the sound and the freeze, but no animation.
            geoEntity.triggerAnim("spit_controller", animationName);
        }
    }

    @Override
    protected void tick(E entity) {
        // Called on each tick of the behaviour so the mob cannot drift during the windup.
        holdPosition(entity);
    }

    @Override
    protected void stop(E entity) {
        super.stop(entity);
        // Clears the casting flag that start set.
        setSpitCastingState(entity, false);
    }

    @Override
    protected void doDelayedAction(E entity) {
        holdPosition(entity);
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        // The hand swing comes before the null check, so a mob whose target is gone still swings
        // but fires nothing.
        entity.m_6674_(InteractionHand.MAIN_HAND);

        if (target == null)
            return;

        AcidProjectileEntity projectile = new AcidProjectileEntity(entity.m_9236_(), entity);
        // Spawns at the mob's x and z, 0.1 below its m_20188_ height.
        projectile.m_6034_(entity.m_20185_(), entity.m_20188_() - 0.1D, entity.m_20189_());

        double dX = target.m_20185_() - entity.m_20185_();
        double dZ = target.m_20189_() - entity.m_20189_();
        double distance = Math.sqrt(dX * dX + dZ * dZ);
        // Aims at the target's vertical middle (bounding box f_82289_ plus half of m_20206_),
        // measured from the projectile's own height, then raises the aim by one block per 20
        // blocks of horizontal distance. A target 10 blocks away adds 0.5 to dY.
        double dY = (target.m_20191_().f_82289_ + target.m_20206_() / 2.0F) - projectile.m_20186_();
        dY += distance / 20.0D;

        float velocity = 1.2F;
        float inaccuracy = 0.75F;
        // dX, dY and dZ form the direction, and 1.2 and 0.75 go in as velocity and inaccuracy.
        projectile.m_6686_(dX, dY, dZ, velocity, inaccuracy);
        entity.m_9236_().m_7967_(projectile);
        entity.m_5496_(SoundEvents.f_12098_, 0.9F, 0.95F);
    }

    /**
     * Used by start, tick and doDelayedAction. It calls m_26573_ on the m_21573_ navigation,
     * clears the f_26370_ memory, sets the velocity to zero with m_20334_ and passes 0 to m_7910_.
     */
    private void holdPosition(E entity) {
        entity.m_21573_().m_26573_();
        BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        entity.m_20334_(0.0D, 0.0D, 0.0D);
        entity.m_7910_(0.0F);
    }

    /**
     * Both helpers do nothing for a mob that is not a SpitterZombieEntity, so the behaviour can
     * run on any Mob.
     */
    private void setSpitCastingState(E entity, boolean casting) {
        if (entity instanceof SpitterZombieEntity spitter) {
            spitter.setSpitCasting(casting);
        }
    }

    private void resetAttackAnimationSpeed(E entity) {
        if (entity instanceof SpitterZombieEntity spitter) {
            spitter.resetAttackAnimationSpeed();
        }
    }
}
