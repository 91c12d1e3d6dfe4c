// Stand-in for Minecraft's Fluids: empty, water and lava.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

/**
 * Has no flowing water or lava, unlike vanilla.
 */
public final class Fluids {
    public static final Fluid f_76191_ = new Fluid();
    public static final Fluid f_76193_ = tagged(new Fluid(), FluidTags.f_13131_);
    public static final Fluid f_76195_ = tagged(new Fluid(), FluidTags.f_13132_);

    private Fluids() {
    }

    private static Fluid tagged(Fluid fluid, net.minecraft.tags.TagKey<Fluid> tag) {
        fluid.tags().add(tag);
        return fluid;
    }
}
