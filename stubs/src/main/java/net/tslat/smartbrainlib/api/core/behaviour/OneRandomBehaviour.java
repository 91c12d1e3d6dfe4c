// Stand-in for SmartBrainLib's OneRandomBehaviour: runs one of its sub-behaviours picked at random (the next at random if the pick can't start).
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class OneRandomBehaviour<E extends LivingEntity> extends GroupBehaviour<E> {
    @SafeVarargs
    public OneRandomBehaviour(ExtendedBehaviour<? super E>... behaviours) {
        super(behaviours);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ExtendedBehaviour<? super E> pickBehaviour(ServerLevel level, E entity, long gameTime, List<ExtendedBehaviour<? super E>> behaviours) {
        List<ExtendedBehaviour<? super E>> remaining = new ArrayList<>(behaviours);
        while (!remaining.isEmpty()) {
            ExtendedBehaviour<? super E> pick = remaining.remove(entity.m_217043_().m_188503_(remaining.size()));
            if (((ExtendedBehaviour<E>) pick).m_22554_(level, entity, gameTime)) {
                return pick;
            }
        }
        return null;
    }
}
