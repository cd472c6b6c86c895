package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's PlayerInteractEntityC2SPacket: names the entity clicked. */
public record class_2824(UUID entity) {
    public class_1297 method_12248(class_3218 world) { return world.method_14190(entity); }
}
