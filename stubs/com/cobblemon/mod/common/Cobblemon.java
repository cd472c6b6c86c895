package com.cobblemon.mod.common;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Cobblemon: its presence on the classpath is what the mod probes. Started by the
 * host, it registers "pokespawn species [key=value ...]", which spawns one Pokémon at the source's
 * position.
 */
public final class Cobblemon {
    private Cobblemon() {}

    public static void start(MinecraftServer server) {
        // Registered without requires, so any source may run pokespawn here; Cobblemon limits the
        // command by permission.
        server.method_3734().dispatcher.register(class_2170.method_9247("pokespawn")
                .executes(context -> spawn(context.getSource(), context.getInput())));
    }

    private static int spawn(class_2168 source, String input) throws CommandSyntaxException {
        String[] words = input.trim().split("\\s+");
        if (words.length < 2) throw new CommandSyntaxException("Usage: pokespawn <species> [key=value ...]");
        PokemonEntity pokemon = new PokemonEntity(source.world(), words[1].toLowerCase());
        for (int i = 2; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            if (pair.length != 2 || pair[1].isEmpty()) throw new CommandSyntaxException("Expected key=value: " + words[i]);
            if (!pair[0].equals("level")) pokemon.properties.put(pair[0], pair[1]);
            else try {
                pokemon.level = Integer.parseInt(pair[1]);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Invalid level: " + pair[1]);
            }
        }
        pokemon.setPos(source.pos().x(), source.pos().y(), source.pos().z());
        source.world().method_8649(pokemon);
        return 1;
    }
}
