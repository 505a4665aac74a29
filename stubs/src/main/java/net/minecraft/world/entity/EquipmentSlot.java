// Stand-in for Minecraft's EquipmentSlot: the hand and armour slots, with their armour index.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    /**
     * Minecraft also has a BODY slot.
     */
    MAINHAND(0, false), OFFHAND(1, false), FEET(0, true), LEGS(1, true), CHEST(2, true), HEAD(3, true);

    private final int index;
    private final boolean armor;

    EquipmentSlot(int index, boolean armor) {
        this.index = index;
        this.armor = armor;
    }

    public int getIndex() { return index; }
    public boolean isArmor() { return armor; }
}
