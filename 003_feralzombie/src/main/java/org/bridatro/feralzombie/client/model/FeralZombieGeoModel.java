/*
 * Geo model for the feral zombie. It adds an acrobatic tilt bone driven by the entity's body pitch
 * and roll. It also overrides head rotation to account for crawling.
 */
package org.bridatro.feralzombie.client.model;

import net.minecraft.util.Mth;

import org.bridatro.feralzombie.common.entity.FeralZombieEntity;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.data.EntityModelData;

public class FeralZombieGeoModel extends BaseZombieGeoModel<FeralZombieEntity> {

    public FeralZombieGeoModel() { super("feral", true); }

    @Override
    public void setCustomAnimations(FeralZombieEntity animatable, long instanceId, AnimationState<FeralZombieEntity> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        CoreGeoBone tilt = getAnimationProcessor().getBone("acrobatic_tilt");
        if (tilt != null) {
            float partialTick = animationState.getPartialTick();
            // Each angle passes through m_14179_ with partialTick and the entity's previous and
            // current values. The results are negated onto the tilt bone's X and Z rotations.
            float smoothPitch = Mth.m_14179_(partialTick, animatable.prevBodyPitch, animatable.bodyPitch);
            float smoothRoll = Mth.m_14179_(partialTick, animatable.prevBodyRoll, animatable.bodyRoll);
            tilt.setRotX(-smoothPitch);
            tilt.setRotZ(-smoothRoll);
        }
    }

    @Override
    protected void applyHeadRotation(AnimationState<FeralZombieEntity> animationState) {
        CoreGeoBone head = getAnimationProcessor().getBone("head");
        if (head != null) {
            EntityModelData entityData = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
            float pitch = entityData.headPitch();
            if (animationState.getAnimatable().isCrawling()) {
                // While crawling, head pitch gets an extra 90 degrees. For example, headPitch 10
                // while crawling becomes 100 degrees, about 1.745 radians after the factor below.
                pitch += 90F;
            }
            // градусы в радианы
            head.setRotX(pitch * 0.017453292F);
            head.setRotY(entityData.netHeadYaw() * 0.017453292F);
        }
    }
}
