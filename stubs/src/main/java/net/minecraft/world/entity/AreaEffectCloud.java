// Stand-in for Minecraft's AreaEffectCloud: a shrinking cloud that gives its effects to living entities inside it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private LivingEntity owner;
    private ParticleOptions particle;
    private float radius = 3.0F;
    private float radiusPerTick;
    private int duration = 600;
    private int waitTime = 20;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.f_20476_, level);
        m_6034_(x, y, z);
    }

    public void m_19718_(LivingEntity owner) {
        this.owner = owner;
    }

    public void m_19712_(float radius) {
        this.radius = radius;
    }

    public float m_19743_() {
        return radius;
    }

    public void m_19734_(int duration) {
        this.duration = duration;
    }

    public int m_19748_() {
        return duration;
    }

    public void m_19740_(int waitTime) {
        this.waitTime = waitTime;
    }

    public void m_19738_(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }

    public void m_19724_(ParticleOptions particle) {
        this.particle = particle;
    }

    public void m_19716_(MobEffectInstance effect) {
        effects.add(effect);
    }

    /** Ends after its wait and duration or when too small; every 5 ticks gives its effects to those within the radius. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_()) {
            return;
        }
        if (f_19797_ >= waitTime + duration) {
            m_146870_();
            return;
        }
        if (f_19797_ >= waitTime) {
            radius += radiusPerTick;
            if (radius < 0.5F) {
                m_146870_();
                return;
            }
        }
        if (f_19797_ >= waitTime && f_19797_ % 5 == 0) {
            // Every entity in range is given the effects again at each 5-tick pass; Minecraft's
            // cloud remembers whom it has hit and waits a reapplication delay before affecting
            // them again.
            for (LivingEntity entity : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82377_(radius, 0.5, radius))) {
                double dx = entity.m_20185_() - m_20185_();
                double dz = entity.m_20189_() - m_20189_();
                if (dx * dx + dz * dz <= radius * radius) {
                    for (MobEffectInstance effect : effects) {
                        entity.m_147207_(new MobEffectInstance(effect.m_19544_(), effect.m_19557_(), effect.m_19564_()), this);
                    }
                }
            }
        }
    }
}
