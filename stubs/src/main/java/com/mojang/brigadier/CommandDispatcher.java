// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses and runs command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    /** Adds the command tree under the root (merging with an existing literal of the same name). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Gives back the node now held by the root, which is the existing node when a literal of
        // the same name was merged; Brigadier returns the freshly built node instead.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Walks the tree token by token (literals before arguments) and runs the command reached. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.skip(); // the single space after the previous token
                if (!reader.canRead() || reader.peek() == ' ') {
                    throw CommandSyntaxException.UNKNOWN_ARGUMENT.create();
                }
            }
            CommandNode<S> next = matchChild(node, reader, source, arguments);
            if (next == null) {
                throw (node == root ? CommandSyntaxException.UNKNOWN_COMMAND
                        : CommandSyntaxException.UNKNOWN_ARGUMENT).create();
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw CommandSyntaxException.UNKNOWN_COMMAND.create();
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /** Finds the usable child matching at the cursor, leaving the cursor after it; null if none. */
    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, S source,
                                      Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        String word = space < 0 ? rest : rest.substring(0, space);
        CommandNode<S> literal = node.getChild(word);
        // A literal the source may not use lets its argument siblings try the same word here,
        // unlike Brigadier, which tries only the literal once its word matches.
        if (literal instanceof LiteralCommandNode && literal.canUse(source)) {
            reader.setCursor(start + word.length());
            return literal;
        }
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode) || !child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            try {
                Object value = ((ArgumentCommandNode<S, ?>) child).getType().parse(reader);
                if (!reader.canRead() || reader.peek() == ' ') {
                    arguments.put(child.getName(), value);
                    return child;
                }
            } catch (CommandSyntaxException e) {
                if (error == null) {
                    error = e;
                }
            }
        }
        reader.setCursor(start);
        if (error != null) {
            throw error;
        }
        return null;
    }
}
