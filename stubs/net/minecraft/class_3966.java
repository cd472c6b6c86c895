package net.minecraft;

/** Stand-in for Minecraft's EntityHitResult: carries nothing here. */
public final class class_3966 {}
