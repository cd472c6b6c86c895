package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's World; the server world holds the rest. */
public abstract class class_1937 {
    public boolean method_8608() { return false; }
    public abstract MinecraftServer method_8503();
}
