package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.function.Predicate;

/** Stand-in for Brigadier's LiteralArgumentBuilder: a command word, who may run it, what it does. */
public class LiteralArgumentBuilder<S> {
    private final String name;
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    private LiteralArgumentBuilder(String name) { this.name = name; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) { this.requirement = requirement; return this; }
    /**
     * There is no then() here, so a command has no argument or child nodes, unlike Brigadier.
     */
    public LiteralArgumentBuilder<S> executes(Command<S> command) { this.command = command; return this; }

    public String name() { return name; }
    public Predicate<S> requirement() { return requirement; }
    public Command<S> command() { return command; }
}
