// Stand-in for Mojang Brigadier's LiteralCommandNode: a node matched by one fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    /**
     * A word that does not match returns false and leaves the cursor where it was, where Brigadier
     * throws a literal-incorrect syntax exception.
     */
    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        String input = reader.getString();
        int start = reader.getCursor();
        int end = start + literal.length();
        if (!input.startsWith(literal, start)) {
            return false;
        }
        if (end < input.length() && input.charAt(end) != ' ') {
            return false;
        }
        reader.setCursor(end);
        return true;
    }
}
