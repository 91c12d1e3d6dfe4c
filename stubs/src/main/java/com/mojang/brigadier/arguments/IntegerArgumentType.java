// Stand-in for Mojang Brigadier's IntegerArgumentType: an int within optional bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer() {
        return integer(Integer.MIN_VALUE);
    }

    public static IntegerArgumentType integer(int min) {
        return integer(min, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int value = reader.readInt();
        String problem = null;
        if (value < minimum) {
            problem = "Integer must be at least " + minimum + ", found " + value;
        } else if (value > maximum) {
            problem = "Integer must be at most " + maximum + ", found " + value;
        }
        if (problem != null) {
            reader.setCursor(start);
            throw new CommandSyntaxException(new LiteralMessage(problem), reader.getString(), start);
        }
        return value;
    }

    @Override
    public String toString() {
        return "integer(" + minimum + ", " + maximum + ")";
    }
}
