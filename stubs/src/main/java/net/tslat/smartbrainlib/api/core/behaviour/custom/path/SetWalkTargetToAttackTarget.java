// Stand-in for SmartBrainLib's SetWalkTargetToAttackTarget: looks at the attack target and walks to it, or stops walking when it is seen and in melee reach.
package net.tslat.smartbrainlib.api.core.behaviour.custom.path;

import java.util.List;
import java.util.function.BiFunction;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class SetWalkTargetToAttackTarget<E extends Mob> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = List.of(
            Pair.of(MemoryModuleType.f_26372_, MemoryStatus.VALUE_PRESENT),
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED));

    protected BiFunction<E, LivingEntity, Float> speedMod = (owner, target) -> 1.0F;
    protected BiFunction<E, LivingEntity, Integer> closeEnoughWhen = (owner, target) -> 0;

    public SetWalkTargetToAttackTarget<E> speedMod(BiFunction<E, LivingEntity, Float> speedModifier) {
        this.speedMod = speedModifier;
        return this;
    }

    public SetWalkTargetToAttackTarget<E> closeEnoughDist(BiFunction<E, LivingEntity, Integer> closeEnoughMod) {
        this.closeEnoughWhen = closeEnoughMod;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected void start(E entity) {
        LivingEntity target = BrainUtils.getTargetOfEntity(entity);
        if (target == null) {
            return;
        }
        if (BrainUtils.canSee(entity, target) && entity.m_217066_(target)) {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        } else {
            BrainUtils.setMemory(entity, MemoryModuleType.f_26370_,
                    new WalkTarget(new EntityTracker(target, false), speedMod.apply(entity, target), closeEnoughWhen.apply(entity, target)));
        }
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new EntityTracker(target, true));
    }
}
