package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for Minecraft's ServerPlayerEntity: name, permission level, inventory, main hand, the
 * messages it was sent (chat and action bar apart), its open screen and its connection. What the
 * player is shown also goes to out, which the host console prints.
 */
public class class_3222 extends class_1657 {
    private final String name;
    public int permissionLevel;
    public final class_1661 inventory = new class_1661();
    public class_1799 mainHand = class_1799.field_8037;
    public final List<String> chat = new ArrayList<>(), actionBar = new ArrayList<>();
    public class_1707 screen;
    public String screenTitle;
    private int syncId;
    public final class_3244 networkHandler = new class_3244(this);
    public Consumer<String> out = line -> {};

    public class_3222(class_3218 world, String name, int permissionLevel) {
        super(world);
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    @Override public class_2561 method_5477() { return class_2561.method_43470(name); }
    public class_3218 method_51469() { return (class_3218) method_37908(); }
    public class_1661 method_31548() { return inventory; }
    public class_1799 method_6047() { return mainHand; }

    public class_2168 commandSource() {
        return new class_2168(method_5682(), method_51469(), new class_243(method_23317(), method_23318(), method_23321()), this, permissionLevel);
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        (actionBar ? this.actionBar : chat).add(message.plain());
        out.accept((actionBar ? "[action bar] " : "[chat] ") + message.plain());
    }

    public void method_17355(class_747 factory) {
        screen = factory.factory().createMenu(++syncId, inventory, this);
        screenTitle = factory.title().plain();
        out.accept(screenText());
    }

    public void method_7346() { screen = null; screenTitle = null; }

    /** The open screen as the console prints it: its title, then each slot with a name. */
    public String screenText() {
        if (screen == null) return "(no screen open)";
        StringBuilder text = new StringBuilder("== " + screenTitle + " ==");
        for (int i = 0; i < screen.inventory.method_5439(); i++) {
            class_1799 stack = screen.inventory.getStack(i);
            class_2561 label = stack.get(class_9334.field_49631);
            if (label == null || label.plain().isBlank()) continue;
            text.append("\n  ").append(i).append(": ").append(label.plain().trim());
            class_9290 lore = stack.get(class_9334.field_49632);
            if (lore != null) for (class_2561 line : lore.lines())
                if (!line.plain().isBlank()) text.append(" | ").append(line.plain().trim());
        }
        return text.toString();
    }
}
