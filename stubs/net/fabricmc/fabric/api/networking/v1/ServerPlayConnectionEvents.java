package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric's ServerPlayConnectionEvents: fired when a player disconnects. */
public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {}

    /**
     * Only DISCONNECT exists here; Fabric also has INIT and JOIN.
     */
    public static final Event<Disconnect> DISCONNECT =
            new Event<>(listeners -> (handler, server) -> listeners.forEach(l -> l.onPlayDisconnect(handler, server)));

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(class_3244 handler, MinecraftServer server);
    }
}
