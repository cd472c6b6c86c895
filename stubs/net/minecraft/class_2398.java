package net.minecraft;

/** Stand-in for Minecraft's ParticleTypes: the particles the airdrop shows. */
public final class class_2398 {
    private class_2398() {}

    public static final class_2394 field_11204 = new class_2394(), field_11207 = new class_2394(),
            field_11211 = new class_2394(), field_11214 = new class_2394(), field_11236 = new class_2394();
}
