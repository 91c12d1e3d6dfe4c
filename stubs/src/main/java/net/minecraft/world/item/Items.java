// Stand-in for Minecraft's Items: the vanilla items the mods and tests use, registered under their ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Registers only these items, all as plain Item, unlike Minecraft, whose heads are block items and
 * whose rotten flesh can give hunger, which this builder chain never sets.
 */
public final class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42655_ = register("lead", new Item(new Item.Properties()));
    public static final Item f_42500_ = register("bone", new Item(new Item.Properties()));
    public static final Item f_42583_ = register("rotten_flesh", new Item(new Item.Properties()
            .m_41489_(new net.minecraft.world.food.FoodProperties.Builder().m_38760_(4).m_38758_(0.1F).m_38757_().m_38767_())));
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    public static final Item f_42383_ = register("iron_sword", new Item(new Item.Properties().m_41503_(250)));
    public static final Item f_42388_ = register("diamond_sword", new Item(new Item.Properties().m_41503_(1561)));
    public static final Item f_42411_ = register("bow", new Item(new Item.Properties().m_41503_(384)));
    public static final Item f_42717_ = register("crossbow", new Item(new Item.Properties().m_41503_(465)));
    public static final Item f_42713_ = register("trident", new Item(new Item.Properties().m_41503_(250)));
    public static final Item f_42518_ = register("slime_ball", new Item(new Item.Properties()));
    public static final Item f_42574_ = register("shears", new Item(new Item.Properties().m_41503_(238)));
    public static final Item f_42680_ = register("player_head", new Item(new Item.Properties()));
    public static final Item f_42681_ = register("zombie_head", new Item(new Item.Properties()));
    public static final Item f_42468_ = register("iron_helmet", new Item(new Item.Properties().m_41503_(165)));
    public static final Item f_42471_ = register("iron_boots", new Item(new Item.Properties().m_41503_(195)));

    private Items() {
    }

    private static Item register(String id, Item item) {
        return Registry.m_122961_(BuiltInRegistries.f_257033_, id, item);
    }
}
