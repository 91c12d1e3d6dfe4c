/*
 * Acid cloud entities draw nothing: the render method is left empty and the texture lookup returns
 * null, so this renderer puts no geometry on screen for the cloud.
 */
package org.bridatro.feralzombie.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.bridatro.feralzombie.common.entity.AcidCloudEntity;

public class AcidCloudRenderer extends EntityRenderer<AcidCloudEntity> {

    public AcidCloudRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * The empty body draws nothing, and because super is not called the base renderer's name-tag
     * drawing is skipped as well.
     */
    @Override
    public void m_7392_(AcidCloudEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
    }

    @Override
    public ResourceLocation m_5478_(AcidCloudEntity entity) {
        // The empty render above never asks for this texture.
        return null;
    }
}
