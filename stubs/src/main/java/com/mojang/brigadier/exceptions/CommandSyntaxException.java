// Stand-in for Brigadier's CommandSyntaxException: a checked error raised while parsing or running a command.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    public static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));

    private final CommandExceptionType type;
    private final Message message;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        super(message.getString());
        this.type = type;
        this.message = message;
    }

    @Override
    public String getMessage() {
        // Gives only the bare message, unlike Brigadier, which adds the input position and context
        // when known.
        return message.getString();
    }

    public CommandExceptionType getType() {
        return type;
    }
}
