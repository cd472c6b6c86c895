/*
 * Mutable loot entry holding an item id, a stack count, an optional NBT string, a weight and a
 * guaranteed flag. withNbt and guaranteed modify the same instance and return it, so they can be
 * chained after a constructor.
 */
package com.ixletec.airdrop.data;

/** Item dentro de un airdrop. */
public class DropItem {

    public String  itemId;
    public int     count    = 1;
    public String  nbt      = null;
    public double  weight   = 1.0;
    public boolean guaranteed = false;

    public DropItem() {}

    public DropItem(String itemId, int count) {
        this.itemId = itemId;
        this.count  = count;
    }

    public DropItem(String itemId, int count, double weight) {
        this.itemId = itemId;
        this.count  = count;
        this.weight = weight;
    }

    public DropItem withNbt(String nbt) { this.nbt = nbt; return this; }
    public DropItem guaranteed()        { this.guaranteed = true; return this; }

    @Override
    public String toString() {
        return "DropItem{" + itemId + " x" + count + " w=" + weight + "}";
    }
}
