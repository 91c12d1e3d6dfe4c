// Stand-in for the Ecologics item registry: the coconut slice and husk.
package samebutdifferent.ecologics.registry;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import samebutdifferent.ecologics.item.CoconutSliceItem;

public class ModItems {
    private static final Item HUSK = new Item(new Item.Properties());
    private static final Item SLICE = new CoconutSliceItem(new Item.Properties().edible());

    public static final Supplier<Item> COCONUT_HUSK = () -> HUSK;
    public static final Supplier<Item> COCONUT_SLICE = () -> SLICE;
}
