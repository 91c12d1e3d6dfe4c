/*
 * Builds one creative mode tab, feralzombie:feral_tab, through a deferred register attached by
 * register(modEventBus). The tab's contents lambda pushes the mod's five spawn eggs and two other
 * items, all read from FeralItems. The FeralItems register must therefore be on the bus as well.
 */
package org.bridatro.feralzombie.common.register;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class FeralCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "feralzombie");

    public static final RegistryObject<CreativeModeTab> FERAL_TAB = CREATIVE_MODE_TABS.register("feral_tab", () ->
            CreativeModeTab.builder().m_257737_(() -> new ItemStack(Items.f_42681_))
                    .m_257941_(Component.m_237115_("creativetab.feral_tab"))
                    .m_257501_((params, output) -> {
                        // Entries are passed in this order: the five spawn eggs first, then the
                        // scented scrap and the chicken on a stick.
                        output.m_246326_(FeralItems.DRONE_ZOMBIE_SPAWN_EGG.get());
                        output.m_246326_(FeralItems.FERAL_ZOMBIE_SPAWN_EGG.get());
                        output.m_246326_(FeralItems.WARRIOR_ZOMBIE_SPAWN_EGG.get());
                        output.m_246326_(FeralItems.SPITTER_ZOMBIE_SPAWN_EGG.get());
                        output.m_246326_(FeralItems.ZOMBIE_DOG_SPAWN_EGG.get());
                        output.m_246326_(FeralItems.SCENTED_SCRAP.get());
                        output.m_246326_(FeralItems.CHICKEN_ON_A_STICK.get());
                    })
                    .m_257652_());

    public static void register(IEventBus modEventBus) {
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}
