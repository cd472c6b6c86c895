package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's DataTracker: the values of an entity's tracked fields. */
public class class_2945 {
    private static int nextId;
    private final Map<class_2940<?>, Object> values;

    private class_2945(Map<class_2940<?>, Object> values) { this.values = values; }

    /**
     * Ignores entityClass and numbers fields from one counter shared by all classes; the game's
     * tracker numbers them per class hierarchy.
     */
    public static <T> class_2940<T> method_12791(Class<?> entityClass, class_2941<T> handler) {
        return new class_2940<>(nextId++, handler);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> data) {
        if (!values.containsKey(data)) throw new IllegalStateException("Unknown tracked data " + data.id());
        return (T) values.get(data);
    }

    public <T> void method_12778(class_2940<T> data, T value) {
        if (!values.containsKey(data)) throw new IllegalStateException("Unknown tracked data " + data.id());
        values.put(data, value);
    }

    /** Stand-in for DataTracker.Builder: the entity adds its fields with their defaults. */
    public static class class_9222 {
        private final Map<class_2940<?>, Object> values = new HashMap<>();

        public class_9222(class_1297 entity) {}

        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            values.put(data, value);
            return this;
        }

        public class_2945 build() { return new class_2945(values); }
    }
}
