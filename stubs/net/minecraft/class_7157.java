package net.minecraft;

/** Stand-in for Minecraft's CommandRegistryAccess: carries nothing here. */
public final class class_7157 {}
