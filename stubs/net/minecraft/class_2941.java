package net.minecraft;

/** Stand-in for Minecraft's TrackedDataHandler: the value type of a tracked field. */
public final class class_2941<T> {}
