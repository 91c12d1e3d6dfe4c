/*
 * Thrown acid projectile that sets its two rotation angles from its motion each tick, leaves a
 * particle trail on the client and, on the server, damages and applies MobEffects.f_19614_ to what
 * it hits. On any hit the server applies that effect to living entities within 2 blocks of the
 * impact, sprays particles and then calls m_146870_. Both the direct hit and the splash skip
 * DepthZombieEntity targets; the splash also skips the shooter from m_19749_. All particles are
 * item particles built from m_7846_.
 */
package org.bridatro.feralzombie.common.entity.projectile;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.bridatro.feralzombie.FeralConfig;
import org.bridatro.feralzombie.common.entity.DepthZombieEntity;
import org.bridatro.feralzombie.common.register.FeralEntities;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class AcidProjectileEntity extends ThrowableItemProjectile implements GeoEntity {
    /**
     * Half-width of the cubic search box; the distance check in applyPoisonSplash uses 4.0, which
     * is this value squared.
     */
    private static final double SPLASH_RADIUS = 2.0D;
    private static final int SPLASH_POISON_DURATION_TICKS = 30;

    /**
     * One GeckoLib instance cache per projectile, created with this as owner and returned by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public AcidProjectileEntity(EntityType<? extends AcidProjectileEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Takes the entity type from the FeralEntities.ACID_PROJECTILE registry entry and passes the
     * shooter before the level to the superclass.
     */
    public AcidProjectileEntity(Level level, LivingEntity shooter) {
        super(FeralEntities.ACID_PROJECTILE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42518_;
    }

    private ParticleOptions getParticle() {
        return new ItemParticleOption(ParticleTypes.f_123752_, m_7846_());
    }

    @Override
    public void m_7822_(byte eventId) {
        // Event id 3 bursts 8 item particles at the current position with no velocity; other ids
        // do nothing here.
        if (eventId == 3) {
            ParticleOptions particleOptions = this.getParticle();

            for (int i = 0; i < 8; i++) {
                m_9236_().m_7106_(particleOptions, m_20185_(), m_20186_(), m_20189_(), 0.0D, 0.0D, 0.0D);
            }
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        // Below a squared motion length of 1.0E-6 the angles are left unchanged, since angles from
        // near-zero components would carry no real direction.
        if (motion.m_82556_() > 1.0E-6D) {
            double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
            // 57.29577951308232 is 180/π, turning radians into degrees; the first angle comes from
            // x against z, the second from y against the horizontal length.
            m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * 57.29577951308232D));
            m_146926_((float) (Mth.m_14136_(motion.f_82480_, horizontal) * 57.29577951308232D));
        }

        // Rotation runs on both sides; everything after this point runs only on the client.
        if (!m_9236_().f_46443_) {
            return;
        }

        // Client-side trail along the path travelled this tick.
        ParticleOptions particle = this.getParticle();
        // Three particles at t = 0, 1/3 and 2/3 step back along this tick's motion from the
        // current position, each lifted 0.03 above the path.
        for (int i = 0; i < 3; i++) {
            double t = i / 3.0D;
            double x = m_20185_() - motion.f_82479_ * t;
            double y = m_20186_() - motion.f_82480_ * t + 0.03D;
            double z = m_20189_() - motion.f_82481_ * t;
            m_9236_().m_7106_(particle, x, y, z, 0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Base hit handling runs first; the splash, the impact particles and m_146870_ then run
        // only on the server, in that order, all at the hit location from result.m_82450_.
        super.m_6532_(result);
        if (!m_9236_().f_46443_) {
            this.applyPoisonSplash(result.m_82450_());
            this.spawnImpactParticles(result.m_82450_());
            m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // Non-living targets and the client side are skipped, so damage and the effect are applied
        // only by the server.
        if (!(result.m_82443_() instanceof LivingEntity target) || m_9236_().f_46443_) {
            return;
        }

        if (target instanceof DepthZombieEntity) {
            return;
        }

        // Damage amount and effect duration both come from FeralConfig, read on each hit; the
        // effect amplifier is 0.
        target.m_6469_(m_269291_().m_269390_(this, m_19749_()), (float) FeralConfig.spitterSpitDirectHitDamage());
        target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, FeralConfig.spitterSpitPoisonDurationTicks(), 0));
    }

    private void applyPoisonSplash(Vec3 impactPos) {
        AABB splashBox = new AABB(
                impactPos.f_82479_ - SPLASH_RADIUS,
                impactPos.f_82480_ - SPLASH_RADIUS,
                impactPos.f_82481_ - SPLASH_RADIUS,
                impactPos.f_82479_ + SPLASH_RADIUS,
                impactPos.f_82480_ + SPLASH_RADIUS,
                impactPos.f_82481_ + SPLASH_RADIUS
        );

        // Box first, then the distance filter: a corner of the 4×4×4 box lies about 3.46 blocks
        // out, so the 4.0 check narrows the area to radius 2.
        for (LivingEntity target : m_9236_().m_45976_(LivingEntity.class, splashBox)) {
            if (target == m_19749_()) {
                continue;
            }
            if (target instanceof DepthZombieEntity) {
                continue;
            }
            if (target.m_20238_(impactPos) > 4.0D) {
                continue;
            }

            // The splash uses the fixed 30 ticks of SPLASH_POISON_DURATION_TICKS rather than the
            // configured direct-hit duration.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, SPLASH_POISON_DURATION_TICKS, 0));
        }
    }

    private void spawnImpactParticles(Vec3 impactPos) {
        // Only a ServerLevel sends this burst: 24 particles 0.05 above the impact, spread 0.2, 0.1
        // and 0.2 on the three axes, with 0.01 as the last argument.
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(this.getParticle(), impactPos.f_82479_, impactPos.f_82480_ + 0.05D, impactPos.f_82481_, 24, 0.2D, 0.1D, 0.2D, 0.01D);
        }
    }

    @Override
    protected float m_7139_() {
        return 0.03F;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller with transition 0 whose handler always returns PlayState.STOP, so no
        // animation plays through it.
        controllers.add(new AnimationController<>(this, "projectile_controller", 0, state -> PlayState.STOP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }
}
