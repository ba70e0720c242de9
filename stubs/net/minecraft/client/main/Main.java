// Stand-in for the game's start with Fabric Loader: reads every fabric.mod.json on the class path and
// calls the mods' `client` entrypoints (with --datagen the `fabric-datagen` ones instead, then exits),
// fires ClientCommandRegistrationCallback, then runs the typed lines of standard input on the client
// thread. The lines are listed in the README.
package net.minecraft.client.main;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class Main {
    private static final FabricClientCommandSource SOURCE = new FabricClientCommandSource() {
    };

    public static void main(String[] args) throws Exception {
        if (List.of(args).contains("--datagen")) {
            for (Object entrypoint : entrypoints("fabric-datagen")) {
                System.out.println("[DATAGEN] " + entrypoint.getClass().getName());
                ((DataGeneratorEntrypoint) entrypoint).onInitializeDataGenerator(new FabricDataGenerator());
            }
            return;
        }
        Minecraft client = new Minecraft();
        // Only the `client` entrypoints are loaded here, while Fabric Loader runs each mod's
        // `main` entrypoints before them.
        for (Object entrypoint : entrypoints("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // The second argument is null here, where Fabric passes a CommandBuildContext, so a
        // command that reads registries from it gets null.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                    String typed = line.trim();
                    if (typed.startsWith("wait ")) {
                        Thread.sleep(Long.parseLong(typed.substring(5).trim()));
                    } else {
                        client.execute(() -> handle(client, dispatcher, typed));
                    }
                }
            } catch (IOException | InterruptedException | NumberFormatException e) {
                System.out.println("[HOST] input stopped: " + e);
            }
            client.execute(client::stop);
        }, "input");
        reader.setDaemon(true);
        reader.start();
        client.run();
    }

    private static List<Object> entrypoints(String kind) throws Exception {
        List<Object> found = new ArrayList<>();
        Enumeration<URL> mods = Main.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonArray names = JsonParser.parseReader(reader).getAsJsonObject()
                        .getAsJsonObject("entrypoints").getAsJsonArray(kind);
                if (names == null) continue;
                for (JsonElement name : names) {
                    // Each entry must be a plain class name with a no-argument constructor, while
                    // Fabric Loader also accepts entries written as objects with an adapter and a
                    // value, and Class::member references.
                    found.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
                }
            }
        }
        return found;
    }

    private static void handle(Minecraft client, CommandDispatcher<FabricClientCommandSource> dispatcher, String line) {
        String[] words = line.split(" +");
        Screen screen = client.screen;
        try {
            switch (words[0]) {
                case "tab" -> System.out.println("[TAB] " + String.join(" ", dispatcher
                        .getCompletionSuggestions(line.substring(3).trim().replaceFirst("^/", ""), SOURCE).join().list()));
                case "players" -> client.setConnection(words.length == 1 ? null : new Minecraft.ClientPacketListener(
                        Arrays.stream(words).skip(1).map(name -> new PlayerInfo(new GameProfile(name))).toList()));
                case "click" -> screen.mouseClicked(new MouseButtonEvent(number(words[1]), number(words[2]), 0), false);
                case "scroll" -> screen.mouseScrolled(number(words[1]), number(words[2]), 0, number(words[3]));
                case "key" -> screen.keyPressed(new KeyEvent(Integer.parseInt(words[1]), 0, 0));
                case "type" -> line.substring(5).chars().forEach(typed -> screen.charTyped((char) typed));
                case "shot" -> shot(screen, words[1]);
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown line: " + line);
                    dispatcher.execute(line.substring(1), SOURCE);
                }
            }
        } catch (CommandSyntaxException e) {
            client.gui.getChat().addClientSystemMessage(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
        }
    }

    private static double number(String word) {
        return Double.parseDouble(word);
    }

    private static void shot(Screen screen, String path) {
        BufferedImage image = new BufferedImage(Minecraft.WIDTH, Minecraft.HEIGHT, BufferedImage.TYPE_INT_RGB);
        if (screen != null) screen.extractRenderState(new GuiGraphicsExtractor(image), -1, -1, 0);
        try {
            ImageIO.write(image, "png", new File(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("[SHOT] " + path);
    }
}
