// Stand-in for Minecraft's EntityTracker: follows an entity's position (at its eyes if asked).
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class EntityTracker implements PositionTracker {
    private final Entity entity;
    private final boolean trackEyeHeight;

    public EntityTracker(Entity entity, boolean trackEyeHeight) {
        this.entity = entity;
        this.trackEyeHeight = trackEyeHeight;
    }

    @Override
    public Vec3 m_7024_() {
        return trackEyeHeight ? entity.m_20182_().m_82520_(0.0D, entity.m_20192_(), 0.0D) : entity.m_20182_();
    }

    @Override
    public BlockPos m_6675_() {
        return entity.m_20183_();
    }

    @Override
    public boolean m_6826_(LivingEntity viewer) {
        // Minecraft checks the viewer's nearest-visible-entities memory here and counts any
        // non-living entity visible; this stub does neither.
        if (entity instanceof LivingEntity living) {
            return living.m_6084_() && viewer.m_142582_(living);
        }
        return !entity.m_213877_();
    }

    public Entity getEntity() {
        return entity;
    }
}
