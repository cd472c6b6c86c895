package net.minecraft;

/** Stand-in for Minecraft's SignedMessage: the text a player typed. */
public record class_7471(String method_44862) {}
