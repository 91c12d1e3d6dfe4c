// Stand-in for Minecraft's ModelPart: a part of a baked model with its rotation and named children (no geometry is kept).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

public final class ModelPart {
    public float f_104203_;
    public float f_104204_;
    private final Map<String, ModelPart> children = new HashMap<>();

    /** The named child; the stand-in bakes no layer geometry, so a child is made when first asked for. */
    public ModelPart m_171324_(String name) {
        return children.computeIfAbsent(name, n -> new ModelPart());
    }
}
