package net.minecraft;

/** Stand-in for Minecraft's EntityAttributes: the two the airdrop sets. */
public final class class_5134 {
    private class_5134() {}

    public static final class_1320 field_23716 = new class_1320("max_health");
    public static final class_1320 field_23719 = new class_1320("movement_speed");
}
