// Stand-in for Minecraft's BlockState: here only whether the block is air.
package net.minecraft.world.level.block.state;

public record BlockState(String block, boolean isAir) {
    public static final BlockState AIR = new BlockState("air", true);
    public static final BlockState STONE = new BlockState("stone", false);
}
