package org.bridatro.feralzombie.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.bridatro.feralzombie.client.model.SpitProjectileGeoModel;
import org.bridatro.feralzombie.common.entity.projectile.AcidProjectileEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * Orients the projectile each frame using its movement vector so the pointed
 * (+Z) end of the spit model strictly faces the direction of motion.
 */
public class AcidProjectileRenderer extends GeoEntityRenderer<AcidProjectileEntity> {

    public AcidProjectileRenderer(EntityRendererProvider.Context context) {
        super(context, new SpitProjectileGeoModel());
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
        // Disable shadow for projectile.
        this.f_114477_ = 0f;
    }

    @Override
    public void m_7392_(AcidProjectileEntity entity, float entityYaw, float partialTicks,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // Movement delta relative to previous tick.
        Vec3 velocity = new Vec3(
                entity.m_20185_() - entity.f_19854_,
                entity.m_20186_() - entity.f_19855_,
                entity.m_20189_() - entity.f_19856_
        );
        // Below the 1.0E-6 threshold the angles would come from a near-zero vector, so a
        // projectile that has not moved keeps its unrotated model orientation.
        if (velocity.m_82556_() > 1.0E-6) { // Only update orientation if we actually moved.
            // Horizontal speed feeds the pitch angle; a step of (0.3, y, 0.4) gives horiz 0.5.
            double horiz = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
            // Yaw around global Y so local Z rotates horizontally.
            float yawDeg = (float) (Mth.m_14136_(velocity.f_82479_, velocity.f_82481_) * (180.0 / Math.PI));
            // Pitch around local X after yaw so local Z also tilts vertically.
            float pitchDeg = (float) (Mth.m_14136_(velocity.f_82480_, horiz) * (180.0 / Math.PI));

            poseStack.m_252781_(Axis.f_252436_.m_252977_(yawDeg));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitchDeg)); // negate so tip lifts toward +Y
        }
        // The 0.9 scale comes after the rotations and is uniform, so it shrinks the model without
        // changing its heading.
        poseStack.m_85841_(0.9f, 0.9f, 0.9f);
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
