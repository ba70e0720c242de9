// Stand-in for Brigadier's RequiredArgumentBuilder: a named argument with its type and suggestions.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;
    private SuggestionProvider<S> suggestionsProvider;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        this.suggestionsProvider = provider;
        return this;
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    public boolean parse(String word, CommandContext<S> context) {
        try {
            context.putArgument(name, type.parse(word));
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }

    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (suggestionsProvider == null) return;
        try {
            // The returned Suggestions are dropped, so only text the provider passes to this
            // builder counts. Brigadier instead merges the suggestions that each provider returns.
            suggestionsProvider.getSuggestions(context, builder).join();
        } catch (CommandSyntaxException ignored) {
            // A provider that cannot read the input offers nothing.
        }
    }
}
