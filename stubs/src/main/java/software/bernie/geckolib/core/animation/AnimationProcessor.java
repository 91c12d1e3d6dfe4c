// Stand-in for GeckoLib's AnimationProcessor: the bones of the model in use, by name, for animations to set.
package software.bernie.geckolib.core.animation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, CoreGeoBone> bones = new LinkedHashMap<>();

    /** Replaces the registered bones with those of the model. */
    public void setActiveModel(BakedGeoModel model) {
        bones.clear();
        register(model.topLevelBones());
    }

    private void register(List<GeoBone> list) {
        for (GeoBone bone : list) {
            bones.put(bone.getName(), bone);
            register(bone.getChildBones());
        }
    }

    /** The named bone, or null when the model has none of that name. */
    public CoreGeoBone getBone(String boneName) {
        return bones.get(boneName);
    }

    public Collection<CoreGeoBone> getRegisteredBones() {
        return bones.values();
    }
}
