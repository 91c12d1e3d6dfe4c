// Stand-in for GeckoLib's PlayState: whether a controller goes on playing its animation.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
