// Stand-in for Minecraft's DoublePlantBlock: a two-block-high plant.
package net.minecraft.world.level.block;

public class DoublePlantBlock extends BushBlock {
    public DoublePlantBlock(Properties properties) {
        super(properties);
    }
}
