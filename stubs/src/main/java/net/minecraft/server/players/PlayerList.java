// Stand-in for Minecraft's PlayerList: the online players, the operators, and respawning.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** The player joins: it enters its level and the list. */
    public void placeNewPlayer(ServerPlayer player) {
        player.serverLevel().addFreshEntity(player);
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void op(GameProfile profile) { ops.add(profile.getId()); }
    public boolean isOp(GameProfile profile) { return ops.contains(profile.getId()); }

    /**
     * Replaces a (dead) player by a new player object at its respawn point, or at the world spawn; the new
     * one takes over what survives death from the old.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        old.serverLevel().removeEntity(old);
        players.remove(old);
        ServerLevel level = old.getRespawnPosition() != null ? server.getLevel(old.getRespawnDimension()) : server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, old.getGameProfile());
        player.restoreFrom(old, keepEverything);
        // The stored point is used unchecked; Minecraft falls back to world spawn if it is no
        // longer valid.
        BlockPos spawn = old.getRespawnPosition() != null ? old.getRespawnPosition() : new BlockPos(0, level.getGroundHeight(), 0);
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        placeNewPlayer(player);
        return player;
    }
}
