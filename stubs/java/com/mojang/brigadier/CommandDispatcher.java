// Stand-in for Brigadier's CommandDispatcher: a tree of literal/argument nodes, each with its
// requires() predicate and executes() body, walked word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>(null, null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs one command line (without the leading slash) for the source. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Splits on any run of whitespace, where Brigadier needs exactly one space between words.
        String[] words = input.trim().split("\\s+");
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            CommandNode<S> next = null;
            // The first usable child that accepts the word wins, so an argument child can shadow a
            // later literal; Brigadier prefers a matching literal.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                if (child.getArgumentType() == null) {
                    if (child.getName().equals(word)) next = child;
                } else if (child.getArgumentType() instanceof StringArgumentType string && string.greedy) {
                    arguments.put(child.getName(), String.join(" ", java.util.Arrays.copyOfRange(words, i, words.length)));
                    i = words.length;
                    next = child;
                } else {
                    arguments.put(child.getName(), child.getArgumentType().parse(word));
                    next = child;
                }
                if (next != null) break;
            }
            if (next == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
