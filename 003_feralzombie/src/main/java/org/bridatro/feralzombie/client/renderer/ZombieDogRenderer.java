/*
 * Draws the zombie dog with a vanilla-style mob renderer instead of GeckoLib. It bakes a vanilla
 * model layer into the dog model, enlarges the whole body by 1.3, and always uses one fixed
 * texture.
 */
package org.bridatro.feralzombie.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import org.bridatro.feralzombie.client.model.ZombieDogModel;
import org.bridatro.feralzombie.common.entity.ZombieDogEntity;

public class ZombieDogRenderer extends MobRenderer<ZombieDogEntity, ZombieDogModel<ZombieDogEntity>> {
    private static final ResourceLocation DOG_TEXTURE = ResourceLocation.fromNamespaceAndPath("feralzombie",
            "textures/entity/zog.png");

    public ZombieDogRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius (0.5). Because it is set here at construction,
        // the 1.3 scale below does not enlarge the shadow.
        super(context, new ZombieDogModel<>(context.m_174023_(ModelLayers.f_171221_)), 0.5F);
    }

    @Override
    protected void m_7546_(ZombieDogEntity pLivingEntity, PoseStack pPoseStack, float pPartialTickTime) {
        // Super runs first so that its transform stays in place and the 1.3 factor stacks on top
        // of it.
        super.m_7546_(pLivingEntity, pPoseStack, pPartialTickTime);
        // Scale up the dog
        pPoseStack.m_85841_(1.3F, 1.3F, 1.3F);
    }

    @Override
    public ResourceLocation m_5478_(ZombieDogEntity pEntity) {
        // Every dog gets the same texture, whatever its state.
        return DOG_TEXTURE;
    }
}
