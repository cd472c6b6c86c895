package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's PlayerManager: the connected players; a broadcast reaches each. */
public class class_3324 {
    public final List<class_3222> players = new ArrayList<>();

    public void method_43514(class_2561 message, boolean actionBar) {
        for (class_3222 p : players) p.method_7353(message, actionBar);
    }
}
