/*
 * Declares one mod attribute in a deferred register, which takes effect only once
 * register(modEventBus) attaches it to the mod event bus.
 */
package org.bridatro.feralzombie.common.register;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class FeralAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "feralzombie");

    public static final RegistryObject<Attribute> DEPTH_REINFORCEMENTS = ATTRIBUTES.register("depth_reinforcements",
            () -> new RangedAttribute("attribute.feralzombie.depth_reinforcements", 0.0D, 0.0D, 1.0D)
                    .m_22084_(true));

    public static void register(IEventBus modEventBus) {
        ATTRIBUTES.register(modEventBus);
    }
}
