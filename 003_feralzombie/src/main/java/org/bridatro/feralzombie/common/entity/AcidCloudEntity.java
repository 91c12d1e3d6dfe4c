/*
 * Server-side acid cloud. When the cloud first updates, it damages and poisons nearby living
 * entities once. On every tenth update count it scatters acid puddle blocks on the ground within
 * its radius. It records each puddle it places so that those puddles can be removed when it leaves
 * the world. Client-side updates only run the inherited behaviour.
 */
package org.bridatro.feralzombie.common.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.bridatro.feralzombie.common.register.FeralBlocks;
import org.bridatro.feralzombie.common.register.FeralEntities;

public class AcidCloudEntity extends AreaEffectCloud {
    private static final float INITIAL_HIT_DAMAGE = 4.0f;
    private static final int INITIAL_HIT_POISON_TICKS = 60;
    /**
     * Holds only the positions this cloud placed, so removal never touches puddles from other
     * sources; the same position may be recorded more than once.
     */
    private final List<BlockPos> puddleBlocks = new ArrayList<>();
    private boolean appliedInitialHit = false;

    public AcidCloudEntity(EntityType<? extends AreaEffectCloud> type, Level world) {
        super(type, world);
    }

    public AcidCloudEntity(Level world, double x, double y, double z) {
        this(FeralEntities.ACID_CLOUD.get(), world);
        this.m_6034_(x, y, z);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) return; // client side: don't damage/place

        // The flag is set before the hit runs, so the hit happens once per instance even if
        // applying it fails.
        if (!this.appliedInitialHit) {
            this.appliedInitialHit = true;
            this.applyInitialHit();
        }

        // Fires when the counter is a multiple of 10, such as 0, 10 or 20, so puddles spread
        // gradually rather than on every update.
        if (this.f_19797_ % 10 == 0) {
            this.placePuddleBlocks();
        }
    }

    private void applyInitialHit() {
        double radius = this.m_19743_();
        // The box is square in x and z and spans from one block below to two above the cloud; the
        // distance check below trims it to a circle.
        AABB box = new AABB(
                this.m_20185_() - radius, this.m_20186_() - 1, this.m_20189_() - radius,
                this.m_20185_() + radius, this.m_20186_() + 2, this.m_20189_() + radius
        );
        for (var entity : this.m_9236_().m_45976_(LivingEntity.class, box)) {
            if (entity instanceof DepthZombieEntity) continue;
            double dx = entity.m_20185_() - this.m_20185_();
            double dz = entity.m_20189_() - this.m_20189_();
            // With radius 3, an entity at dx=2, dz=2 gives 8 ≤ 9 and is hit; one at dx=3, dz=1
            // gives 10 > 9 and is skipped.
            if (dx * dx + dz * dz <= radius * radius) {
                entity.m_6469_(this.m_269291_().m_269425_(), INITIAL_HIT_DAMAGE);
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19614_, INITIAL_HIT_POISON_TICKS, 0));
            }
        }
    }

    private void placePuddleBlocks() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        BlockState puddle = FeralBlocks.ACID_PUDDLE.get().m_49966_();
        // Place a few blocks per check at random points within the radius
        int perCheck = 3;
        for (int i = 0; i < perCheck; i++) {
            // Picks an angle in [0, 2π) and a distance up to the radius, giving a random point
            // inside the circle.
            float ang = this.f_19796_.m_188501_() * 6.2831855F;
            float r = this.f_19796_.m_188501_() * this.m_19743_();
            BlockPos pos = BlockPos.m_274561_(
                    this.m_20185_() + Mth.m_14089_(ang) * r,
                    this.m_20186_(),
                    this.m_20189_() + Mth.m_14031_(ang) * r
            );
            // walk down from the cloud's y to the ground
            BlockPos placePos = pos;
            // Descends through air until it reaches a non-air block or the level's minimum height.
            while (this.m_9236_().m_46859_(placePos) && placePos.m_123342_() > this.m_9236_().m_141937_()) {
                placePos = placePos.m_7495_();
            }
            // Steps back up so the puddle sits in the cell above the surface that was found.
            placePos = placePos.m_7494_();
            // Places only where the current block is replaceable and the puddle can survive; flag
            // 3 updates neighbours and notifies clients.
            if (this.m_9236_().m_8055_(placePos).m_247087_() && puddle.m_60710_(this.m_9236_(), placePos)) {
                serverLevel.m_7731_(placePos, puddle, 3);
                this.puddleBlocks.add(placePos);
            }
        }
    }

    @Override
    public void onRemovedFromWorld() {
        super.onRemovedFromWorld();
        if (!this.m_9236_().f_46443_) {
            for (BlockPos puddlePos : this.puddleBlocks) {
                // Skips positions whose block has since changed, so anything that replaced a
                // puddle is left intact.
                if (this.m_9236_().m_8055_(puddlePos).m_60713_(FeralBlocks.ACID_PUDDLE.get())) {
                    this.m_9236_().m_7471_(puddlePos, false);
                }
            }
        }
    }
}
