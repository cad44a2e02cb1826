// Stand-in for Forge 47 (not the real Forge): a channel whose packets are encoded when sent and
// decoded and handled at the host's next tick, never inside the call that sent them.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private static final Deque<Runnable> IN_FLIGHT = new ArrayDeque<>();

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public ResourceLocation getName() { return name; }

    /** The registered message classes, by index. */
    public List<String> getMessages() {
        List<String> list = new ArrayList<>();
        messages.values().forEach(m -> list.add(m.index() + " " + m.type().getSimpleName()));
        return list;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(type, new Message<>(index, type, encoder, decoder, handler));
    }

    /** To the server, from the client's own player. */
    public <M> void sendToServer(M message) {
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer sender = mc.f_91073_ == null || mc.f_91074_ == null ? null : (ServerPlayer) mc.f_91073_.m_6815_(mc.f_91074_.m_19879_());
        queue(message, sender);
    }

    /** To the client; the stand-in game has one. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) { queue(message, null); }

    @SuppressWarnings("unchecked")
    private <M> void queue(M message, ServerPlayer sender) {
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        registered.encoder().accept(message, buf);
        IN_FLIGHT.add(() -> {
            M decoded = registered.decoder().apply(buf);
            if (buf.readableBytes() != 0) throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + registered.type().getSimpleName());
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            registered.handler().accept(decoded, () -> context);
        });
    }

    /** Delivers what was sent before this call; what the handlers send waits for the next one. */
    public static void deliverInFlight() {
        for (int n = IN_FLIGHT.size(); n > 0; n--) IN_FLIGHT.poll().run();
    }

    public static void dropInFlight() { IN_FLIGHT.clear(); }
}
