// Stand-in for Minecraft's Fluid: a kind of fluid, with its tags.
package net.minecraft.world.level.material;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final Set<TagKey<Fluid>> tags = new HashSet<>();
    private final FluidState defaultState = new FluidState(this);

    /** The fluid's tags (the host's stand-in for the tag data). */
    public Set<TagKey<Fluid>> tags() {
        return tags;
    }

    public FluidState m_76145_() {
        return defaultState;
    }
}
