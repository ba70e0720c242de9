/*
 * Drives the player info screen in two ways: Client.run feeds click, type and key lines to a new
 * client, and direct calls on Minecraft.getInstance().screen act on the screen that the last run
 * left open. Results are read from the printed output, from the picture and drawing-order text
 * that Client.draw returns, from the URL opener's log and from files in the game folder. The image
 * check compares drawn pixels with the skin fetched directly through
 * PlayerApiClient.downloadBytes, so no colour values are fixed in the test.
 */
package barby.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import org.junit.jupiter.api.Test;

/** Drives the screen that /names opens; coordinates are those of its 650x460 panel at (155, 40). */
class ScreenTest {
    private static final String TEXTURES = Client.API + "/texture/";
    /**
     * The link that CommandsTest also expects /skin to print as Alice_01's active skin.
     */
    private static final String ALICE_ACTIVE = TEXTURES + "8d116ece1738f7d93d9c172411e20b8f6b0d549b6f03675a1600a35a099950d8";

    /**
     * Sends a press of button 0 straight to the open screen. It is used after a run has ended, on
     * the screen that run left open.
     */
    private static void click(int x, int y) {
        Minecraft.getInstance().screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }

    @Test
    void headerShowsThePlayerAndTheFaceOfTheSkin() throws Exception {
        Client.run("/names Alice_01", "wait 1500");
        StringBuilder text = new StringBuilder();
        BufferedImage shot = Client.draw(text);
        // Header text is drawn label first, then value, so each pair appears on adjacent lines.
        assertTrue(text.toString().contains("UUID\n" + Client.ALICE_UUID + "\nSkin model\nslim"), text.toString());
        BufferedImage skin = ImageIO.read(new ByteArrayInputStream(PlayerApiClient.downloadBytes(ALICE_ACTIVE).join()));
        // Skin pixels (8,8) and (15,15) are the first and last pixels of the face, and they must
        // land at the opposite corners of the drawn head.
        assertEquals(skin.getRGB(8, 8), shot.getRGB(180, 95));
        assertEquals(skin.getRGB(15, 15), shot.getRGB(245, 160));

        Client.run("/names NoSkinNed", "wait 1000");
        assertTrue(Client.screenText().contains("No skin"));
    }

    @Test
    void nameHistoryListsTheCurrentNameFirstAndScrolls() throws Exception {
        Client.run("/names Alice_01", "wait 1500");
        String text = Client.screenText();
        // (?s) lets .* cross lines, and the date is matched only by its yyyy-mm-dd shape. ORIGINAL
        // must be absent because the oldest row is still out of view.
        assertTrue(text.matches("(?s).*Username history\n#1\nAlice_01\n\\d{4}-\\d\\d-\\d\\d\n#2\nAlice_2020\n.*"), text);
        assertFalse(text.contains("ORIGINAL"));

        // A scroll of -3 over the panel moves the list far enough that row #1 leaves view and row
        // #8, tagged ORIGINAL, comes into it.
        Minecraft.getInstance().screen.mouseScrolled(400, 300, 0, -3);
        text = Client.screenText();
        assertFalse(text.contains("#1\n"));
        assertTrue(text.contains("#8\nFirstAlice\nORIGINAL"), text);
    }

    @Test
    void skinHistoryListsActiveOthersOriginalAndOpensTheClickedRow() throws Exception {
        // After the first click the skin history is shown, and the second click hits the row
        // listed as SKIN #2, whose full link must be the last one opened.
        Client.run("/names Alice_01", "wait 1500", "click 350 178", "click 400 270", "wait 500");
        String text = Client.screenText();
        // Each link is matched only by its start, so the check does not depend on how much of the
        // link the row shows.
        assertTrue(text.matches("(?s).*Skin history\nACTIVE\ntexture/8d116ece.*\nSKIN #2\ntexture/36f675cc.*"
                + "\nSKIN #3\ntexture/a170b338.*\nORIGINAL SKIN\ntexture/d23f0824.*"), text);
        assertEquals(TEXTURES + "36f675cc81e74ef5e8e25d940ed904759531985d5d9dc9f81818e811892f902b", Client.lastOpened());
    }

    @Test
    void lookupBoxOpensTheTypedPlayerOnEnter() throws Exception {
        // 257 and 256 are the GLFW key codes for Enter and Escape. Enter on a typed UUID must open
        // a second PlayerInfoScreen, this time for bob.
        String printed = Client.run("/names Alice_01", "wait 1500", "click 600 172", "type " + Client.BOB_UUID,
                "key 257", "wait 1000");
        assertEquals(2, Client.count(printed, "[SCREEN] barby.com.PlayerInfoScreen"), printed);
        assertTrue(Client.screenText().startsWith("bob\nPlayer Info"));

        // Escape right after Enter closes the screen. The answer to the pending lookup must not
        // open it again, so only one screen is printed and none is open at the end.
        printed = Client.run("/names Alice_01", "wait 1500", "click 600 172", "type bob", "key 257", "key 256", "wait 1000");
        assertEquals(1, Client.count(printed, "[SCREEN] barby.com.PlayerInfoScreen"), printed);
        assertEquals(null, Minecraft.getInstance().screen);
    }

