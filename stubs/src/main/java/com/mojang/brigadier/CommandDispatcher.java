// Stand-in for Mojang Brigadier's CommandDispatcher: a small working command tree that parses and runs input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Walks the tree along the input and runs the command of the last node matched. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = walk(root, reader, source, arguments);
        CommandContext<S> context = new CommandContext<>(source, input, arguments, node.getCommand());
        return node.getCommand().run(context);
    }

    /**
     * Tries the visible children of node at the reader's cursor (literals first, then arguments,
     * each in the order added) and returns the node whose command the input ends on. A child that
     * leads nowhere is given up for its next sibling; when none fits, the error that got furthest
     * into the input is thrown.
     */
    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException best = null;
        for (CommandNode<S> child : ordered(node)) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> saved = new LinkedHashMap<>(arguments);
            try {
                if (!child.parse(reader, arguments)) {
                    continue;
                }
                if (!reader.canRead()) {
                    if (child.getCommand() == null) {
                        throw error(reader, "Unknown or incomplete command");
                    }
                    return child;
                }
                if (reader.peek() != ' ') {
                    throw error(reader, "Expected whitespace to end one argument, but found trailing data");
                }
                reader.skip();
                return walk(child, reader, source, arguments);
            } catch (CommandSyntaxException e) {
                arguments.clear();
                arguments.putAll(saved);
                if (best == null || e.getCursor() > best.getCursor()) {
                    best = e;
                }
            }
        }
        reader.setCursor(start);
        if (best != null) {
            throw best;
        }
        throw error(reader, node == root ? "Unknown command" : "Incorrect argument for command");
    }

    private List<CommandNode<S>> ordered(CommandNode<S> node) {
        List<CommandNode<S>> result = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode) {
                result.add(child);
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode)) {
                result.add(child);
            }
        }
        return result;
    }

    private static CommandSyntaxException error(StringReader reader, String text) {
        return new CommandSyntaxException(new LiteralMessage(text), reader.getString(), reader.getCursor());
    }
}
