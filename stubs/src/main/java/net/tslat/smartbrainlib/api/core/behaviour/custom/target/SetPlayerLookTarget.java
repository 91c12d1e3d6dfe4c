// Stand-in for SmartBrainLib's SetPlayerLookTarget: makes the nearest remembered player that it can see (and that the predicate accepts) its LOOK_TARGET.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import java.util.List;
import java.util.function.BiPredicate;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.player.Player;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.util.BrainUtils;

public class SetPlayerLookTarget<E extends LivingEntity> extends ExtendedBehaviour<E> {
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = List.of(
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26367_, MemoryStatus.VALUE_PRESENT));

    protected BiPredicate<E, Player> predicate = (entity, player) -> player.m_6084_() && entity.m_142582_(player);
    protected Player target = null;

    public SetPlayerLookTarget<E> predicate(BiPredicate<E, Player> predicate) {
        this.predicate = predicate;
        return this;
    }

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        List<Player> players = BrainUtils.getMemory(entity, MemoryModuleType.f_26367_);
        target = null;
        if (players != null) {
            for (Player player : players) {
                // The first player the predicate accepts wins, so the memory list's order decides
                // which one; a missing or empty list leaves target null and the behaviour does not
                // start.
                if (predicate.test(entity, player)) {
                    target = player;
                    break;
                }
            }
        }
        return target != null;
    }

    @Override
    protected void start(E entity) {
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new EntityTracker(target, true));
    }

    @Override
    protected void stop(E entity) {
        target = null;
    }
}
