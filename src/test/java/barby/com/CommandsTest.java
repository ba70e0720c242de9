package barby.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class CommandsTest {
    @Test
    void namesIgnsAndPlayerinfoOpenTheScreenByNameOrUuid() throws Exception {
        // The three lookups take a name, a dashed UUID and the same UUID with its dashes removed.
        // Each must open the screen, and the screen left open at the end belongs to Alice_01.
        String printed = Client.run("/names bob", "wait 1000", "/igns " + Client.ALICE_UUID, "wait 1000",
                "/playerinfo " + Client.ALICE_UUID.replace("-", ""), "wait 1000");
        assertTrue(printed.contains("[CHAT] Loading player info for bob...\n[SCREEN] barby.com.PlayerInfoScreen\n"), printed);
        // Client.count splits on the quoted text, so three screens printed gives exactly 3 here.
        assertEquals(3, Client.count(printed, "[SCREEN] barby.com.PlayerInfoScreen"), printed);
        assertTrue(Client.screenText().startsWith("Alice_01\nPlayer Info"));
    }

    @Test
    void skinLinksTheActiveSkinOrSaysThereIsNone() throws Exception {
        String printed = Client.run("/skin alice_01", "/skin NoSkinNed", "wait 1500");
        assertTrue(printed.contains("[CHAT] Active skin for Alice_01: [OPEN] <OpenUrl[uri=" + Client.API
                + "/texture/8d116ece1738f7d93d9c172411e20b8f6b0d549b6f03675a1600a35a099950d8]>\n"), printed);
        assertTrue(printed.contains("[CHAT] PlayerINFO error: No active skin link found.\n"), printed);
    }

    @Test
    void uuidAndUpperCaseUuidShowTheUuidAndCopyItOnClick() throws Exception {
        String line = "[CHAT] UUID for bob: " + Client.BOB_UUID + "  [click UUID to copy] <CopyToClipboard[value="
                + Client.BOB_UUID + "]>\n";
        // The same command in upper case must print the identical line, so the exact line must
        // occur twice.
        String printed = Client.run("/uuid bob", "/UUID BOB", "wait 1500");
        assertEquals(2, Client.count(printed, line), printed);
    }

    @Test
    void failedLookupsReachChatCleaned() throws Exception {
        String printed = Client.run("/names nosuchplayer", "/names a.b", "wait 1500");
        assertTrue(printed.contains("[CHAT] PlayerINFO error: Player doesn't exist.\n"), printed);
        assertTrue(printed.contains("[CHAT] PlayerINFO error: Invalid player name or UUID.\n"), printed);

        // Binding port 0 and closing the socket at once gives a port with nothing listening on it,
        // so the connect below is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // fetchPlayer reads playerinfo.api at each call, so setting it between runs redirects the
        // next lookup. The /nothing/ path gives a 404 with a body that is not JSON, which
        // fetchPlayer reports together with the status.
        try {
            System.setProperty("playerinfo.api", Client.API + "/nothing/");
            assertTrue(Client.run("/names bob", "wait 1000")
                    .contains("[CHAT] PlayerINFO error: HTTP 404: the player API did not answer with JSON.\n"));
            System.setProperty("playerinfo.api", "http://localhost:" + closedPort + "/api/player/");
            assertTrue(Client.run("/uuid bob", "wait 1000").contains("[CHAT] PlayerINFO error: java.net.ConnectException"));
        } finally {
            // The property is global, so it is restored even when an assertion fails; otherwise
            // every later run would reach the wrong server.
            System.setProperty("playerinfo.api", Client.API + "/api/player/");
        }
    }
}
