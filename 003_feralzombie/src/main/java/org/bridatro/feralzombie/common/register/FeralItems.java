/*
 * Declares the mod's items in one deferred register: five spawn eggs tied to FeralEntities, the
 * scented scrap and an edible chicken on a stick. register(modEventBus) attaches the register to
 * the bus, and the suppliers run only when the item registry event fires. FeralCreativeTabs lists
 * all seven items.
 */
package org.bridatro.feralzombie.common.register;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.bridatro.feralzombie.common.item.ScentedScrapItem;

public class FeralItems {
    public static DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "feralzombie");

    /**
     * Each egg takes the entity RegistryObject itself rather than .get(), so the entity type is
     * resolved lazily. The two ints are the egg's colors, and the four zombie eggs share 0x4F433F
     * as the first.
     */
    public static final RegistryObject<Item> DRONE_ZOMBIE_SPAWN_EGG = ITEMS.register("drone_zombie_spawn_egg", () -> new ForgeSpawnEggItem(FeralEntities.DRONE_ZOMBIE, 0x4F433F, 0x2B3F4A, new Item.Properties()));
    public static final RegistryObject<Item> FERAL_ZOMBIE_SPAWN_EGG = ITEMS.register("feral_zombie_spawn_egg", () -> new ForgeSpawnEggItem(FeralEntities.FERAL_ZOMBIE, 0x4F433F, 0x7A0C21, new Item.Properties()));
    public static final RegistryObject<Item> WARRIOR_ZOMBIE_SPAWN_EGG = ITEMS.register("warrior_zombie_spawn_egg", () -> new ForgeSpawnEggItem(FeralEntities.WARRIOR_ZOMBIE, 0x4F433F, 0x3F3111, new Item.Properties()));
    public static final RegistryObject<Item> SPITTER_ZOMBIE_SPAWN_EGG = ITEMS.register("spitter_zombie_spawn_egg", () -> new ForgeSpawnEggItem(FeralEntities.SPITTER_ZOMBIE, 0x4F433F, 0xDAFF2B, new Item.Properties()));
    public static final RegistryObject<Item> ZOMBIE_DOG_SPAWN_EGG = ITEMS.register("zombie_dog_spawn_egg",
            () -> new ForgeSpawnEggItem(FeralEntities.ZOMBIE_DOG, 0x556B2F, 0x2E8B57, new Item.Properties()));

    /**
     * Built as a ScentedScrapItem, with m_41487_(1) set on its properties.
     */
    public static final RegistryObject<Item> SCENTED_SCRAP = ITEMS.register("scented_scrap",
            () -> new ScentedScrapItem(new Item.Properties().m_41487_(1)));

    /**
     * A plain Item with no class of its own; it becomes edible only through the FoodProperties
     * attached to its properties.
     */
    public static final RegistryObject<Item> CHICKEN_ON_A_STICK = ITEMS.register("chicken_on_a_stick",
            () -> new Item(new Item.Properties()
                    .m_41487_(16)
                    .m_41489_(new FoodProperties.Builder()
                            .m_38760_(2)
                            .m_38758_(0.3F)
                            .m_38767_())
            ));

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
