package net.minecraft;

/** Stand-in for Minecraft's TrackedData: one field of an entity's data tracker. */
public record class_2940<T>(int id, class_2941<T> handler) {}
