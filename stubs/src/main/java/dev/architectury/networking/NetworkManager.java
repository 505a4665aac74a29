// Stand-in for Architectury's NetworkManager: payloads sent from the server cross, as bytes, to the
// receiver registered for them on the client.
package dev.architectury.networking;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class NetworkManager {
    private static final Map<CustomPacketPayload.Type<?>, Receiver<?>> S2C = new HashMap<>();

    private NetworkManager() {}

    public enum Side { S2C, C2S }

    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    public interface PacketContext {
        /** Runs the task on the receiving side's main thread. */
        void queue(Runnable task);
    }

    private record Receiver<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                           NetworkReceiver<T> receiver) {}

    public static <T extends CustomPacketPayload> void registerReceiver(Side side, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        // C2S receivers are ignored here, while Architectury registers them.
        if (side == Side.S2C) S2C.put(type, new Receiver<>(codec, receiver));
    }

    /** Encodes the payload and, when a client is running, decodes it there and hands it to its receiver. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        send(S2C.get(payload.type()), payload, player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(Receiver<T> target, CustomPacketPayload payload,
                                                             ServerPlayer player) {
        if (target == null) throw new IllegalStateException("No receiver registered for " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(),
                player.serverLevel().getServer().registryAccess());
        target.codec().encode(buf, (T) payload);
        Minecraft client = Minecraft.getInstance();
        // The local client gets the payload whatever the player, or nothing does, while
        // Architectury sends it over that player's connection.
        if (client == null) return;
        T received = target.codec().decode(new RegistryFriendlyByteBuf(buf.source(), client.registryAccess()));
        target.receiver().receive(received, client::execute);
    }
}
