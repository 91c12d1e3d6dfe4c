// Stand-in for Minecraft's BlockTags: the block tags the mods test (members are set by Blocks).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13082_ = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("climbable"));
    public static final TagKey<Block> f_13035_ = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("leaves"));
    public static final TagKey<Block> f_144274_ = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("dirt"));

    private BlockTags() {
    }
}
