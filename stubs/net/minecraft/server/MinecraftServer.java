package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

/**
 * Stand-in for Minecraft's server: one overworld. execute queues a task for the next tick; a task
 * queued while tasks run waits for the tick after. A tick runs the queued tasks, then every entity
 * of every world (age + 1, then its tick), then END_SERVER_TICK, then counts the tick. Its thread
 * is the one that made it.
 */
public class MinecraftServer implements Executor {
    private final List<Runnable> tasks = new ArrayList<>();
    private final class_3218 overworld = new class_3218(this, class_2960.method_60655("minecraft", "overworld"));
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();
    private final Thread thread = Thread.currentThread();
    private int ticks;

    @Override public void execute(Runnable task) { tasks.add(task); }

    public void tick() {
        List<Runnable> now = new ArrayList<>(tasks);
        tasks.clear();
        now.forEach(Runnable::run);
        for (class_3218 world : method_3738()) {
            for (class_1297 entity : world.entities()) {
                if (entity.method_31481()) continue;
                entity.field_6012++;
                entity.method_5773();
            }
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        ticks++;
    }

    public class_2170 method_3734() { return commandManager; }
    public class_2168 method_3739() { return new class_2168(this, overworld, new class_243(0, 64, 0), null, 4); }
    public class_3324 method_3760() { return playerManager; }
    public int method_3780() { return ticks; }
    public boolean method_18854() { return Thread.currentThread() == thread; }
    public Iterable<class_3218> method_3738() { return List.of(overworld); }
    public class_3218 method_30002() { return overworld; }
}
