package net.minecraft;

/** Stand-in for Minecraft's Item: identity only; its id lives in the item registry. */
public class class_1792 {}
