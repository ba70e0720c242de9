// Stand-in for Minecraft's Style: formats and a click event, changed by copying.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public record Style(List<ChatFormatting> formats, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(List.of(), null);

    public Style withClickEvent(ClickEvent event) {
        return new Style(formats, event);
    }

    Style applyFormats(ChatFormatting... more) {
        List<ChatFormatting> all = new ArrayList<>(formats);
        all.addAll(List.of(more));
        return new Style(all, clickEvent);
    }
}
