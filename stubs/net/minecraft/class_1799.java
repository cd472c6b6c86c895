package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's ItemStack: an item, a count and data components. */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private final int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) { this(item, 1); }
    public class_1799(class_1792 item, int count) { this.item = item; this.count = count; }

    /**
     * Gives null for the empty stack; the game's ItemStack gives the air item for any empty stack.
     */
    public class_1792 method_7909() { return item; }
    public int method_7947() { return count; }
    public boolean method_7960() { return item == null || count <= 0; }

    public <T> T method_57379(class_9331<? super T> type, T value) {
        @SuppressWarnings("unchecked") T old = (T) components.put(type, value);
        return old;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(class_9331<? extends T> type) { return (T) components.get(type); }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @Override public String toString() {
        return method_7960() ? "empty" : class_7923.field_41178.method_10221(item) + " x" + count;
    }
}
