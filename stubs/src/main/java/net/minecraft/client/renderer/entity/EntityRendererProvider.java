// Stand-in for Minecraft's EntityRendererProvider: makes an entity's renderer from the renderer context.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    /** What renderers are made with (the stand-in has no render resources). */
    class Context {
        public Context() {
        }

        public net.minecraft.client.model.geom.ModelPart m_174023_(net.minecraft.client.model.geom.ModelLayerLocation layer) {
            return new net.minecraft.client.model.geom.ModelPart();
        }
    }
}
