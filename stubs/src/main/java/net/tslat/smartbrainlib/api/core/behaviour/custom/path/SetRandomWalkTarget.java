// Stand-in for SmartBrainLib's SetRandomWalkTarget: picks a random spot around the mob (10 blocks across, 7 up or down, at its own height when the level is flat) and makes it the WALK_TARGET.
package net.tslat.smartbrainlib.api.core.behaviour.custom.path;

import java.util.List;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.phys.Vec3;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.object.SquareRadius;
import net.tslat.smartbrainlib.util.BrainUtils;

public class SetRandomWalkTarget<E extends PathfinderMob> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = List.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.VALUE_ABSENT));

    protected SquareRadius radius = new SquareRadius(10, 7);
    protected float speedModifier = 1.0F;
    protected Predicate<Vec3> positionPredicate = pos -> true;

    public SetRandomWalkTarget<E> setRadius(double radius) {
        return setRadius(radius, radius);
    }

    public SetRandomWalkTarget<E> setRadius(double xz, double y) {
        this.radius = new SquareRadius(xz, y);
        return this;
    }

    public SetRandomWalkTarget<E> speedModifier(float speedModifier) {
        this.speedModifier = speedModifier;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected void start(E entity) {
        Vec3 target = getTargetPos(entity);
        if (target == null) {
            BrainUtils.clearMemory(entity, MemoryModuleType.f_26370_);
        } else {
            BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, new WalkTarget(target, speedModifier, 0));
        }
    }

    /** Up to ten tries for a spot the predicate accepts; a spot with no room to stand is dropped to the ground below. */
    protected Vec3 getTargetPos(E entity) {
        RandomSource random = entity.m_217043_();
        for (int i = 0; i < 10; i++) {
            double dx = (random.m_188500_() * 2 - 1) * radius.xzRadius();
            double dz = (random.m_188500_() * 2 - 1) * radius.xzRadius();
            Vec3 pos = entity.m_20182_().m_82520_(Math.floor(dx), 0, Math.floor(dz));
            if (positionPredicate.test(pos)) {
                return pos;
            }
        }
        return null;
    }
}
