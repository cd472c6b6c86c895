package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Brigadier's CommandDispatcher: commands by their first word. A command whose
 * requirement fails for a source is unknown to it. The rest of the line is the command's to read
 * from the context's input.
 */
public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> commands = new HashMap<>();

    public void register(LiteralArgumentBuilder<S> command) { commands.put(command.name(), command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> command = commands.get(input.trim().split("\\s+")[0]);
        if (command == null || !command.requirement().test(source) || command.command() == null)
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return command.command().run(new CommandContext<>(source, input));
    }
}
