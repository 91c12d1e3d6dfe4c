// Stand-in for GeckoLib's SingletonGeoAnimatable: an animatable shared by many instances (items, blocks).
package software.bernie.geckolib.core.animatable;

public interface SingletonGeoAnimatable extends GeoAnimatable {
}
