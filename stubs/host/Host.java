package host;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.ixletec.airdrop.entity.AirdropEntity;
import com.ixletec.airdrop.network.ClaimDropPacket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2170;
import net.minecraft.class_2378;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5617;
import net.minecraft.class_7157;
import net.minecraft.class_7471;
import net.minecraft.class_7923;
import net.minecraft.class_897;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for the game that loads the mod: a server with one connected player of op level 4, and
 * the client's renderers. It loads the mod through fabric.mod.json's entrypoints, starts the
 * Cobblemon stand-in, registers the vanilla items the player may hold and fires command
 * registration. main reads console lines from standard input; the tests boot it the same way.
 */
public final class Host {
    private static final String[] VANILLA_ITEMS = {"diamond", "gold_ingot", "iron_ingot", "emerald", "bread",
            "apple", "experience_bottle", "golden_apple", "ender_pearl", "stone"};
    private static final String[] STATES = {"FALLING", "LANDING", "IDLE", "OPENING", "DESPAWN"};

    /**
     * Unlike a real server, nothing ticks on its own. Time moves only on tick lines, plus one tick
     * after each click, claim and plain chat line.
     */
    public final MinecraftServer server = new MinecraftServer();
    public final class_3218 world = server.method_30002();
    public final class_3222 player;

    private Host() {
        // Clearing the listeners lets a second boot in the same JVM load the mod again without
        // registering its listeners twice, as StartTest does.
        Event.clearAll();
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        Cobblemon.start(server);
        for (String name : VANILLA_ITEMS) {
            class_2960 id = class_2960.method_60655("minecraft", name);
            if (class_7923.field_41178.method_17966(id).isEmpty()) class_2378.method_10230(class_7923.field_41178, id, new class_1792());
        }
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().dispatcher, new class_7157(), class_2170.class_5364.DEDICATED);
        player = join("Admin", 4);
    }

    /** Boots the server and the mod; the game dir is run/ unless the system property gameDir names another. */
    public static Host boot() { return new Host(); }

    /** Connects another player at (0, 64, 0). */
    public class_3222 join(String name, int permissionLevel) {
        class_3222 p = new class_3222(world, name, permissionLevel);
        p.setPos(0, 64, 0);
        world.players.add(p);
        server.method_3760().players.add(p);
        return p;
    }

    /** Runs one console line as the main player; false once the player quits. */
    public boolean line(String line) { return line(player, line); }

    public boolean line(class_3222 p, String line) {
        if (line.isEmpty()) return true;
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "click" -> click(p, Integer.parseInt(w[1]), w.length > 2 ? w[2] : "");
            case "hold" -> {
                class_1792 item = class_7923.field_41178.method_17966(class_2960.method_60654(w[1])).orElse(null);
                p.mainHand = item == null ? class_1799.field_8037 : new class_1799(item, w.length > 2 ? Integer.parseInt(w[2]) : 1);
                p.out.accept("[hand] " + p.mainHand);
            }
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.tick();
            }
            case "use" -> {
                AirdropEntity drop = nearestAirdrop(p);
                for (class_1268 hand : class_1268.values()) {
                    // Only the call with a null hit result is made; no interaction at a point on
                    // the entity is simulated.
                    class_1269 result = UseEntityCallback.EVENT.invoker().interact(p, world, hand, drop, null);
                    if (result == class_1269.field_5811) result = drop.method_5992(p, hand);
                    if (result != class_1269.field_5811) break;
                }
            }
            case "claim" -> {
                // No client sends this. The payload for the nearest airdrop's UUID goes straight
                // to the server receiver, then one tick runs.
                ServerPlayNetworking.receive(p, new ClaimDropPacket(nearestAirdrop(p).method_5667()));
                server.tick();
            }
            case "tp" -> p.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "look" -> world.entities().forEach(e -> p.out.accept(describe(e)));
            case "inv" -> p.inventory.stacks.forEach(s -> p.out.accept("[inv] " + s));
            case "kill" -> world.entities().stream().filter(e -> e.method_5667().toString().startsWith(w[1])).findFirst()
                    .ifPresentOrElse(e -> { e.method_31472(); p.out.accept("[killed] " + describe(e)); },
                            () -> p.out.accept("[kill] no entity " + w[1]));
            case "quit" -> {
                ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.networkHandler, server);
                world.players.remove(p);
                server.method_3760().players.remove(p);
                return false;
            }
            default -> {
                if (line.startsWith("/")) {
                    // Slash commands run at once and, unlike chat and clicks, do not tick the
                    // server.
                    server.method_3734().method_44252(p.commandSource(), line);
                } else {
                    if (ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(new class_7471(line), p, new class_2556.class_7602()))
                        server.method_3760().method_43514(class_2561.method_43470("<" + p.method_5477().getString() + "> " + line), false);
                    server.tick();
                }
            }
        }
        return true;
    }

    private void click(class_3222 p, int slot, String how) {
        if (p.screen == null) { p.out.accept("[click] no screen open"); return; }
        // "right" becomes mouse button 1 and "shift" a quick move; any other word is a button-0
        // pickup, the plain left click.
        p.screen.method_7593(slot, how.equals("right") ? 1 : 0, how.equals("shift") ? class_1713.field_7794 : class_1713.field_7790, p);
        server.tick();
        if (p.screen == null) p.out.accept("[screen closed]");
    }

    private AirdropEntity nearestAirdrop(class_3222 p) {
        return world.entities().stream().filter(e -> e instanceof AirdropEntity).map(e -> (AirdropEntity) e)
                .min(Comparator.comparingDouble(e -> e.method_5649(p.method_23317(), p.method_23318(), p.method_23321())))
                .orElseThrow(() -> new IllegalStateException("No airdrop in the world"));
    }

    /** An entity as look prints it; an airdrop as the client draws it. */
    @SuppressWarnings("unchecked")
    public String describe(class_1297 e) {
        String where = String.format(" %s at (%.1f, %.1f, %.1f)", e.method_5667().toString().substring(0, 8),
                e.method_23317(), e.method_23318(), e.method_23321());
        if (e instanceof PokemonEntity pk)
            return "[pokemon]" + where + " " + pk.species + " level " + pk.level + " " + pk.properties + " aspects " + pk.getForcedAspects();
        if (!(e instanceof AirdropEntity a)) return "[entity]" + where;
        class_897<AirdropEntity> renderer = ((class_5617<AirdropEntity>) EntityRendererRegistry.get(a.getType())).create(new class_5617.class_5618());
        return "[airdrop]" + where + " " + STATES[a.getState()] + " " + a.getVisualStyle() + ", " + renderer.draw(a);
    }

    public static void main(String[] args) throws IOException {
        Host host = boot();
        host.player.out = System.out::println;
        System.out.println("[Host] Server started; Admin (op 4) joined at 0 64 0. Commands: /drops, click <slot> [right|shift], "
                + "hold <item> <count>, tick [n], use, claim, tp <x> <y> <z>, look, inv, kill <uuid prefix>, quit; anything else is chat.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!host.line(line)) break;
            } catch (RuntimeException e) {
                System.out.println("[Host] " + e);
            }
        }
    }
}
