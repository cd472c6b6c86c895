package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Stand-in for Fabric's Event: listeners in order, and an invoker that calls them. */
public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invoker) {
        this.invoker = invoker.apply(listeners);
        ALL.add(this);
    }

    public void register(T listener) { listeners.add(listener); }
    public T invoker() { return invoker; }

    /** Forgets every listener of every event, so that the host can load the mod again. */
    public static void clearAll() { ALL.forEach(e -> e.listeners.clear()); }
}
