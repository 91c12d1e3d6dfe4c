/*
 * Draws the drone zombie through its GeckoLib model, with an auto-glowing layer added on top and a
 * set shadow size.
 */
package org.bridatro.feralzombie.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.bridatro.feralzombie.client.model.DroneZombieGeoModel;
import org.bridatro.feralzombie.common.entity.DroneZombieEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

public class DroneZombieRenderer extends GeoEntityRenderer<DroneZombieEntity> {
    public DroneZombieRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new DroneZombieGeoModel());
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
        // Shadow radius in blocks: 0.55 sits between the feral zombie's 0.5 and the spitter and
        // warrior zombies' 0.8.
        this.f_114477_ = 0.55F;
    }
}
