/*
 * Draws the warrior zombie through its GeckoLib model, with an auto-glowing layer added on top and
 * a set shadow size.
 */
package org.bridatro.feralzombie.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.bridatro.feralzombie.client.model.WarriorZombieGeoModel;
import org.bridatro.feralzombie.common.entity.WarriorZombieEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

public class WarriorZombieRenderer extends GeoEntityRenderer<WarriorZombieEntity> {
    public WarriorZombieRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new WarriorZombieGeoModel());
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
        // Shadow radius in blocks, the same 0.8 that the spitter zombie uses.
        this.f_114477_ = 0.8F;
    }

}
