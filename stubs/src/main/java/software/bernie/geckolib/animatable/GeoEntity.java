// Stand-in for GeckoLib's GeoEntity: an animated entity; triggerAnim starts a controller's triggerable animation (on either side: the stand-in has no client packet to send).
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

public interface GeoEntity extends GeoAnimatable {
    /** Triggers the named animation of the named controller (any controller having it when the name is null). */
    default void triggerAnim(String controllerName, String animName) {
        Entity entity = (Entity) this;
        AnimatableManager<GeoAnimatable> manager = getAnimatableInstanceCache().getManagerForId(entity.m_19879_());
        if (controllerName == null) {
            manager.tryTriggerAnimation(animName);
        } else {
            manager.tryTriggerAnimation(controllerName, animName);
        }
    }

    @Override
    default double getTick(Object entity) {
        return ((Entity) entity).f_19797_;
    }
}
