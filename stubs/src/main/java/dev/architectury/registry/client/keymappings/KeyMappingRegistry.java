// Stand-in for Architectury's KeyMappingRegistry: adds a key mapping to the client's options.
package dev.architectury.registry.client.keymappings;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyMappingRegistry {
    private KeyMappingRegistry() {}

    public static void register(KeyMapping mapping) {
        var options = Minecraft.getInstance().options;
        options.keyMappings = Arrays.copyOf(options.keyMappings, options.keyMappings.length + 1);
        options.keyMappings[options.keyMappings.length - 1] = mapping;
    }
}
