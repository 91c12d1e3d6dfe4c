/*
 * Draws the feral zombie through its GeckoLib model, with an auto-glowing layer added on top and a
 * set shadow size.
 */
package org.bridatro.feralzombie.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.bridatro.feralzombie.client.model.FeralZombieGeoModel;
import org.bridatro.feralzombie.common.entity.FeralZombieEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

public class FeralZombieRenderer extends GeoEntityRenderer<FeralZombieEntity> {
    public FeralZombieRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new FeralZombieGeoModel());
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
        // Shadow radius in blocks, the smallest of the zombie renderers here and the same as the
        // dog's 0.5.
        this.f_114477_ = 0.5F;
    }
}
