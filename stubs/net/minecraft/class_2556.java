package net.minecraft;

/** Stand-in for Minecraft's MessageType. */
public final class class_2556 {
    private class_2556() {}

    /** Stand-in for MessageType.Parameters: carries nothing here. */
    public record class_7602() {}
}
