// Stand-in for Minecraft's Commands: the server's command dispatcher, filled through Architectury's
// CommandRegistrationEvent, and the running of typed command lines.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    public Commands(CommandSelection selection, CommandBuildContext context) {
        // Only commands from the event are registered; Minecraft also registers its vanilla
        // commands first.
        CommandRegistrationEvent.EVENT.invoker().register(dispatcher, context, selection);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a typed line ("/" optional); a syntax error goes back to the source as a failure. Returns the result, 0 on error. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }
}
