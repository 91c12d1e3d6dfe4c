// Stand-in for Minecraft's BlockState: a block in one state (the stand-in blocks have one state each).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner) {
        super(owner);
    }

    @Override
    public String toString() {
        return "Block{" + m_60734_() + "}";
    }
}
