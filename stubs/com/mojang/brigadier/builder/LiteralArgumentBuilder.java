// Stand-in for Brigadier's LiteralArgumentBuilder: a fixed, case-sensitive word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

/**
 * Unlike Brigadier, there is no build(); the dispatcher walks these builders directly, so matching
 * and suggesting happen here rather than on a LiteralCommandNode.
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public boolean parse(String word, CommandContext<S> context) {
        return literal.equals(word);
    }

    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (literal.toLowerCase().startsWith(builder.getRemainingLowerCase())) {
            builder.suggest(literal);
        }
    }
}
