// Stand-in for Minecraft's EntityType: makes entities of one kind, with its name and size.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.horse.ZombieHorse;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Zombie> ZOMBIE = register("zombie", "Zombie", Zombie::new, 0.6f, 1.95f);
    public static final EntityType<ZombieHorse> ZOMBIE_HORSE =
            register("zombie_horse", "Zombie Horse", ZombieHorse::new, 1.3965f, 1.6f);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT =
            register("lightning_bolt", "Lightning Bolt", LightningBolt::new, 0f, 0f);
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD =
            register("area_effect_cloud", "Area Effect Cloud", AreaEffectCloud::new, 6f, 0.5f);
    /** Players are made by the server, not by create. */
    public static final EntityType<ServerPlayer> PLAYER = register("player", "Player", null, 0.6f, 1.8f);

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final String name;
    private final float width;
    private final float height;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory, String name, float width, float height) {
        this.factory = factory;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String id, String name,
            BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(id),
                new EntityType<>(factory, name, width, height));
    }

    /** Loads the built-in types into the registry. */
    public static void bootstrap() {}

    /** A new entity of this type in the level, not yet added to it; null for types the level can't make. */
    public T create(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    /**
     * A fixed English literal here; Minecraft gives a translatable component.
     */
    public Component getDescription() { return Component.literal(name); }
    public float getWidth() { return width; }
    public float getHeight() { return height; }

    @Override public String toString() { return "entity.minecraft." + BuiltInRegistries.ENTITY_TYPE.getKey(this).getPath(); }
}
