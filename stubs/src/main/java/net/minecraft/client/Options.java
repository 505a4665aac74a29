// Stand-in for Minecraft's client Options: the registered key mappings.
package net.minecraft.client;

public class Options {
    /**
     * Empty here; Minecraft's Options lists every vanilla key mapping.
     */
    public KeyMapping[] keyMappings = new KeyMapping[0];
}
