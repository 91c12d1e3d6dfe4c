// Stand-in for Minecraft's LiquidBlock: a block of water or lava.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluid;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override
    public Fluid fluid() {
        return fluid;
    }
}
