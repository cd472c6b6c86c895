package net.minecraft;

/** Stand-in for Minecraft's ParticleEffect: no particle is drawn on the stand-in host. */
public final class class_2394 {}
