// Stand-in for Minecraft's FeatureFlags.
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet f_244377_ = new FeatureFlagSet();
    public static final FeatureFlagSet f_244332_ = f_244377_;

    private FeatureFlags() {
    }
}
