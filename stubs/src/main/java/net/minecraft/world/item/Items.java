// Stand-in for Minecraft's Items: the items the mod and its host hand out.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = of("air");
    public static final Item CHAINMAIL_HELMET = of("chainmail_helmet");
    public static final Item IRON_SWORD = of("iron_sword");
    public static final Item DIAMOND_CHESTPLATE = of("diamond_chestplate");
    public static final Item DIAMOND_SWORD = of("diamond_sword");
    public static final Item NETHERITE_HELMET = of("netherite_helmet");
    public static final Item NETHERITE_CHESTPLATE = of("netherite_chestplate");

    private Items() {}

    private static Item of(String path) {
        // Made straight from the id, while Minecraft registers each item with its properties.
        return new Item(ResourceLocation.withDefaultNamespace(path));
    }
}
