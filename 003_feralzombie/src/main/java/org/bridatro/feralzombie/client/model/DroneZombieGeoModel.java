/*
 * Geo model for the drone zombie that shifts the whole body backward on top of the shared base
 * animations.
 */
package org.bridatro.feralzombie.client.model;

import org.bridatro.feralzombie.common.entity.DroneZombieEntity;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;

public class DroneZombieGeoModel extends BaseZombieGeoModel<DroneZombieEntity> {

    private static final float MODEL_BACK_OFFSET = 4.0f;

    public DroneZombieGeoModel() { super("drone", true); }

    @Override
    public void setCustomAnimations(DroneZombieEntity animatable, long instanceId, AnimationState<DroneZombieEntity> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        // Runs after super, so the 4-unit Z offset is added to whatever position the base
        // animation left on Full_body. If the bone is absent, nothing moves.
        CoreGeoBone fullBody = getAnimationProcessor().getBone("Full_body");
        if (fullBody != null) {
            fullBody.setPosZ(fullBody.getPosZ() + MODEL_BACK_OFFSET);
        }
    }
}
