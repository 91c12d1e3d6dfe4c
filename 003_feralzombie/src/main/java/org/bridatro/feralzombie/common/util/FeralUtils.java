/*
 * Static helpers for mob positioning and effects: turning an entity toward a point, finding a
 * standing spot in the column under a position, and spawning block-dust particles at an entity's
 * feet. getNearestOnGroundPosition chains the other column helpers: it first rejects positions
 * outside ±30,000,000 or over a column whose MOTION_BLOCKING heightmap is not above the level's
 * lower bound, then scans down to a solid block, then up to the first non-solid one.
 */
package org.bridatro.feralzombie.common.util;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class FeralUtils {

    /**
     * Angles come from the offset between targetPos and entity.m_146892_(); each Mth.m_14136_
     * result is scaled by 180/π into degrees and passed through Mth.m_14175_, with yaw shifted by
     * -90 degrees first.
     */
    public static void lookAt(LivingEntity entity, Vec3 targetPos) {
        Vec3 direction = targetPos.m_82546_(entity.m_146892_());
        double horizontalDistance = direction.m_165924_();

        float pitch = (float) Mth.m_14175_(-Mth.m_14136_(direction.f_82480_, horizontalDistance) * (180F / Math.PI));
        float yaw = (float) Mth.m_14175_(Mth.m_14136_(direction.f_82481_, direction.f_82479_) * (180F / Math.PI) - 90.0F);

        entity.m_146926_(pitch);
        entity.m_5616_(yaw);
    }

    public static Optional<Vec3> getNearestOnGroundPosition(Level level, Vec3 pos) {
        if (!isNonVoidPosition(level, pos)) return Optional.empty();

        pos = moveDownToGround(level, pos);

        // Example: starting at y 70 over a column solid at 64 and 65, moving down stops at 65 and
        // moving up then stops at 66, so the result keeps x and z and has y 66.0.
        pos = moveUpToSurface(level, pos);

        return Optional.of(pos);
    }

    public static boolean isNonVoidPosition(Level world, Vec3 pos) {
        // Math.floor rather than an int cast, so x -0.5 maps to block -1, not 0.
        int x = (int) Math.floor(pos.f_82479_), z = (int) Math.floor(pos.f_82481_);
        // Outside the world border limits
        if (x < -30000000 || z < -30000000 || x >= 30000000 || z >= 30000000) return false;

        return world.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) > world.m_141937_();
    }

    public static Vec3 moveDownToGround(Level world, Vec3 pos) {
        BlockPos.MutableBlockPos testPos = new BlockPos.MutableBlockPos(pos.f_82479_, pos.f_82480_, pos.f_82481_);

        // The chunk is looked up once from x and z; the scan never leaves it because only y
        // changes.
        LevelChunk chunk = world.m_6325_(
                SectionPos.m_235865_(pos.f_82479_),
                SectionPos.m_235865_(pos.f_82481_)
        );

        // Step down until a solid block or the bottom of the world is reached
        while (true) {
            // The first block tested is one below the start, so the start block itself is never
            // examined; the returned y is that of the solid block found or the lower bound.
            BlockState state = chunk.m_8055_(testPos.m_122173_(Direction.DOWN));
            if (state.m_280555_() || testPos.m_123342_() <= world.m_141937_()) {
                break;
            }
        }

        return new Vec3(pos.f_82479_, testPos.m_123342_(), pos.f_82481_);
    }

    public static Vec3 moveUpToSurface(Level world, Vec3 pos) {
        BlockPos.MutableBlockPos testPos = new BlockPos.MutableBlockPos(pos.f_82479_, pos.f_82480_, pos.f_82481_);

        LevelChunk chunk = world.m_6325_(
                SectionPos.m_235865_(pos.f_82479_),
                SectionPos.m_235865_(pos.f_82481_)
        );

        // Step up until a non-solid block or the top of the world is reached
        while (true) {
            // Checks begin one above the start; the loop stops on the first block failing
            // m_280555_ or at the upper bound, and that y is returned.
            BlockState state = chunk.m_8055_(testPos.m_122173_(Direction.UP));
            if (!state.m_280555_() || testPos.m_123342_() >= world.m_151558_()) {
                break;
            }
        }

        return new Vec3(pos.f_82479_, testPos.m_123342_(), pos.f_82481_);
    }

    public static void spawnFootBlockDustBurst(ServerLevel level, LivingEntity entity, int count, double xzSpread, double ySpread) {
        BlockState ground = level.m_8055_(entity.m_20183_().m_7495_());
        if (ground.m_60795_()) return;

        // The spawn point sits 0.02 above the entity's y; xzSpread is used for both horizontal
        // axes and the trailing 0.1 is fixed.
        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, ground),
                entity.m_20185_(), entity.m_20186_() + 0.02D, entity.m_20189_(),
                count,
                xzSpread, ySpread, xzSpread,
                0.1D
        );
    }

}
