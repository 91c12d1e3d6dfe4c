// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf with the game's VarInt and UTF-8 string encodings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    /** writeVarInt: seven bits a byte, low bits first, the high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt. */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /** writeUtf with the default limit of 32767 characters. */
    public FriendlyByteBuf m_130070_(String text) {
        if (text.length() > 32767) {
            // Throws IllegalStateException, where Minecraft throws netty's EncoderException, so
            // code catching that type misses these.
            throw new IllegalStateException("String too big (was " + text.length() + " characters, max 32767)");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 32767 * 3) {
            throw new IllegalStateException("String too big (was " + bytes.length + " bytes encoded, max " + 32767 * 3 + ")");
        }
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf: a string of at most maxLength characters. */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3 || length < 0) {
            // These three checks throw IllegalStateException, where Minecraft throws netty's
            // DecoderException.
            throw new IllegalStateException("The received encoded string buffer length is not valid (" + length + ")");
        }
        if (length > source.readableBytes()) {
            throw new IllegalStateException("Not enough bytes in buffer, expected " + length + ", but got " + source.readableBytes());
        }
        String text = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (text.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }
}
