package net.minecraft;

/** Stand-in for Minecraft's EntityRendererFactory: builds a renderer from the client's context. */
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    /** Stand-in for EntityRendererFactory.Context: carries nothing here. */
    final class class_5618 {}
}
