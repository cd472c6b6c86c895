package net.minecraft;

/** Stand-in for Minecraft's SimpleNamedScreenHandlerFactory: a menu factory and its title. */
public record class_747(Factory factory, class_2561 title) {

    /** Stand-in for ScreenHandlerFactory: builds the menu for a player. */
    public interface Factory {
        class_1707 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
    }
}
