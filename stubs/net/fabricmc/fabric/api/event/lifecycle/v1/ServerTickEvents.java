package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric's ServerTickEvents: fired by the server at the end of each tick. */
public final class ServerTickEvents {
    private ServerTickEvents() {}

    public static final Event<EndTick> END_SERVER_TICK =
            new Event<>(listeners -> server -> listeners.forEach(l -> l.onEndTick(server)));

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
