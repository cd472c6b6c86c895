package net.minecraft;

/** Stand-in for Minecraft's SoundEvent: no sound is played on the stand-in host. */
public final class class_3414 {}
