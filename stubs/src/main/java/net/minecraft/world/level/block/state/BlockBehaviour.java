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

        public float m_60800_(BlockGetter level, BlockPos pos) {
            return properties().destroyTime;
        }

        public boolean m_60815_() {
            return properties().hasCollision;
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return properties().hasCollision ? Shapes.m_83144_() : Shapes.m_83040_();
        }

        public boolean m_60828_(BlockGetter level, BlockPos pos) {
            return properties().hasCollision;
        }

        public boolean m_60796_(BlockGetter level, BlockPos pos) {
            return properties().hasCollision;
        }

        public boolean m_278721_() {
            return !properties().hasCollision && owner.fluid() == Fluids.f_76191_;
        }

        public boolean m_60804_(BlockGetter level, BlockPos pos) {
            return !properties().hasCollision;
        }
    }
}
