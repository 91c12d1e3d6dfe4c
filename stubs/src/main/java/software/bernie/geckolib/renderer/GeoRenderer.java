// Stand-in for GeckoLib's GeoRenderer: a renderer of a GeoModel, with its render layers.
package software.bernie.geckolib.renderer;

import java.util.List;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    /** The animatable being rendered (the last one). */
    T getAnimatable();

    List<GeoRenderLayer<T>> getRenderLayers();

    long getInstanceId(T animatable);
}
