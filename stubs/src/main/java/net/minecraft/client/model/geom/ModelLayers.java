// Stand-in for Minecraft's ModelLayers: the vanilla model layers the mods bake.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171221_ = new ModelLayerLocation(new ResourceLocation("wolf"), "main");
}
