// Stand-in for GeckoLib's GeoRenderLayer: an extra layer of a GeoRenderer; constructed, draws nothing.
package software.bernie.geckolib.renderer.layer;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

/**
 * Unlike GeckoLib's layer, this stub has no render hooks, so it draws nothing.
 */
public class GeoRenderLayer<T extends GeoAnimatable> {
    protected final GeoRenderer<T> renderer;

    public GeoRenderLayer(GeoRenderer<T> entityRendererIn) {
        this.renderer = entityRendererIn;
    }

    public GeoModel<T> getGeoModel() {
        return renderer.getGeoModel();
    }

    protected ResourceLocation getTextureResource(T animatable) {
        return renderer.getGeoModel().getTextureResource(animatable);
    }
}
