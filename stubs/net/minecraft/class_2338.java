package net.minecraft;

/** Stand-in for Minecraft's BlockPos. */
public record class_2338(int getX, int getY, int getZ) {}
