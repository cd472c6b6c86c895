package net.minecraft;

/** Stand-in for Minecraft's EntityType: builds its entities through a factory. */
public class class_1299<T extends class_1297> {
    private final class_4049<T> factory;

    private class_1299(class_4049<T> factory) { this.factory = factory; }

    public T create(class_1937 world) { return factory.create(this, world); }

    /** Stand-in for EntityType.EntityFactory. */
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    /** Stand-in for EntityType.Builder; size and tracking settings change nothing here. */
    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;

        private class_1300(class_4049<T> factory) { this.factory = factory; }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) {
            return new class_1300<>(factory);
        }

        public class_1300<T> method_17687(float width, float height) { return this; }
        public class_1300<T> method_27299(int range) { return this; }
        public class_1300<T> method_27300(int rate) { return this; }
        public class_1299<T> build() { return new class_1299<>(factory); }
    }
}
