// Stand-in for GeckoLib's GeoBone: a named bone of a baked model; it keeps the values set on it.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class GeoBone implements CoreGeoBone {
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private float rotX;
    private float rotY;
    private float rotZ;
    private float posZ;

    public GeoBone(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }

    @Override
    public float getRotX() {
        return rotX;
    }

    @Override
    public float getRotZ() {
        return rotZ;
    }

    @Override
    public float getPosZ() {
        return posZ;
    }

    @Override
    public void setRotX(float value) {
        rotX = value;
    }

    @Override
    public void setRotY(float value) {
        rotY = value;
    }

    @Override
    public void setRotZ(float value) {
        rotZ = value;
    }

    @Override
    public void setPosZ(float value) {
        posZ = value;
    }

    /** Back to the rest pose (what an animation pass starts from). */
    public void resetPose() {
        rotX = rotY = rotZ = 0;
        posZ = 0;
    }
}
