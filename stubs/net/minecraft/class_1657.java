package net.minecraft;

/** Stand-in for Minecraft's PlayerEntity; the server player holds what the mod calls. */
public abstract class class_1657 extends class_1297 {
    protected class_1657(class_1937 world) { super(null, world); }
}
