// Stand-in for Minecraft's MobRenderer (with LivingEntityRenderer's part): renders a mob with an EntityModel; rendering only
// scales and poses the model, nothing is drawn.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

public abstract class MobRenderer<T extends Mob, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M f_115290_;

    public MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    protected void m_7546_(T entity, PoseStack poseStack, float partialTickTime) {
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        m_7546_(entity, poseStack, partialTick);
        float netHeadYaw = Mth.m_14177_(entity.m_6080_() - entity.f_20883_);
        // Limb swing is fixed at 0, and yaw and pitch are not interpolated by partialTick, unlike
        // Minecraft's LivingEntityRenderer.
        f_115290_.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTick, netHeadYaw, entity.m_146909_());
        poseStack.m_85849_();
    }
}
