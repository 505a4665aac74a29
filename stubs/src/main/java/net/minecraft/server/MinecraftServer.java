// Stand-in for Minecraft's server: three flat dimensions, the player list, the commands, and a tick that
// counts up and fires Architectury's SERVER_POST; as the console it keeps the lines sent to it.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import dev.architectury.event.events.common.TickEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);
    /** The ground height of the flat worlds: blocks below y=64 are solid. */
    public static final int GROUND_HEIGHT = 64;

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands;
    private final List<Component> receivedMessages = new ArrayList<>();
    private int tickCount;

    /** Starts the server: its levels, then its commands, which fires the command registration. */
    public MinecraftServer(boolean dedicated) {
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(dimension, new ServerLevel(this, dimension, GROUND_HEIGHT));
        }
        commands = new Commands(dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED,
                new CommandBuildContext() {});
    }

    public int getTickCount() { return tickCount; }

    /** One server tick: the count goes up, then SERVER_POST fires. */
    public void tickServer() {
        tickCount++;
        TickEvent.SERVER_POST.invoker().tick(this);
    }

    public PlayerList getPlayerList() { return playerList; }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public Commands getCommands() { return commands; }
    /**
     * Always empty here, while Minecraft's server gives its full registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    /** Operators have level 4, everyone else 0. */
    public int getProfilePermissions(GameProfile profile) {
        // Every operator gets 4 here; Minecraft uses the level stored for that operator.
        return playerList.isOp(profile) ? 4 : 0;
    }

    /** The console's command source, at permission level 4. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 4, "Server", this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
        LOGGER.info("[console] {}", message.getString());
    }

    /** Every line sent to the console so far. */
    public List<Component> receivedMessages() { return receivedMessages; }
}
