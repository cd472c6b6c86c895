package net.minecraft;

/** Stand-in for Minecraft's SoundEvents: the two sounds the airdrop plays. */
public final class class_3417 {
    private class_3417() {}

    public static final class_3414 field_14928 = new class_3414(), field_14982 = new class_3414();
}
