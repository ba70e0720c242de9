package barby.com;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;
import playerapi.PlayerApiServer;

/**
 * Starts the stand-in client with the mod as the README's start command does, against the player
 * API stand-in on a free port, in a game folder of its own.
 */
final class Client {
    static final String ALICE_UUID = "0fd630f1-f29d-4da9-953f-48f1a09f76b5";
    static final String BOB_UUID = "0cb1e29c-658c-4a14-95e6-0af593bd04cf";
    static final Path GAME_DIR;
    static final String API;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("playerinfo-game");
            System.setProperty("fabric.gameDir", GAME_DIR.toString());
            API = "http://localhost:" + PlayerApiServer.start(0, Path.of("stubs/players.json")).getAddress().getPort();
            System.setProperty("playerinfo.api", API + "/api/player/");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Feeds the typed lines to a new start of the client and gives what it printed. */
    static String main(String[] args, String... lines) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Main.main(args);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    static String run(String... lines) throws Exception {
        return main(new String[0], lines);
    }

    /** Draws the screen left open by the last run; gives the picture, and its text in drawing order. */
    static BufferedImage draw(StringBuilder text) {
        BufferedImage image = new BufferedImage(Minecraft.WIDTH, Minecraft.HEIGHT, BufferedImage.TYPE_INT_RGB);
        GuiGraphicsExtractor context = new GuiGraphicsExtractor(image);
        Minecraft.getInstance().screen.extractRenderState(context, -1, -1, 0);
        text.append(String.join("\n", context.texts));
        return image;
    }

    static String screenText() {
        StringBuilder text = new StringBuilder();
        draw(text);
        return text.toString();
    }

    /** How many times the text occurs in what was printed. */
    static int count(String printed, String text) {
        return printed.split(Pattern.quote(text), -1).length - 1;
    }

    /** The last link that the stand-in URL opener was given. */
    static String lastOpened() throws Exception {
        String log = Files.readString(Path.of("target/browser.log")).strip();
        return log.substring(log.lastIndexOf("[BROWSER] ") + "[BROWSER] ".length());
    }
}
