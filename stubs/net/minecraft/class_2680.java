package net.minecraft;

/** Stand-in for Minecraft's BlockState: air or solid. */
public record class_2680(boolean method_26215) {
    public static final class_2680 AIR = new class_2680(true), STONE = new class_2680(false);
}
