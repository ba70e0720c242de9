// Stand-in for Brigadier's CommandDispatcher: a small working replacement. The builders serve as the
// command tree; input is split into words at single spaces, and each word must fit one child node.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.getArguments().removeIf(node -> node instanceof LiteralArgumentBuilder<?> literal
                && literal.getLiteral().equals(command.getLiteral()));
        root.then(command);
    }

    /** Runs the command typed without its leading slash. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = walk(input, context);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: /" + input);
        }
        return node.getCommand().run(context);
    }

    /** Suggestions for the last, partly typed word of the input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int start = input.lastIndexOf(' ') + 1;
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = start == 0 ? root : walk(input.substring(0, start - 1), context);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        if (node != null) {
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                child.listSuggestions(context, builder);
            }
        }
        return builder.buildFuture();
    }

    private ArgumentBuilder<S, ?> walk(String input, CommandContext<S> context) {
        ArgumentBuilder<S, ?> node = root;
        for (String word : input.split(" ", -1)) {
            node = node.getArguments().stream().filter(child -> child.parse(word, context)).findFirst().orElse(null);
            if (node == null) return null;
        }
        return node;
    }
}
