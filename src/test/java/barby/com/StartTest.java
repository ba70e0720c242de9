package barby.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startRegistersTheCommandsOfTheClientEntrypoint() throws Exception {
        assertTrue(Client.run("tab /").contains("[TAB] names igns playerinfo skin uuid UUID\n"));
    }

    @Test
    void datagenCallsTheGeneratorAndWritesNothing() throws Exception {
        // The folder is listed before and after, so any entry the datagen run created at the top
        // level would make the two lists differ.
        List<?> before = Files.list(Client.GAME_DIR).toList();
        String printed = Client.main(new String[] {"--datagen"});
        assertEquals("[DATAGEN] barby.com.PlayerINFODataGenerator\n", printed);
        assertEquals(before, Files.list(Client.GAME_DIR).toList());
    }

    @Test
    void tabOffersOnlineNamesStartingWithTheTypedTextInAnyCase() throws Exception {
        // "players" lines set the online list, and the bare one empties it. Completing "a" then
        // must give one empty [TAB] line and throw nothing.
        String printed = Client.run("players Alice_01 bob", "tab /names al", "tab /uuid B", "players", "tab /names a");
        assertTrue(printed.contains("[TAB] Alice_01\n[TAB] bob\n[TAB] \n"), printed);
        assertFalse(printed.contains("Exception"), printed);
    }
}
