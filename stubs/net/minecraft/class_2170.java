package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Minecraft's CommandManager: holds the dispatcher and runs a command line, with
 * "execute positioned X Y Z run <command>" running the command from that position.
 */
public class class_2170 {
    private static final Pattern POSITIONED = Pattern.compile("execute positioned (\\S+) (\\S+) (\\S+) run (.+)");
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) { return LiteralArgumentBuilder.literal(name); }

    public void method_44252(class_2168 source, String command) {
        if (command.startsWith("/")) command = command.substring(1);
        Matcher m = POSITIONED.matcher(command);
        try {
            if (m.matches()) {
                source = source.at(new class_243(parse(m.group(1)), parse(m.group(2)), parse(m.group(3))));
                command = m.group(4);
            }
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.error(e.getMessage());
        }
    }

    /**
     * Accepts only plain numbers; the game's execute positioned also takes ~ and ^ relative
     * coordinates, which fail here.
     */
    private static double parse(String number) throws CommandSyntaxException {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a number: " + number);
        }
    }

    /** Stand-in for CommandManager.RegistrationEnvironment. */
    public enum class_5364 { DEDICATED }
}
