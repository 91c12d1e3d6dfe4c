// Stand-in for Forge's SimpleChannel: numbered message types, encoded into a FriendlyByteBuf and handled on the receiving side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    private record MessageType<MSG>(int index, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
            BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();
    private final Map<Integer, MessageType<?>> byIndex = new HashMap<>();

    /**
     * The protocol version and both accepted-version predicates are ignored, while Forge checks
     * them when a connection is made.
     */
    public SimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
    }

    public synchronized <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        MessageType<MSG> type = new MessageType<>(index, encoder, decoder, messageConsumer);
        byClass.put(messageType, type);
        byIndex.put(index, type);
    }

    /** Encodes the message on this client and has the server decode and handle it, on its thread, from the connected player. */
    public <MSG> void sendToServer(MSG message) {
        Minecraft minecraft = Minecraft.m_91087_();
        ServerGamePacketListenerImpl connection = minecraft == null ? null : minecraft.serverConnection();
        if (connection == null) {
            throw new IllegalStateException("Not connected to a server");
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        encode(message, buf);
        ServerPlayer sender = connection.f_9743_;
        // Unlike Forge, nothing goes over the network: the same buffer is decoded and handled
        // through the executor from sender.m_20194_(), and the message is dropped if the
        // connection already has a disconnect reason.
        sender.m_20194_().execute(() -> {
            if (connection.disconnectReason() == null) {
                receive(buf, new NetworkEvent.Context(sender, sender.m_20194_()));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private synchronized <MSG> void encode(MSG message, FriendlyByteBuf buf) {
        MessageType<MSG> type = (MessageType<MSG>) byClass.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        }
        buf.m_130130_(type.index());
        type.encoder().accept(message, buf);
    }

    @SuppressWarnings("unchecked")
    private <MSG> void receive(FriendlyByteBuf buf, NetworkEvent.Context context) {
        MessageType<MSG> type;
        synchronized (this) {
            type = (MessageType<MSG>) byIndex.get(buf.m_130242_());
        }
        MSG message = type.decoder().apply(buf);
        type.handler().accept(message, () -> context);
    }
}
