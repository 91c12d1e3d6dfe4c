// Stand-in for Tslat EffectsLib's TELParticlePacket: a bundle of particle builders sent to clients. Sending works out the receiving players and records the delivery (SENT); there is no client to draw them.
package net.tslat.effectslib.networking.packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.tslat.effectslib.api.particle.ParticleBuilder;

public class TELParticlePacket {
    /** How far (blocks) from an entity players still track it. */
    public static final double TRACKING_RANGE = 128.0D;
    /** The most recent deliveries, oldest first (at most 256 kept). */
    public static final List<Delivery> SENT = Collections.synchronizedList(new ArrayList<>());

    private final List<ParticleBuilder> particles = new ArrayList<>();

    public TELParticlePacket() {
    }

    public TELParticlePacket(ParticleBuilder... particles) {
        this.particles.addAll(List.of(particles));
    }

    public TELParticlePacket particle(ParticleBuilder particle) {
        particles.add(particle);
        return this;
    }

    public boolean isEmpty() {
        return particles.isEmpty();
    }

    /** Sends to the players of the level within tracking range of the entity. */
    public void sendToAllPlayersTrackingEntity(ServerLevel level, Entity entity) {
        List<ServerPlayer> recipients = new ArrayList<>();
        for (ServerPlayer player : level.m_6907_()) {
            if (player != entity && player.m_20280_(entity) <= TRACKING_RANGE * TRACKING_RANGE) {
                recipients.add(player);
            }
        }
        deliver(recipients);
    }

    private void deliver(List<ServerPlayer> recipients) {
        synchronized (SENT) {
            SENT.add(new Delivery(List.copyOf(particles), List.copyOf(recipients)));
            if (SENT.size() > 256) {
                SENT.remove(0);
            }
        }
    }

    /** One sending: the particles and the players they went to. */
    public record Delivery(List<ParticleBuilder> particles, List<ServerPlayer> recipients) {
        public int particleCount() {
            return particles.stream().mapToInt(ParticleBuilder::particleCount).sum();
        }
    }
}
