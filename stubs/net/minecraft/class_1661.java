package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's PlayerInventory: keeps every stack offered to it. */
public class class_1661 {
    public final List<class_1799> stacks = new ArrayList<>();

    public void method_7398(class_1799 stack) { if (!stack.method_7960()) stacks.add(stack); }
}
