// Stand-in for Minecraft's ItemArgument: an item id ("minecraft:iron_sword" or "iron_sword"), without item data.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemArgument implements ArgumentType<ItemInput> {
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_ITEM = new DynamicCommandExceptionType(
            id -> new LiteralMessage("Unknown item '" + id + "'"));
    private static final SimpleCommandExceptionType ERROR_NO_DATA = new SimpleCommandExceptionType(
            new LiteralMessage("Item data is not supported here"));

    /**
     * The build context is unused; Minecraft reads items from the context's registry lookup.
     */
    public ItemArgument(CommandBuildContext context) {
    }

    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocationArgument.read(reader);
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) {
            reader.setCursor(start);
            throw ERROR_UNKNOWN_ITEM.createWithContext(reader, id);
        }
        // Data in braces is rejected; Minecraft's ItemArgument reads it as the item's NBT.
        if (reader.canRead() && reader.peek() == '{') {
            throw ERROR_NO_DATA.createWithContext(reader);
        }
        return new ItemInput(Holder.m_205709_(item), null);
    }
}
