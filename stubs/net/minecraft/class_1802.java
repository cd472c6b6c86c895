package net.minecraft;

import java.lang.reflect.Field;

/**
 * Stand-in for Minecraft's Items: the items the mod names, each registered in the item registry
 * under an id made from its field name (minecraft:field_8106, ...).
 */
public final class class_1802 {
    private class_1802() {}

    /**
     * These are not final here, unlike the game's Items fields, so code may reassign them.
     */
    public static class_1792 field_16307, field_16315, field_17534, field_27063, field_8054, field_8077,
            field_8085, field_8106, field_8107, field_8119, field_8127, field_8131, field_8137, field_8153,
            field_8157, field_8196, field_8197, field_8239, field_8251, field_8264, field_8287, field_8288,
            field_8323, field_8330, field_8397, field_8448, field_8466, field_8477, field_8529, field_8557,
            field_8566, field_8606, field_8619, field_8626, field_8639, field_8656, field_8687, field_8689,
            field_8695, field_8719, field_8739, field_8761, field_8803, field_8839, field_8840, field_8857,
            field_8865, field_8871;

    static {
        try {
            for (Field f : class_1802.class.getFields()) {
                class_1792 item = new class_1792();
                f.set(null, item);
                class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", f.getName()), item);
            }
        } catch (IllegalAccessException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
