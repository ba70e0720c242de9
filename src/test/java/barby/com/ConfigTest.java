/*
 * Checks that a theme chosen with the screen's sliders is saved to config/playerinfo.json in the
 * game folder and read back by the next start. It also checks that a file that does not parse
 * falls back to the default theme.
 */
package barby.com;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ConfigTest {
    private static final Path FILE = Client.GAME_DIR.resolve("config/playerinfo.json");

    @Test
    void aSliderMoveIsReadBackByTheNextStart() throws Exception {
        // The file is deleted first, so what is read afterwards can only be what this run saved.
        Files.deleteIfExists(FILE);
        Client.run("/names bob", "wait 1000", "click 780 60", "click 419 170", "click 480 230");
        assertTrue(Files.readString(FILE).contains("\"hue\": 0.25203252"), Files.readString(FILE));

        Client.run("/names bob", "wait 1000", "click 780 60");
        String text = Client.screenText();
        // Saturation keeps its default of 72%, so the two slider clicks changed only hue and
        // brightness.
        assertTrue(text.contains("Hue: 25%\nSaturation: 72%\nBrightness: 50%"), text);
    }

    @Test
    void aBrokenFileStartsWithTheDefaults() throws Exception {
        Files.createDirectories(FILE.getParent());
        // Gson throws on this cut-off object, so load keeps the fresh default Theme it created
        // before reading.
        Files.writeString(FILE, "{\"hue\": ");
        Client.run("/names bob", "wait 1000", "click 780 60");
        String text = Client.screenText();
        assertTrue(text.contains("Hue: 56%\nSaturation: 72%\nBrightness: 90%"), text);
    }
}
