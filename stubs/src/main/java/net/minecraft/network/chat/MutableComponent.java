// Stand-in for Minecraft's MutableComponent: text that can be appended to.
package net.minecraft.network.chat;

/**
 * Unlike Minecraft's MutableComponent, this one has no append or siblings; its text is set once by
 * the constructor.
 */
public class MutableComponent implements Component {
    private final StringBuilder text;
    private final ComponentContents contents;
    private Style style = Style.f_131099_;

    public MutableComponent(String text) {
        this.text = new StringBuilder(text);
        this.contents = new net.minecraft.network.chat.contents.LiteralContents(text);
    }

    public MutableComponent(ComponentContents contents) {
        this.text = new StringBuilder(contents.text());
        this.contents = contents;
    }

    @Override
    public ComponentContents m_214077_() {
        return contents;
    }

    public MutableComponent m_130938_(java.util.function.UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent m_130940_(net.minecraft.ChatFormatting format) {
        return m_130938_(current -> current.m_131157_(format));
    }

    @Override
    public String getString() {
        return text.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
