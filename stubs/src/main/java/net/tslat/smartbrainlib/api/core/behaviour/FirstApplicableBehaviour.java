// Stand-in for SmartBrainLib's FirstApplicableBehaviour: runs the first of its sub-behaviours, in order, that can start.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class FirstApplicableBehaviour<E extends LivingEntity> extends GroupBehaviour<E> {
    @SafeVarargs
    public FirstApplicableBehaviour(ExtendedBehaviour<? super E>... behaviours) {
        super(behaviours);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ExtendedBehaviour<? super E> pickBehaviour(ServerLevel level, E entity, long gameTime, List<ExtendedBehaviour<? super E>> behaviours) {
        for (ExtendedBehaviour<? super E> behaviour : behaviours) {
            if (((ExtendedBehaviour<E>) behaviour).m_22554_(level, entity, gameTime)) {
                return behaviour;
            }
        }
        return null;
    }
}
