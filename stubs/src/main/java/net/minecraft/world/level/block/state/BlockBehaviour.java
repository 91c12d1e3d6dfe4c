// Stand-in for Minecraft's BlockBehaviour: a block's properties (strength, collision, light) and its states' queries.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
    }

    /**
     * Gives a full cube even for blocks without collision; vanilla returns an empty shape when the
     * properties have no collision.
     */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return Shapes.m_83144_();
    }

    public void m_7892_(BlockState state, net.minecraft.world.level.Level level, BlockPos pos, net.minecraft.world.entity.Entity entity) {
    }

    public boolean m_7898_(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) {
        return true;
    }

    public BlockState m_7417_(BlockState state, net.minecraft.core.Direction direction, BlockState neighborState,
            net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    public void m_213898_(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) {
    }

    /** How much light the block stops: none for one without collision, else all. */
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        // Vanilla gives 1, not 0, for a block that is not a full cube and does not let skylight
        // through; here the only answers are 15 and 0.
        return f_60439_.hasCollision ? 15 : 0;
    }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean isAir;
        boolean randomlyTicking;
        ToIntFunction<BlockState> lightEmission = state -> 0;

        /** The time to break the block (the host's view of the strength set). */
        public float destroyTimeOf() {
            return destroyTime;
        }

        public static Properties m_284310_() {
            return new Properties();
        }

        public static Properties m_60926_(BlockBehaviour block) {
            Properties from = block.f_60439_;
            Properties copy = new Properties();
            copy.destroyTime = from.destroyTime;
            copy.explosionResistance = from.explosionResistance;
            copy.hasCollision = from.hasCollision;
            copy.isAir = from.isAir;
            copy.randomlyTicking = from.randomlyTicking;
            copy.lightEmission = from.lightEmission;
            return copy;
        }

        /** The block's sounds (not kept: nothing is played). */
        public Properties m_60918_(net.minecraft.world.level.block.SoundType soundType) {
            return this;
        }

        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties m_60966_() {
            return m_60978_(0.0F);
        }

        public Properties m_60910_() {
            hasCollision = false;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> light) {
            lightEmission = light;
            return this;
        }

        public Properties m_60977_() {
            randomlyTicking = true;
            return this;
        }

        public Properties m_60955_() {
            return this;
        }

        /** Marks the block as air (the host's way to make the air blocks). */
        public Properties air() {
            // Also turns collision off; in vanilla, marking a block as air leaves collision to a
            // separate setting.
            isAir = true;
            hasCollision = false;
            return this;
        }
    }

    public abstract static class BlockStateBase {
        private final Block owner;

        protected BlockStateBase(Block owner) {
            this.owner = owner;
        }

        private Properties properties() {
            return ((BlockBehaviour) owner).f_60439_;
        }

        public Block m_60734_() {
            return owner;
        }

        public boolean m_60795_() {
            return properties().isAir;
        }

        public boolean m_60710_(net.minecraft.world.level.LevelReader level, BlockPos pos) {
            return owner.m_7898_((BlockState) this, level, pos);
        }

        /** A face is sturdy on a block with collision (the stand-in blocks are full cubes or nothing). */
        public boolean m_60783_(BlockGetter level, BlockPos pos, net.minecraft.core.Direction direction) {
            return properties().hasCollision;
        }

        public boolean m_280555_() {
            return properties().hasCollision;
        }

        public boolean m_60823_() {
            return properties().randomlyTicking;
        }

        public boolean m_60713_(Block block) {
            return owner == block;
        }

        public boolean m_204336_(TagKey<Block> tag) {
            return owner.tags().contains(tag);
        }

        public FluidState m_60819_() {
            return owner.fluid().m_76145_();
        }

        public int m_60791_() {
            return properties().lightEmission.applyAsInt((BlockState) this);
        }

        public boolean m_60815_() {
            return properties().hasCollision;
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            // Reads hasCollision directly and never calls the owner's m_5940_, so a subclass
            // override of it has no effect here; vanilla's state asks the block.
            return properties().hasCollision ? Shapes.m_83144_() : Shapes.m_83040_();
        }

        public boolean m_60828_(BlockGetter level, BlockPos pos) {
            return properties().hasCollision;
        }

        public boolean m_278721_() {
            return !properties().hasCollision && owner.fluid() == Fluids.f_76191_;
        }

        public boolean m_60838_(BlockGetter level, BlockPos pos) {
            return m_60812_(level, pos).m_83299_().stream().anyMatch(box -> box.f_82288_ <= 0 && box.f_82289_ <= 0 && box.f_82290_ <= 0
                    && box.f_82291_ >= 1 && box.f_82292_ >= 1 && box.f_82293_ >= 1);
        }

        /** Air and fluids give way to a placed block. */
        public boolean m_247087_() {
            return m_60795_() || owner.fluid() != Fluids.f_76191_;
        }

        /** isSolidRender: a full cube (the stand-in blocks with collision). */
        public boolean m_60804_(BlockGetter level, BlockPos pos) {
            return properties().hasCollision;
        }
    }
}
