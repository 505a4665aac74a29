// Stand-in for Minecraft's ServerPlayer: a connected player; what its client would show (chat lines and
// boss bars) is kept where the host can read it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerPlayer extends Player implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerPlayer.class);

    private final MinecraftServer server;
    private final List<Component> receivedMessages = new ArrayList<>();
    final Set<ServerBossEvent> bossEvents = new LinkedHashSet<>();
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /** A chat line (or, with overlay, an action-bar line) on this player's screen. */
    public void displayClientMessage(Component message, boolean overlay) {
        receivedMessages.add(message);
        LOGGER.info("[{} sees] {}", getGameProfile().getName(), message.getString());
    }

    @Override
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /** Every line shown to this player so far. */
    public List<Component> receivedMessages() { return receivedMessages; }

    /** The boss bars this player's client shows. */
    public Set<ServerBossEvent> bossEvents() { return Set.copyOf(bossEvents); }

    public BlockPos getRespawnPosition() { return respawnPosition; }
    public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos position, float angle, boolean forced,
                                   boolean sendMessage) {
        // Angle, forced and sendMessage are ignored; Minecraft stores angle and forced.
        this.respawnDimension = position == null ? Level.OVERWORLD : dimension;
        this.respawnPosition = position;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server.getProfilePermissions(getGameProfile()),
                getGameProfile().getName(), server, this);
    }

    /** Takes over what the old player keeps across death (or everything, with keepEverything). */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        setRespawnPosition(old.respawnDimension, old.respawnPosition, 0f, false, false);
        copyAttachmentsFrom(old, keepEverything);
        // Minecraft also carries over inventory, health and food with keepEverything.
        if (keepEverything) experienceLevel = old.experienceLevel;
    }
}
