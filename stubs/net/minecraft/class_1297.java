package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's Entity: a UUID, a position, a velocity, a data tracker built through
 * the entity's own init, and NBT hooks. move adds the vector, with no collision.
 */
public abstract class class_1297 {
    private final class_1299<?> type;
    private final class_1937 world;
    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    private class_243 velocity = class_243.field_1353;
    private boolean removed;
    public boolean noGravity, silent, invulnerable, field_5960;
    public int field_6012;
    protected final class_2945 field_6011;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        this.field_6011 = builder.build();
    }

    /**
     * This is empty here, so a subclass may leave it out; the game's Entity declares it abstract.
     */
    protected void method_5693(class_2945.class_9222 builder) {}

    public class_1299<?> getType() { return type; }
    public UUID method_5667() { return uuid; }
    public class_1937 method_37908() { return world; }
    public MinecraftServer method_5682() { return world.method_8503(); }
    /**
     * Gives the Java class's simple name; the game's Entity gives its custom name, or else its
     * entity type's name.
     */
    public class_2561 method_5477() { return class_2561.method_43470(getClass().getSimpleName()); }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public void method_18799(class_243 velocity) { this.velocity = velocity; }
    public void method_5784(class_1313 type, class_243 movement) { setPos(x + movement.x(), y + movement.y(), z + movement.z()); }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Does nothing here; the game's Entity runs its base tick from this.
     */
    public void method_5773() {}

    public void method_31472() {
        removed = true;
        if (world instanceof class_3218 sw) sw.remove(this);
    }

    public boolean method_31481() { return removed; }

    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
    public void method_5803(boolean silent) { this.silent = silent; }
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean method_5863() { return false; }
    public boolean method_5732() { return true; }
    public boolean method_5810() { return true; }
    public boolean method_49108() { return true; }

    public void method_5749(class_2487 tag) {}
    public void method_5652(class_2487 tag) {}
}
