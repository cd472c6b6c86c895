package net.minecraft;

/** Stand-in for Minecraft's EntityRenderer: draw reports what was drawn. */
public abstract class class_897<T extends class_1297> {
    protected class_897(class_5617.class_5618 context) {}

    public abstract String draw(T entity);
}
