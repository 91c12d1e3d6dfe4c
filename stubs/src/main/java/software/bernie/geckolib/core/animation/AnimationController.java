// Stand-in for GeckoLib's AnimationController: a named channel of animations. Each animation pass (a render frame) it plays a pending triggered animation, else asks its state handler what to play; triggered animations are recorded.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected int transitionLength;
    protected final Map<String, RawAnimation> triggerableAnimations = new LinkedHashMap<>();
    protected final List<String> triggerHistory = new ArrayList<>();
    protected RawAnimation triggeredAnimation = null;
    protected RawAnimation currentRawAnimation = null;
    protected boolean playingTriggered = false;
    protected double animationSpeed = 1.0D;
    protected State animationState = State.STOPPED;

    public AnimationController(T animatable, AnimationStateHandler<T> stateHandler) {
        this(animatable, "base_controller", 0, stateHandler);
    }

    public AnimationController(T animatable, int transitionTickTime, AnimationStateHandler<T> stateHandler) {
        this(animatable, "base_controller", transitionTickTime, stateHandler);
    }

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = stateHandler;
    }

    /** Registers an animation that triggerAnim can start by name. */
    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public AnimationController<T> setAnimationSpeed(double speed) {
        this.animationSpeed = speed;
        return this;
    }

    public AnimationController<T> transitionLength(int ticks) {
        this.transitionLength = ticks;
        return this;
    }

    public String getName() {
        return name;
    }

    /** Queues the named triggerable animation; false when the controller has none of that name. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) {
            return false;
        }
        triggeredAnimation = animation;
        triggerHistory.add(animName);
        animationState = State.RUNNING;
        return true;
    }

    /** The names of the animations triggered on this controller, oldest first. */
    public List<String> getTriggerHistory() {
        return triggerHistory;
    }

    public void setAnimation(RawAnimation animation) {
        this.currentRawAnimation = animation;
        this.playingTriggered = false;
        this.animationState = animation == null ? State.STOPPED : State.RUNNING;
    }

    public void stop() {
        triggeredAnimation = null;
        playingTriggered = false;
        animationState = State.STOPPED;
    }

    /** One animation pass: a pending triggered animation plays; otherwise the state handler picks (STOP stops). */
    public void process(AnimationState<T> state) {
        if (triggeredAnimation != null) {
            currentRawAnimation = triggeredAnimation;
            triggeredAnimation = null;
            playingTriggered = true;
            animationState = State.RUNNING;
            return;
        }
        if (stateHandler.handle(state.withController(this)) == PlayState.STOP) {
            stop();
            currentRawAnimation = null;
        }
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State {
        RUNNING,
        TRANSITIONING,
        PAUSED,
        STOPPED
    }
}
