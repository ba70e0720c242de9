// Stand-in for Brigadier's SuggestionsBuilder: gathers completions for the text from start on.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.remaining = input.substring(start);
    }

    public String getRemainingLowerCase() {
        return remaining.toLowerCase();
    }

    public SuggestionsBuilder suggest(String text) {
        result.add(text);
        return this;
    }

    /**
     * Keeps insertion order and duplicates; Brigadier removes duplicates and sorts suggestions
     * ignoring case.
     */
    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(new Suggestions(List.copyOf(result)));
    }
}
