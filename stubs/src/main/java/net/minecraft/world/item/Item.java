// Stand-in for Minecraft's Item: an item kind; as in the game, toString() is its id's path.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class Item {
    private final ResourceLocation id;

    public Item(ResourceLocation id) {
        this.id = id;
    }

    @Override public String toString() { return id.getPath(); }
}
