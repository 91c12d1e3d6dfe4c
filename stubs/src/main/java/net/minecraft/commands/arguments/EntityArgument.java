// Stand-in for Minecraft's EntityArgument (players only): a player's name, or @s for the command's own player.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        // Only @s and plain player names resolve; other selectors such as @p or @a fail with "No
        // player was found", unlike Minecraft.
        if (selector.equals("@s") && source.m_81373_() instanceof ServerPlayer self) {
            return self;
        }
        for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
            // Names match case-sensitively here; Minecraft's player lookup ignores case.
            if (player.m_36316_().getName().equals(selector)) {
                return player;
            }
        }
        throw NO_PLAYERS_FOUND.create();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    }
}
