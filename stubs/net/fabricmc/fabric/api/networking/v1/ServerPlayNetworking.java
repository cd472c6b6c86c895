package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Fabric's ServerPlayNetworking: receivers by payload id. A payload the host sends
 * goes through its registered codec into bytes and back before it reaches the receiver.
 */
public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        // Fabric keeps the first handler for an id and returns false. Here a second registration
        // replaces the first, and still returns false.
        return RECEIVERS.put(id, handler) == null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        class_8710.class_9154<T> id = (class_8710.class_9154<T>) payload.method_56479();
        class_9139<? super class_2540, T> codec = PayloadTypeRegistry.playC2S().codec(id);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(id);
        if (codec == null || handler == null) throw new IllegalStateException("Unregistered payload " + id.id());
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        handler.receive(codec.decode(buf), new Context(player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player) {
        public MinecraftServer server() { return player.method_5682(); }
    }
}
