// Stand-in for Minecraft's TranslatableContents: a translation key and its arguments.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() {
        return key;
    }

    /** The key, followed by the arguments in brackets when there are any. */
    @Override
    public String text() {
        if (args.length == 0) {
            return key;
        }
        return key + Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : String.valueOf(arg))
                .collect(Collectors.joining(", ", "[", "]"));
    }
}
