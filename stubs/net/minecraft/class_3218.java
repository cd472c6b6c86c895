package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's ServerWorld: flat ground, solid up to y 63 and air from y 64, bottom
 * -64 and top 320; its entities by UUID and its players. Particles and sounds do nothing.
 */
public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_5321 key;
    private final Map<UUID, class_1297> entities = new LinkedHashMap<>();
    public final List<class_3222> players = new ArrayList<>();

    public class_3218(MinecraftServer server, class_2960 id) {
        this.server = server;
        this.key = new class_5321(id);
    }

    @Override public MinecraftServer method_8503() { return server; }
    public class_5321 method_27983() { return key; }
    public int method_31607() { return -64; }
    public int method_31600() { return 320; }
    public class_2680 method_8320(class_2338 pos) { return pos.getY() <= 63 ? class_2680.STONE : class_2680.AIR; }

    /**
     * Always returns true and replaces any entity with the same UUID; the game's world refuses a
     * duplicate UUID and returns false.
     */
    public boolean method_8649(class_1297 entity) {
        entities.put(entity.method_5667(), entity);
        return true;
    }

    void remove(class_1297 entity) { entities.remove(entity.method_5667()); }

    public class_1297 method_14190(UUID uuid) { return entities.get(uuid); }
    public List<class_1297> entities() { return new ArrayList<>(entities.values()); }
    public List<class_3222> method_18456() { return players; }

    /**
     * Tests only each entity's position against the box; the game's world tests its bounding box.
     */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities.values())
            if (type.isInstance(e) && box.contains(e.method_23317(), e.method_23318(), e.method_23321()) && predicate.test(type.cast(e)))
                found.add(type.cast(e));
        return found;
    }

    public void method_14199(class_2394 particle, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {}
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {}
}
