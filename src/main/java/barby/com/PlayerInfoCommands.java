/*
 * Client-side chat commands that look up a player by name or UUID and show the result in chat or
 * on a screen. Each handler posts a yellow loading line, calls PlayerApiClient.fetchPlayer and
 * returns at once. The result arrives later, possibly on another thread, so it is handed to the
 * client thread with client.execute before any chat or screen work. Failures go through sendError,
 * and cleanError shortens or rewords them, whether they are reported in the data or raised by the
 * future. Tab completion for every command offers names from the current server's player list.
 */
package barby.com;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.net.URI;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class PlayerInfoCommands {

    /**
     * Adds six commands when Fabric fires its client command registration event. Each takes one
     * unquoted word, so a name or a dashed UUID fits, but anything with spaces is rejected.
     */
    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // names, igns and playerinfo all run the same handler, which opens the info screen.
            dispatcher.register(ClientCommands.literal("names")
                    .then(ClientCommands.argument("user", StringArgumentType.word())
                            .suggests(ONLINE_PLAYERS)
                            .executes(PlayerInfoCommands::openNamesUi)));

            dispatcher.register(ClientCommands.literal("igns")
                    .then(ClientCommands.argument("user", StringArgumentType.word())
                            .suggests(ONLINE_PLAYERS)
                            .executes(PlayerInfoCommands::openNamesUi)));

            dispatcher.register(ClientCommands.literal("playerinfo")
                    .then(ClientCommands.argument("user", StringArgumentType.word())
                            .suggests(ONLINE_PLAYERS)
                            .executes(PlayerInfoCommands::openNamesUi)));

            dispatcher.register(ClientCommands.literal("skin")
                    .then(ClientCommands.argument("user", StringArgumentType.word())
                            .suggests(ONLINE_PLAYERS)
                            .executes(PlayerInfoCommands::sendSkinLink)));

            // Both uuid and UUID are registered because Brigadier matches literals with case
            // sensitivity.
            dispatcher.register(ClientCommands.literal("uuid")
                    .then(ClientCommands.argument("user", StringArgumentType.word())
                            .suggests(ONLINE_PLAYERS)
                            .executes(PlayerInfoCommands::sendUuid)));

            dispatcher.register(ClientCommands.literal("UUID")
                    .then(ClientCommands.argument("user", StringArgumentType.word())
                            .suggests(ONLINE_PLAYERS)
                            .executes(PlayerInfoCommands::sendUuid)));
        });
    }

    /**
     * Suggests online players whose names start with the typed text, ignoring case. When there is
     * no server connection it suggests nothing.
     */
    private static final SuggestionProvider<FabricClientCommandSource> ONLINE_PLAYERS = (context, builder) -> {
        Minecraft client = Minecraft.getInstance();
        if (client.getConnection() != null) {
            // Both sides are lower-cased, so typing "ST" still suggests "Steve". Empty input
            // suggests every listed player.
            String remaining = builder.getRemainingLowerCase();
            for (PlayerInfo entry : client.getConnection().getOnlinePlayers()) {
                String name = entry.getProfile().name();
                if (name.toLowerCase().startsWith(remaining)) {
                    builder.suggest(name);
                }
            }
        }
        return builder.buildFuture();
    };

    /**
     * Handler for names, igns and playerinfo. Once a lookup succeeds, it opens PlayerInfoScreen
     * with the fetched data.
     */
    private static int openNamesUi(CommandContext<FabricClientCommandSource> context) {
        String user = StringArgumentType.getString(context, "user");
        Minecraft client = Minecraft.getInstance();
        send(Component.literal("Loading player info for " + user + "...").withStyle(ChatFormatting.YELLOW));

        PlayerApiClient.fetchPlayer(user)
                .thenAccept(data -> client.execute(() -> {
                    // A reply with success set to false is shown with its error text, or with a
                    // generic line when that text is null.
                    if (!data.success) {
                        sendError(data.error != null ? data.error : "Lookup failed.");
                        return;
                    }
                    client.setScreen(new PlayerInfoScreen(data));
                }))
                .exceptionally(error -> {
                    client.execute(() -> sendError(error.getMessage()));
                    return null;
                });
        // Returns 1 to Brigadier straight away, so the command counts as successful even if the
        // lookup later fails.
        return 1;
    }

    private static int sendSkinLink(CommandContext<FabricClientCommandSource> context) {
        String user = StringArgumentType.getString(context, "user");
        Minecraft client = Minecraft.getInstance();
        send(Component.literal("Loading active skin for " + user + "...").withStyle(ChatFormatting.YELLOW));

        PlayerApiClient.fetchPlayer(user)
                .thenAccept(data -> client.execute(() -> {
                    if (!data.success) {
                        sendError(data.error != null ? data.error : "Lookup failed.");
                        return;
                    }
                    // Prefers skin.active and falls back to skin.previewPng only when active is
                    // null. With no skin object the link is null.
                    String link = data.skin != null && data.skin.active != null ? data.skin.active
                            : (data.skin != null ? data.skin.previewPng : null);
                    // A null or blank link stops here with an error before any click event is
                    // built.
                    if (link == null || link.isBlank()) {
                        sendError("No active skin link found.");
                        return;
                    }
                    // Builds "Active skin for <ign>: [OPEN]", where clicking the bold green [OPEN]
                    // opens the link.
                    MutableComponent message = Component.literal("Active skin for ")
                            .withStyle(ChatFormatting.GRAY)
                            .append(Component.literal(data.player.ign).withStyle(ChatFormatting.AQUA))
                            .append(Component.literal(": "))
                            .append(Component.literal("[OPEN]")
                                    .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)
                                    .withStyle(style -> style.withClickEvent(new ClickEvent.OpenUrl(URI.create(link)))));
                    send(message);
                }))
                .exceptionally(error -> {
                    client.execute(() -> sendError(error.getMessage()));
                    return null;
                });
        return 1;
    }

    private static int sendUuid(CommandContext<FabricClientCommandSource> context) {
        String user = StringArgumentType.getString(context, "user");
        Minecraft client = Minecraft.getInstance();
        send(Component.literal("Loading UUID for " + user + "...").withStyle(ChatFormatting.YELLOW));

        PlayerApiClient.fetchPlayer(user)
                .thenAccept(data -> client.execute(() -> {
                    if (!data.success) {
                        sendError(data.error != null ? data.error : "Lookup failed.");
                        return;
                    }
                    String uuid = data.player.uuid;
                    // Shows the UUID in green with a click event that copies it to the clipboard,
                    // followed by a dark grey hint.
                    MutableComponent message = Component.literal("UUID for ")
                            .withStyle(ChatFormatting.GRAY)
                            .append(Component.literal(data.player.ign).withStyle(ChatFormatting.AQUA))
                            .append(Component.literal(": "))
                            .append(Component.literal(uuid).withStyle(ChatFormatting.GREEN)
                                    .withStyle(style -> style.withClickEvent(new ClickEvent.CopyToClipboard(uuid))))
                            .append(Component.literal("  "))
                            .append(Component.literal("[click UUID to copy]").withStyle(ChatFormatting.DARK_GRAY));
                    send(message);
                }))
                .exceptionally(error -> {
                    client.execute(() -> sendError(error.getMessage()));
                    return null;
                });
        return 1;
    }

    /**
     * Prefixes the cleaned message with "PlayerINFO error: " and shows it in red.
     */
    private static void sendError(String message) {
        send(Component.literal("PlayerINFO error: " + cleanError(message)).withStyle(ChatFormatting.RED));
    }

    /**
     * Adds the text as a client-only chat line. When client.gui is null the message is dropped
     * without notice.
     */
    private static void send(Component text) {
        Minecraft client = Minecraft.getInstance();
        if (client.gui != null) {
            client.gui.getChat().addClientSystemMessage(text);
        }
    }

    /**
     * Maps known error texts to short messages through case-insensitive substring checks, tested
     * in order, with the first match winning. For example, "Could not convert 'xyz' to UUID"
     * becomes "Player doesn't exist."
     */
    private static String cleanError(String message) {
        if (message == null || message.isBlank()) return "Unknown error.";
        String lower = message.toLowerCase();
        if (lower.contains("could not convert") && lower.contains("uuid")) {
            return "Player doesn't exist.";
        }
        if (lower.contains("player not found")) {
            return "Player doesn't exist.";
        }
        if (lower.contains("invalid player")) {
            return "Invalid player name or UUID.";
        }
        // Any message containing 429 counts as rate limiting, so "HTTP 429" also gets the retry
        // hint.
        if (lower.contains("too many requests") || lower.contains("429")) {
            return "Too many requests. Try again later.";
        }
        // Unmatched messages longer than 220 characters are cut. A 300-character message becomes
        // its first 220 characters plus "...", 223 in all.
        return message.length() > 220 ? message.substring(0, 220) + "..." : message;
    }
}
