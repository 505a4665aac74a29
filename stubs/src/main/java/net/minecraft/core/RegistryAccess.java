// Stand-in for Minecraft's RegistryAccess: the registries a server hands to codecs and serializers.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
