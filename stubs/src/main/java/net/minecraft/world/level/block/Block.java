// Stand-in for Minecraft's Block: a kind of block, its default state, strength and tags.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class Block extends BlockBehaviour implements ItemLike {
    private final BlockState defaultState;
    private final Set<TagKey<Block>> tags = new HashSet<>();

    private static final java.util.List<BlockState> STATE_IDS = new java.util.ArrayList<>();

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        defaultState = new BlockState(this);
        STATE_IDS.add(defaultState);
    }

    /** The state's number (in the order the blocks were made). */
    public static int m_49956_(BlockState state) {
        return Math.max(0, STATE_IDS.indexOf(state));
    }

    /** A box given in sixteenths of a block. */
    public static net.minecraft.world.phys.shapes.VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return net.minecraft.world.phys.shapes.Shapes.m_83064_(new net.minecraft.world.phys.AABB(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16));
    }

    public BlockState m_5573_(net.minecraft.world.item.context.BlockPlaceContext context) {
        return m_49966_();
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public float m_155943_() {
        return f_60439_.destroyTimeOf();
    }

    /** The block's tags (the host's stand-in for the tag data). */
    public Set<TagKey<Block>> tags() {
        return tags;
    }

    /** The fluid inside the block (empty unless a liquid). */
    public Fluid fluid() {
        return Fluids.f_76191_;
    }

    @Override
    public Item m_5456_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        Item item = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        return item == null ? Items.f_41852_ : item;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }
}
