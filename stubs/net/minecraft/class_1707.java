package net.minecraft;

/** Stand-in for Minecraft's GenericContainerScreenHandler: keeps its type, rows and inventory. */
public class class_1707 {
    public final class_3917 type;
    public final class_1277 inventory;
    public final int rows;

    /**
     * Ignores syncId and playerInventory; the game's handler builds slots from them.
     */
    public class_1707(class_3917 type, int syncId, class_1661 playerInventory, class_1277 inventory, int rows) {
        this.type = type;
        this.inventory = inventory;
        this.rows = rows;
    }

    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {}
    public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
    public boolean method_7597(class_1657 player) { return true; }
}
