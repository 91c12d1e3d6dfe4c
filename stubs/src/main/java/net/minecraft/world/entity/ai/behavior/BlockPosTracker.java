// Stand-in for Minecraft's BlockPosTracker: a fixed position (the centre of a block, or a point).
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class BlockPosTracker implements PositionTracker {
    private final BlockPos pos;
    private final Vec3 centre;

    public BlockPosTracker(BlockPos pos) {
        this.pos = pos.m_7949_();
        this.centre = new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
    }

    public BlockPosTracker(Vec3 point) {
        this.pos = BlockPos.m_274446_(point);
        this.centre = point;
    }

    @Override
    public Vec3 m_7024_() {
        return centre;
    }

    @Override
    public BlockPos m_6675_() {
        return pos;
    }

    @Override
    public boolean m_6826_(LivingEntity viewer) {
        return true;
    }
}
