// Stand-in for Minecraft's Blocks: the vanilla blocks the mods and the flat world use, registered under their ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air()));
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /**
     * Tags are put on the block here; vanilla binds block tags from data packs at load, not at
     * registration.
     */
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_60978_(0.6F)), BlockTags.f_144274_);
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_60978_(0.5F)), BlockTags.f_144274_);
    public static final Block f_50652_ = register("cobblestone", new Block(Properties.m_284310_().m_60913_(2.0F, 6.0F)));
    public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F)));
    public static final Block f_50375_ = register("barrier", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.8F)));
    public static final Block f_50260_ = register("dragon_egg", new Block(Properties.m_284310_().m_60913_(3.0F, 9.0F).m_60953_(s -> 1)));
    public static final Block f_50141_ = register("glowstone", new Block(Properties.m_284310_().m_60978_(0.3F).m_60953_(s -> 15)));
    public static final Block f_152544_ = register("moss_block", new Block(Properties.m_284310_().m_60978_(0.1F)), BlockTags.f_144274_);
    public static final Block f_50154_ = register("oak_door", new Block(Properties.m_284310_().m_60978_(3.0F)),
            net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256747_, new net.minecraft.resources.ResourceLocation("wooden_doors")));
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, Properties.m_284310_().m_60910_().m_60978_(100.0F)));
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_, Properties.m_284310_().m_60910_().m_60978_(100.0F).m_60953_(s -> 15)));
    public static final Block f_50034_ = register("grass", new TallGrassBlock(Properties.m_284310_().m_60910_().m_60966_()));
    public static final Block f_50111_ = register("dandelion", new BushBlock(Properties.m_284310_().m_60910_().m_60966_()));
    /**
     * Unlike vanilla wheat, saplings and grass blocks, none of these is set to tick randomly, so
     * m_60823_ reports false for them.
     */
    public static final Block f_50092_ = register("wheat", new CropBlock(Properties.m_284310_().m_60910_().m_60966_()));
    /**
     * Vanilla saplings are SaplingBlock, the dandelion a FlowerBlock and the oak door a DoorBlock;
     * here they are plain bushes and blocks.
     */
    public static final Block f_50746_ = register("oak_sapling", new BushBlock(Properties.m_284310_().m_60910_().m_60966_()));
    public static final Block f_50747_ = register("spruce_sapling", new BushBlock(Properties.m_284310_().m_60910_().m_60966_()));
    public static final Block f_50748_ = register("birch_sapling", new BushBlock(Properties.m_284310_().m_60910_().m_60966_()));
    public static final Block f_50749_ = register("jungle_sapling", new BushBlock(Properties.m_284310_().m_60910_().m_60966_()));
    public static final Block f_50750_ = register("acacia_sapling", new BushBlock(Properties.m_284310_().m_60910_().m_60966_()));
    public static final Block f_50751_ = register("dark_oak_sapling", new BushBlock(Properties.m_284310_().m_60910_().m_60966_()));
    public static final Block f_271334_ = register("cherry_sapling", new BushBlock(Properties.m_284310_().m_60910_().m_60966_()));

    private Blocks() {
    }

    @SafeVarargs
    private static Block register(String id, Block block, net.minecraft.tags.TagKey<Block>... tags) {
        block.tags().addAll(java.util.List.of(tags));
        return Registry.m_122961_(BuiltInRegistries.f_256975_, id, block);
    }
}
