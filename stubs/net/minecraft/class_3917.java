package net.minecraft;

/** Stand-in for Minecraft's ScreenHandlerType: the generic container menus by row count. */
public final class class_3917 {
    public static final class_3917 field_17326 = new class_3917(3);
    public static final class_3917 field_18666 = new class_3917(4);
    public static final class_3917 field_17327 = new class_3917(6);

    public final int rows;

    private class_3917(int rows) { this.rows = rows; }
}
