package net.minecraft;

/** Stand-in for Minecraft's ComponentType: a key for an item stack's data. */
public final class class_9331<T> {}
