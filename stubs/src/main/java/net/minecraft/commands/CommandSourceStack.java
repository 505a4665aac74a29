// Stand-in for Minecraft's CommandSourceStack: who runs a command, at which permission level, and where its
// output goes; output sent with broadcast also reaches the other operators.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final CommandSource source;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, int permissionLevel, String textName, MinecraftServer server,
                              Entity entity) {
        this.source = source;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public MinecraftServer getServer() { return server; }
    public Entity getEntity() { return entity; }
    public String getTextName() { return textName; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer player ? player : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    /** Sends the message to this source; with broadcastToAdmins, "[name: message]" to the other operators. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        source.sendSystemMessage(text);
        // Unlike Minecraft, this never checks the source's acceptsSuccess setting or the
        // sendCommandFeedback and logAdminCommands game rules, so the message and the operator
        // note always go out.
        if (!broadcastToAdmins) return;
        Component note = Component.literal("[" + textName + ": " + text.getString() + "]")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player != source && server.getPlayerList().isOp(player.getGameProfile())) player.sendSystemMessage(note);
        }
        if (source != server) server.sendSystemMessage(note);
    }

    public void sendFailure(Component message) {
        // Flattens the message to plain text before colouring it red, where Minecraft keeps the
        // component and first checks acceptsFailure.
        source.sendSystemMessage(Component.literal(message.getString()).withStyle(ChatFormatting.RED));
    }
}
