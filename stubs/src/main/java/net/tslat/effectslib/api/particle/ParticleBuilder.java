// Stand-in for Tslat EffectsLib's ParticleBuilder: describes particles to spawn (type, positions, how many times at each, whether distance and particle limits are ignored); it only holds the description.
package net.tslat.effectslib.api.particle;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

public final class ParticleBuilder {
    private final ParticleOptions particle;
    private final List<Vec3> positions;
    private int count = 1;
    private boolean ignoreDistanceAndLimits = false;

    private ParticleBuilder(ParticleOptions particle, List<Vec3> positions) {
        this.particle = particle;
        this.positions = positions;
    }

    public static ParticleBuilder forPositions(ParticleOptions particle, Vec3... positions) {
        return new ParticleBuilder(particle, List.of(positions));
    }

    public ParticleBuilder spawnNTimes(int count) {
        this.count = count;
        return this;
    }

    public ParticleBuilder ignoreDistanceAndLimits() {
        this.ignoreDistanceAndLimits = true;
        return this;
    }

    public ParticleOptions getParticle() {
        return particle;
    }

    /** Particles this builder spawns: every position, as many times as asked. */
    public int particleCount() {
        return positions.size() * count;
    }
}
