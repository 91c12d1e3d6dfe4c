// Stand-in for SmartBrainLib's DelayedBehaviour: after starting it waits its delay, then does its action once and stops; stopped before then, the action never happens.
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public abstract class DelayedBehaviour<E extends LivingEntity> extends ExtendedBehaviour<E> {
    protected final int delayTime;
    /** The game tick at which the delayed action happens (a subclass may move it in start). */
    protected long delayFinishedAt = 0;
    protected Consumer<E> delayedCallback = entity -> {};
    private boolean actionDone = false;

    public DelayedBehaviour(int delayTicks) {
        this.delayTime = delayTicks;
    }

    @Override
    protected void m_6735_(ServerLevel level, E entity, long gameTime) {
        actionDone = false;
        delayFinishedAt = gameTime + delayTime;
        super.m_6735_(level, entity, gameTime);
    }

    @Override
    protected void m_6725_(ServerLevel level, E entity, long gameTime) {
        super.m_6725_(level, entity, gameTime);
        if (!actionDone && gameTime >= delayFinishedAt) {
            actionDone = true;
            doDelayedAction(entity);
            delayedCallback.accept(entity);
        }
    }

    /** Waits for the action, however long the delay: the run time counts only after it. */
    @Override
    protected boolean m_7773_(long gameTime) {
        return actionDone && super.m_7773_(gameTime);
    }

    @Override
    protected boolean shouldKeepRunning(E entity) {
        return !actionDone;
    }

    /** The action, done once the delay is over. */
    protected void doDelayedAction(E entity) {
    }
}
