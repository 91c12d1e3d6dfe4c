/*
 * Thin, non-solid puddle block that hurts living entities touching it and wears down a player's
 * armour. It refuses to sit on another puddle or on a block whose upward face fails m_60783_, and
 * it removes itself when it can no longer stay in place or when m_213898_ is called. Placement in
 * m_5573_ and survival in m_7898_ apply the same puddle-below rule, and m_7417_ re-checks survival
 * on each shape update it receives.
 */
package org.bridatro.feralzombie.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AcidPuddleBlock extends Block {

    /**
     * Coordinates are in sixteenths of a block, so the shape covers the full block footprint and
     * 1/16 of its height.
     */
    protected static final VoxelShape SHAPE = m_49796_(0, 0, 0, 16, 1, 16);

    public AcidPuddleBlock() {
        super(BlockBehaviour.Properties
                .m_60926_(Blocks.f_49990_)
                .m_60978_(0.5f)
                .m_60918_(SoundType.f_56750_)
                .m_60955_()
                .m_60977_()
        );
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public void m_7892_(BlockState state, Level world, BlockPos pos, Entity entity) {
        // Entities whose m_6336_ equals MobType.f_21641_ take no damage and no armour wear, and
        // non-living entities are ignored entirely.
        if (entity instanceof LivingEntity livingEntity && livingEntity.m_6336_() != MobType.f_21641_) {
            entity.m_6469_(world.m_269111_().m_269425_(), 1.0f);

            if (entity instanceof Player player) {
                // Empty slots are skipped, and each other stack wears by one point on every call,
                // breaking once worn out.
                for (ItemStack armor : player.m_6168_()) {
                    if (!armor.m_41619_()) {
                        armor.m_41622_(1, player, p -> {});
                    }
                }
            }
        }
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos pos = context.m_8083_();
        Level level = context.m_43725_();
        // Prevent stacking on top of other puddles
        BlockState below = level.m_8055_(pos.m_7495_());
        // Returning null cancels the placement, so a puddle can't be placed directly on top of
        // another one.
        if (below.m_60734_() instanceof AcidPuddleBlock) {
            return null;
        }
        BlockState state = m_49966_();
        return state.m_60710_(level, pos) ? state : null;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos belowPos = pos.m_7495_();
        BlockState below = level.m_8055_(belowPos);
        // Reject if below is another puddle
        if (below.m_60734_() instanceof AcidPuddleBlock) {
            return false;
        }
        // Otherwise the puddle survives only where the block below passes m_60783_ for its upward
        // face.
        return below.m_60783_(level, belowPos, Direction.UP);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Once the support check fails, the puddle is replaced by the default state of
        // Blocks.f_50016_ instead of keeping its own state.
        if (!state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel world, BlockPos pos, RandomSource random) {
        // The only condition is this flag, so every call on a level where f_46443_ is false
        // removes the puddle at pos.
        if (!world.f_46443_) {
            world.m_7471_(pos, false);
        }
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter world, BlockPos pos) {
        return 1;
    }
}
