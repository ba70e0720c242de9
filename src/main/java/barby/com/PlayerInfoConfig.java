package barby.com;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The screen's theme (hue, saturation and brightness of the accent, each 0..1), kept in
 * playerinfo.json in the config folder. A missing or unreadable file gives the defaults.
 */
public class PlayerInfoConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Theme theme = new Theme();

    /** Field defaults match the screen's DEFAULT_HUE, DEFAULT_SATURATION and DEFAULT_BRIGHTNESS. */
    private static class Theme {
        float hue = 0.56f;
        float saturation = 0.72f;
        float brightness = 0.90f;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("playerinfo.json");
    }

    public static void load() {
        theme = new Theme();
        Path file = file();
        if (!Files.exists(file)) return;
        try {
            Theme read = GSON.fromJson(Files.readString(file), Theme.class);
            if (read != null) theme = read;
        } catch (IOException | JsonParseException e) {
            PlayerINFO.LOGGER.warn("Could not read {}, using the default theme: {}", file, e.getMessage());
        }
    }

    public static float getHue() {
        return theme.hue;
    }

    public static float getSaturation() {
        return theme.saturation;
    }

    public static float getBrightness() {
        return theme.brightness;
    }

    /** Keeps the values and saves them at once. */
    public static void setTheme(float hue, float saturation, float brightness) {
        theme.hue = hue;
        theme.saturation = saturation;
        theme.brightness = brightness;
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(theme));
        } catch (IOException e) {
            PlayerINFO.LOGGER.warn("Could not save {}: {}", file, e.getMessage());
        }
    }
}
