package net.minecraft;

/** Stand-in for Minecraft's Box: an axis-aligned box, edges included. */
public record class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public boolean contains(double x, double y, double z) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }
}