    @Test
    void lookupBoxSaysWhatIsWrongWithTheInput() throws Exception {
        // The first two messages appear with no wait because they come from checking the input.
        // Only the unknown name needs a round trip to the API, hence the wait.
        Client.run("/names bob", "wait 1000", "click 750 172");
        assertTrue(Client.screenText().contains("Type a player name or UUID first."));
        Client.run("/names bob", "wait 1000", "click 600 172", "type a b", "click 750 172");
        assertTrue(Client.screenText().contains("Invalid player name or UUID."));
        Client.run("/names bob", "wait 1000", "click 600 172", "type nosuchplayer", "click 750 172", "wait 1000");
        assertTrue(Client.screenText().contains("Player doesn't exist."));
    }

    @Test
    void copyUuidPutsTheUuidOnTheClipboard() throws Exception {
        // The copy is seen in the output as a [CLIPBOARD] line carrying bob's UUID.
        assertTrue(Client.run("/names bob", "wait 1000", "click 200 480").contains("[CLIPBOARD] " + Client.BOB_UUID + "\n"));
    }

    @Test
    void downloadSkinSavesTheActiveSkinWithoutOverwriting() throws Exception {
        Path skins = Client.GAME_DIR.resolve("playerinfo/skins");
        // Both files are removed first, so the first save must take Alice_01.png and the second,
        // finding that name taken, must take Alice_01-2.png.
        Files.deleteIfExists(skins.resolve("Alice_01.png"));
        Files.deleteIfExists(skins.resolve("Alice_01-2.png"));
        String printed = Client.run("/names Alice_01", "wait 1500", "click 320 480", "wait 800", "click 320 480", "wait 800");
        assertTrue(printed.contains("[CHAT] Saved skin to playerinfo/skins/Alice_01.png\n"
                + "[CHAT] Saved skin to playerinfo/skins/Alice_01-2.png\n"), printed);
        // The saved file must match, byte for byte, a direct download of the active skin.
        byte[] active = PlayerApiClient.downloadBytes(ALICE_ACTIVE).join();
        assertTrue(java.util.Arrays.equals(active, Files.readAllBytes(skins.resolve("Alice_01-2.png"))));
    }

    @Test
    void openSkinOpensTheActiveLinkOrSaysThereIsNone() throws Exception {
        Client.run("/names Alice_01", "wait 1500", "click 430 480", "wait 500");
        assertEquals(ALICE_ACTIVE, Client.lastOpened());
        // NoSkinNed has no active skin, so the button shows a message on the screen instead of
        // opening a link.
        Client.run("/names NoSkinNed", "wait 1000", "click 430 480");
        assertTrue(Client.screenText().contains("No active skin found."));
    }

    @Test
    void themeModalTintsTheAccentResetsAndClosesOnEscapeFirst() throws Exception {
        // With no config file the theme starts from its defaults, so the colour sampled at the
        // panel's corner (155, 40) is the default accent that the reset must bring back.
        Files.deleteIfExists(Client.GAME_DIR.resolve("config/playerinfo.json"));
        Client.run("/names bob", "wait 1000", "click 780 60");
        Screen screen = Minecraft.getInstance().screen;
        StringBuilder text = new StringBuilder();
        int accent = Client.draw(text).getRGB(155, 40);
        assertTrue(text.toString().contains("Theme Settings"));
        // While the theme modal is open the main buttons are not drawn, so Copy UUID must be
        // missing.
        assertFalse(text.toString().contains("Copy UUID"));

        // A click at (419,170) moves the hue slider and changes the accent. The click at (380,264)
        // must restore both the colour and the saved hue of 0.56, because setTheme writes the file
        // at once.
        click(419, 170);
        assertNotEquals(accent, Client.draw(new StringBuilder()).getRGB(155, 40));
        click(380, 264);
        assertEquals(accent, Client.draw(new StringBuilder()).getRGB(155, 40));
        assertTrue(Files.readString(Client.GAME_DIR.resolve("config/playerinfo.json")).contains("\"hue\": 0.56"));

        // The click at (560,264) closes the modal and brings the buttons back. After the modal is
        // reopened, the first Escape closes only the modal and the second closes the whole screen.
        click(560, 264);
        assertTrue(Client.screenText().contains("Copy UUID"));
        click(780, 60);
        screen.keyPressed(new KeyEvent(256, 0, 0));
        assertTrue(Client.screenText().contains("Copy UUID"));
        screen.keyPressed(new KeyEvent(256, 0, 0));
        assertEquals(null, Minecraft.getInstance().screen);
    }
}
