package net.minecraft;

/** Stand-in for Minecraft's TrackedDataHandlerRegistry: integer and float handlers. */
public final class class_2943 {
    private class_2943() {}

    public static final class_2941<Integer> field_13327 = new class_2941<>();
    public static final class_2941<Float> field_13320 = new class_2941<>();
}
