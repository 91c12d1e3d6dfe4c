// Stand-in for GeckoLib's CoreGeoBone: a model bone's rotation (radians) and position, which animations set.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
    String getName();

    float getRotX();

    float getRotZ();

    float getPosZ();

    void setRotX(float value);

    void setRotY(float value);

    void setRotZ(float value);

    void setPosZ(float value);
}
