/*
 * Draws the spitter zombie through its GeckoLib model with a glowing layer, and changes how death
 * looks. For the last quarter of the death progress the whole model swells and pulses, and the
 * usual sideways death tilt is turned off.
 */
package org.bridatro.feralzombie.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

import org.bridatro.feralzombie.client.model.SpitterZombieGeoModel;
import org.bridatro.feralzombie.common.entity.SpitterZombieEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

public class SpitterZombieRenderer extends GeoEntityRenderer<SpitterZombieEntity> {
    public SpitterZombieRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new SpitterZombieGeoModel());
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
        this.f_114477_ = 0.8F;
    }

    @Override
    public void m_7392_(SpitterZombieEntity entity, float entityYaw, float partialTickTime, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        float deathProgress = entity.getDeathProgress(partialTickTime);
        // Begin tail movement only for the last quarter of the death animation
        if (deathProgress >= 0.75F) {
            // Example: deathProgress 0.875 gives tailProgress (0.875 - 0.75) / 0.25 = 0.5.
            float tailProgress = (deathProgress - 0.75F) / 0.25F; // normalize remaining frames to 0..1
            // The sine argument runs from 0 to 12π across the tail, which is six full pulses of
            // ±0.08. At tailProgress 0.5 the argument is 6π, so pulse = 0.
            float pulse = Mth.m_14031_(tailProgress * 12.0F * (float) Math.PI) * 0.08F; // oscillation
            float growth = tailProgress * 0.22F; // modest growth
            // Example: at tailProgress 0.5, scale = 1 + 0.11 + 0 = 1.11. At the end (1.0), scale =
            // 1 + 0.22 + sin(12π)·0.08 = 1.22.
            float scale = 1.0F + growth + pulse;
            poseStack.m_85841_(scale, scale, scale);
        }
        // The scale is pushed before super renders, so it applies to the whole model. The pop
        // after it keeps the scale from leaking into whatever is drawn next.
        super.m_7392_(entity, entityYaw, partialTickTime, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
    }

    @Override
    protected float getDeathMaxRotation(SpitterZombieEntity entityLivingBaseIn) {
        // A zero maximum rotation keeps the dying body upright, so only the scale pulse above
        // shows.
        return 0f;
    }
}
