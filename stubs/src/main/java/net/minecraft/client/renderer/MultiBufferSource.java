// Stand-in for Minecraft's MultiBufferSource: where renderers would put their vertices (nothing is drawn).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
