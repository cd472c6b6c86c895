package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's DefaultAttributeContainer. */
public final class class_5132 {
    private class_5132() {}

    /** Stand-in for DefaultAttributeContainer.Builder: attribute values by attribute. */
    public static class class_5133 {
        public final Map<class_1320, Double> values = new HashMap<>();

        public class_5133 method_26868(class_1320 attribute, double value) {
            values.put(attribute, value);
            return this;
        }
    }
}
