// Stand-in for Minecraft's FeatureFlagSet: the experimental features turned on (none in the stand-in).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
