package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerCommandSource: who runs a command, where, at which level. */
public class class_2168 {
    private final MinecraftServer server;
    private final class_3218 world;
    private final class_243 pos;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3218 world, class_243 pos, class_3222 player, int level) {
        this.server = server;
        this.world = world;
        this.pos = pos;
        this.player = player;
        this.level = level;
    }

    public boolean method_9259(int level) { return this.level >= level; }
    public class_2168 method_9206(int level) { return new class_2168(server, world, pos, player, level); }
    public class_2168 at(class_243 pos) { return new class_2168(server, world, pos, player, level); }
    public class_243 pos() { return pos; }
    public class_3218 world() { return world; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * Takes a plain string and adds the red code itself; the game's source takes a Text and also
     * checks whether its output is tracked or silent.
     */
    public void error(String message) {
        if (player != null) player.method_7353(class_2561.method_43470("§c" + message), false);
        else System.err.println("[Server] " + message);
    }
}
