/*
 * Hands GeckoLib one fixed model, texture and animation location per instance, all in the
 * feralzombie namespace and built once from the asset name. For example, name "example" gives
 * feralzombie:geo/example.geo.json. On each setCustomAnimations call, the base class runs first;
 * then, if turnsHead is set, the head bone's rotation is overwritten from the entity's look.
 */
package org.bridatro.feralzombie.client.model;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

/**
 * Model, texture and animations are all named after the asset name: geo/NAME.geo.json,
 * textures/entity/NAME.png and animations/NAME.animation.json. With turnsHead, the "head" bone
 * follows the entity's look every frame.
 */
public class BaseZombieGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation model;
    private final ResourceLocation texture;
    private final ResourceLocation animation;
    /**
     * Fixed at construction; decides on every frame whether applyHeadRotation runs.
     */
    private final boolean turnsHead;

    public BaseZombieGeoModel(String name, boolean turnsHead) {
        this.model = new ResourceLocation("feralzombie", "geo/" + name + ".geo.json");
        this.texture = new ResourceLocation("feralzombie", "textures/entity/" + name + ".png");
        this.animation = new ResourceLocation("feralzombie", "animations/" + name + ".animation.json");
        this.turnsHead = turnsHead;
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return model;
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return texture;
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return animation;
    }

    @Override
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        // The base handling runs first, so the head rotation set afterwards is what the bone keeps
        // for this frame.
        super.setCustomAnimations(animatable, instanceId, animationState);
        if (turnsHead) {
            applyHeadRotation(animationState);
        }
    }

    /**
     * Pitch and yaw come in degrees and go on the bone in radians.
     */
    protected void applyHeadRotation(AnimationState<T> animationState) {
        CoreGeoBone head = getAnimationProcessor().getBone("head");
        // A model with no bone named head is left untouched, so turnsHead can be set for such a
        // model without failing.
        if (head != null) {
            EntityModelData entityData = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
            // 0.017453292 is π/180; a pitch of 90 degrees becomes about 1.5708 radians.
            head.setRotX(entityData.headPitch() * 0.017453292F);
            head.setRotY(entityData.netHeadYaw() * 0.017453292F);
        }
    }
}
