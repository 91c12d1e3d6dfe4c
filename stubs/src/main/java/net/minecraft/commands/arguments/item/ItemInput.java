// Stand-in for Minecraft's ItemInput: a parsed item argument.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemInput {
    private static final DynamicCommandExceptionType ERROR_STACK_TOO_BIG = new DynamicCommandExceptionType(
            size -> new LiteralMessage("Can't give more than " + size + " of this item"));
    private final Holder<Item> item;
    private final CompoundTag tag;

    public ItemInput(Holder<Item> item, CompoundTag tag) {
        this.item = item;
        this.tag = tag;
    }

    public ItemStack m_120980_(int count, boolean allowOversizedStacks) throws CommandSyntaxException {
        // The stored tag is ignored; Minecraft puts it on the stack when it is not null.
        ItemStack stack = new ItemStack(item.m_203334_(), count);
        if (!allowOversizedStacks && count > stack.m_41741_()) {
            throw ERROR_STACK_TOO_BIG.create(stack.m_41741_());
        }
        return stack;
    }
}
