// Stand-in for Minecraft's ItemStack: one item (count is not kept); EMPTY holds air.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() { return item; }
    public boolean isEmpty() { return item == Items.AIR; }
    public boolean is(Item other) { return item == other; }

    @Override public String toString() { return "1 " + item; }
}
