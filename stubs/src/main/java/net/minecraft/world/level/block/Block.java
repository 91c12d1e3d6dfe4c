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

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        defaultState = new BlockState(this);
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
