// Stand-in for GeckoLib's GeoEntityRenderer: an entity renderer for a GeoModel. Rendering runs one animation pass (the entity's controllers and the model's custom animations on its bones, with the entity's head pose as model data); nothing is drawn.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected final GeoModel<T> model;
    protected T animatable;

    public GeoEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<T> model) {
        super(renderManager);
        this.model = model;
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public T getAnimatable() {
        return animatable;
    }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() {
        return renderLayers;
    }

    @Override
    public long getInstanceId(T animatable) {
        return animatable.m_19879_();
    }

    @Override
    public ResourceLocation m_5478_(T animatable) {
        return model.getTextureResource(animatable);
    }

    /** How far (degrees) a dying entity tips over. */
    protected float getDeathMaxRotation(T animatable) {
        return 90.0F;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        this.animatable = entity;
        model.getBakedModel(model.getModelResource(entity));
        Vec3 motion = entity.m_20184_();
        // Limb swing here comes from horizontal velocity, and moving means a speed over 0.001,
        // unlike GeckoLib, which reads a living entity's walk animation for both.
        float speed = (float) Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        float limbSwingAmount = Math.min(1.0F, speed * 4.0F);
        float limbSwing = (entity.f_19797_ + partialTick) * limbSwingAmount;
        AnimationState<T> state = new AnimationState<>(entity, limbSwing, limbSwingAmount, partialTick, speed > 1.0E-3F);
        // Pitch and head yaw are the current values and are not blended with the previous tick by
        // partialTick, unlike GeckoLib.
        float headPitch = entity.m_146909_();
        float netHeadYaw = 0.0F;
        boolean child = false;
        if (entity instanceof LivingEntity living) {
            netHeadYaw = Mth.m_14177_(living.m_6080_() - living.f_20883_);
            child = living.m_6162_();
        }
        state.setData(DataTickets.TICK, entity.getTick(entity));
        state.setData(DataTickets.ENTITY, entity);
        // Sitting is always false here, while GeckoLib sets it when the entity rides a vehicle.
        state.setData(DataTickets.ENTITY_MODEL_DATA, new EntityModelData(false, child, netHeadYaw, headPitch));
        model.handleAnimations(entity, getInstanceId(entity), state);
    }
}
