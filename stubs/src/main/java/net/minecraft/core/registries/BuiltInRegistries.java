// Stand-in for Minecraft's BuiltInRegistries: the game's entity types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    /**
     * Never frozen here, whereas Minecraft freezes built-in registries after bootstrap.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE =
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("entity_type")));

    static {
        EntityType.bootstrap();
    }

    private BuiltInRegistries() {}
}
