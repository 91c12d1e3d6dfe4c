// Stand-in for Minecraft's ParticleOptions: a particle kind with its settings, as sent to clients.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
