// Stand-in for Brigadier's CommandNode: one literal word or typed argument of a command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> argumentType;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> argumentType, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.argumentType = argumentType;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() { return name; }
    public ArgumentType<?> getArgumentType() { return argumentType; }
    public Command<S> getCommand() { return command; }
    public List<CommandNode<S>> getChildren() { return children; }
    public boolean canUse(S source) { return requirement.test(source); }

    public void addChild(CommandNode<S> child) {
        // A same-named child replaces the old node and its subtree; Brigadier instead merges into
        // the existing node, adding the new node's children and command.
        children.removeIf(c -> c.name.equals(child.name));
        children.add(child);
    }
}
