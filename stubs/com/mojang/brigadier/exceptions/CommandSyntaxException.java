package com.mojang.brigadier.exceptions;

/** Stand-in for Brigadier's CommandSyntaxException: a command that can't run, and why. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
