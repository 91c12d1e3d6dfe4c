// Stand-in for Minecraft's ThrowableProjectile: flies by its motion under gravity and hits the first entity or block in its way.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    @Override
    public void m_8119_() {
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        super.m_8119_();
        if (m_213877_()) {
            return;
        }
        // Entities are found by an overlap box around the path, not a ray trace; blocks are only
        // sensed through collision, ground or a stopped fall.
        AABB swept = m_20191_().m_82377_(Math.abs(motion.f_82479_) / 2, Math.abs(motion.f_82480_) / 2, Math.abs(motion.f_82481_) / 2)
                .m_82386_(-motion.f_82479_ / 2, -motion.f_82480_ / 2, -motion.f_82481_ / 2);
        Entity hit = null;
        for (Entity entity : m_9236_().m_6249_(this, swept, this::m_5603_)) {
            if (hit == null || entity.m_20238_(from) < hit.m_20238_(from)) {
                hit = entity;
            }
        }
        if (hit != null) {
            m_6532_(new EntityHitResult(hit));
        } else if (f_19862_ || m_20096_() || m_20184_().f_82480_ == 0.0 && motion.f_82480_ != 0.0) {
            m_6532_(new HitResult(m_20182_()) { });
        }
        // Drag is 0.99 even in water, where Minecraft's throwable uses 0.8.
        m_20256_(m_20184_().m_82490_(0.99).m_82520_(0.0, -m_7139_(), 0.0));
    }

    protected float m_7139_() {
        return 0.03F;
    }
}
