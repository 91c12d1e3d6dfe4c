// Stand-in for Minecraft's Vec3Argument: three coordinates, each a number or "~" (relative to the source, "~2" offset).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Vec3Argument.Coordinates> {
    private static final SimpleCommandExceptionType ERROR_INCOMPLETE = new SimpleCommandExceptionType(
            new LiteralMessage("Incomplete (expected 3 coordinates)"));

    /** Three parsed coordinates; each relative one is added to the source's position. */
    public record Coordinates(double[] values, boolean[] relative) {
        public Vec3 m_119568_(CommandSourceStack source) {
            Vec3 at = source.m_81371_();
            return new Vec3(values[0] + (relative[0] ? at.f_82479_ : 0), values[1] + (relative[1] ? at.f_82480_ : 0),
                    values[2] + (relative[2] ? at.f_82481_ : 0));
        }
    }

    public static Vec3Argument m_120841_() {
        return new Vec3Argument();
    }

    public static Vec3 m_120844_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).m_119568_(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    throw ERROR_INCOMPLETE.createWithContext(reader);
                }
                reader.skip();
            }
            // Local coordinates with ^ are not read; Minecraft's Vec3Argument accepts them.
            if (reader.canRead() && reader.peek() == '~') {
                reader.skip();
                relative[i] = true;
                values[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            } else {
                // Whole numbers are not centred here; Minecraft adds 0.5 to an integer x or z, so
                // "5 64 5" is 5.5, 64, 5.5 there.
                values[i] = reader.readDouble();
            }
        }
        return new Coordinates(values, relative);
    }
}
