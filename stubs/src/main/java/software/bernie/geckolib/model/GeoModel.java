// Stand-in for GeckoLib's GeoModel: names a model's geometry, texture and animation files; loads the bones of the geometry (Bedrock .geo.json from assets/<namespace>/<path> on the class path) and, each animation pass, runs the animatable's controllers and then the model's custom animations on those bones. Nothing is drawn.
package software.bernie.geckolib.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<String, BakedGeoModel> LOADED = new HashMap<>();

    private final AnimationProcessor<T> processor = new AnimationProcessor<>();
    private BakedGeoModel currentModel = null;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /** Custom bone changes made after the controllers' animations in each pass. */
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }

    public Optional<GeoBone> getBone(String name) {
        CoreGeoBone bone = processor.getBone(name);
        return bone instanceof GeoBone geoBone ? Optional.of(geoBone) : Optional.empty();
    }

    /** Loads (once) the model's bones and makes them this model's active bones. */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // Bones are read from the class path on first use and kept by location for the life of the
        // process, unlike GeckoLib, which takes baked models from the cache it fills when
        // resources load.
        BakedGeoModel model = LOADED.computeIfAbsent(location.toString(), key -> load(location));
        if (model != currentModel) {
            processor.setActiveModel(model);
            currentModel = model;
        }
        return model;
    }

    /** One animation pass: bones back to rest, each controller processes, then the custom animations. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        for (CoreGeoBone bone : processor.getRegisteredBones()) {
            if (bone instanceof GeoBone geoBone) {
                geoBone.resetPose();
            }
        }
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        // Controllers here only choose and record an animation, and no keyframes from the
        // animation file move any bone, so bones stay at rest unless setCustomAnimations changes
        // them, unlike GeckoLib, whose processor applies those keyframes.
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(animationState);
        }
        setCustomAnimations(animatable, instanceId, animationState);
    }

    private static BakedGeoModel load(ResourceLocation location) {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        InputStream stream = GeoModel.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) {
            throw new IllegalStateException("Unable to find model file: " + location);
        }
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            JsonArray geometries = root.getAsJsonArray("minecraft:geometry");
            // Only bone names and parent links are read, so the bones have no cubes, pivots or
            // rotations, unlike the models GeckoLib bakes.
            Map<String, GeoBone> bones = new LinkedHashMap<>();
            Map<String, String> parents = new HashMap<>();
            if (geometries != null && !geometries.isEmpty()) {
                JsonArray boneArray = geometries.get(0).getAsJsonObject().getAsJsonArray("bones");
                if (boneArray != null) {
                    for (JsonElement element : boneArray) {
                        JsonObject bone = element.getAsJsonObject();
                        String name = bone.get("name").getAsString();
                        if (bone.has("parent")) {
                            parents.put(name, bone.get("parent").getAsString());
                        }
                        bones.put(name, null);
                    }
                }
            }
            List<GeoBone> topLevel = new ArrayList<>();
            for (String name : bones.keySet()) {
                build(name, bones, parents, topLevel);
            }
            return new BakedGeoModel(topLevel);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to parse model file: " + location, e);
        }
    }

    private static GeoBone build(String name, Map<String, GeoBone> bones, Map<String, String> parents, List<GeoBone> topLevel) {
        GeoBone built = bones.get(name);
        if (built != null) {
            return built;
        }
        String parentName = parents.get(name);
        GeoBone parent = parentName != null && bones.containsKey(parentName) ? build(parentName, bones, parents, topLevel) : null;
        GeoBone bone = new GeoBone(name);
        bones.put(name, bone);
        if (parent != null) {
            parent.getChildBones().add(bone);
        } else {
            topLevel.add(bone);
        }
        return bone;
    }
}
