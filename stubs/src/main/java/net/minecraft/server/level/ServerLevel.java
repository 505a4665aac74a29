// Stand-in for Minecraft's ServerLevel: a server dimension holding its entities by UUID; particles and
// sounds are only logged.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerLevel extends Level {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerLevel.class);

    private final MinecraftServer server;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int groundHeight) {
        super(dimension, false, groundHeight);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }

    /** Adds the entity to this level; false if one with its UUID is already here. */
    public boolean addFreshEntity(Entity entity) {
        if (entities.containsKey(entity.getUUID())) return false;
        entity.setLevel(this);
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID(), entity);
    }

    public Entity getEntity(UUID uuid) { return entities.get(uuid); }
    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities.values())) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        LOGGER.debug("{} x{} at ({}, {}, {}) in {}", particle, count, x, y, z, dimension().location());
        // Returns the particle count it was given, while Minecraft returns how many players the
        // particles were sent to.
        return count;
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // No player hears it and except is ignored; Minecraft sends the sound to nearby players
        // other than except.
        LOGGER.debug("sound {} ({}) at {} in {}", sound.location(), source, pos, dimension().location());
    }
}
