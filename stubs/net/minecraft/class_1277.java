package net.minecraft;

/** Stand-in for Minecraft's SimpleInventory: a fixed row of stacks. */
public class class_1277 {
    private final class_1799[] stacks;

    public class_1277(int size) {
        stacks = new class_1799[size];
        java.util.Arrays.fill(stacks, class_1799.field_8037);
    }

    public int method_5439() { return stacks.length; }
    /**
     * No count cap or dirty mark here, unlike the game.
     */
    public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack; }
    public class_1799 getStack(int slot) { return stacks[slot]; }
}
