// Stand-in for the player API that the mod calls, on loopback only. GET /api/player/<user> looks a
// player up by name (any case) or UUID (dashed or not) in a data file (stubs/players.json); the
// derived fields are computed here. GET /texture/<hash> serves a 64x64 PNG made from the hash.
// Usage: PlayerApiServer [port, default 8765] [data file, default stubs/players.json]
package playerapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;

import javax.imageio.ImageIO;

public class PlayerApiServer {
    private static final String NAME = "[A-Za-z0-9_]{1,16}";
    private static final String UUID = "[0-9a-fA-F]{32}|[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}";

    public static HttpServer start(int port, Path data) throws IOException {
        JsonArray players = JsonParser.parseString(Files.readString(data)).getAsJsonArray();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String textures = "http://localhost:" + server.getAddress().getPort() + "/texture/";
        server.createContext("/api/player/", exchange -> {
            String user = exchange.getRequestURI().getPath().substring("/api/player/".length());
            if (!user.matches(NAME) && !user.matches(UUID)) {
                sendJson(exchange, 400, error("Invalid player name or UUID"));
                return;
            }
            JsonObject found = find(players, user);
            if (found == null) {
                sendJson(exchange, 404, error("Player not found"));
            } else {
                sendJson(exchange, 200, answer(found, textures));
            }
        });
        server.createContext("/texture/", exchange ->
                send(exchange, 200, "image/png", texture(exchange.getRequestURI().getPath().substring("/texture/".length()))));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                Path.of(args.length > 1 ? args[1] : "stubs/players.json"));
        System.out.println("Player API stand-in on http://localhost:" + server.getAddress().getPort() + "/api/player/");
    }

    /** The player whose name (any case) or UUID (dashed or not) is the user, or null. */
    private static JsonObject find(JsonArray players, String user) {
        for (JsonElement player : players) {
            JsonObject entry = player.getAsJsonObject();
            if (entry.get("ign").getAsString().equalsIgnoreCase(user)
                    || entry.get("uuid").getAsString().replace("-", "").equalsIgnoreCase(user.replace("-", ""))) {
                return entry;
            }
        }
        return null;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error", message);
        return answer;
    }

    private static JsonObject answer(JsonObject entry, String textures) {
        JsonObject player = new JsonObject();
        String ign = entry.get("ign").getAsString();
        String uuid = entry.get("uuid").getAsString();
        player.addProperty("ign", ign);
        player.addProperty("ignLower", ign.toLowerCase());
        player.addProperty("uuid", uuid);
        player.addProperty("uuidUndashed", uuid.replace("-", ""));
        player.add("updated", entry.get("updated"));

        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("player", player);
        if (entry.has("skin")) {
            JsonObject stored = entry.getAsJsonObject("skin");
            JsonObject skin = new JsonObject();
            String active = textures + stored.get("active").getAsString();
            skin.add("model", stored.get("model"));
            skin.addProperty("active", active);
            skin.addProperty("previewPng", active);
            JsonArray history = new JsonArray();
            stored.getAsJsonArray("history").forEach(hash -> history.add(textures + hash.getAsString()));
            skin.add("history", history);
            answer.add("skin", skin);
        }
        answer.add("capes", entry.has("capes") ? entry.get("capes") : new JsonArray());
        JsonArray names = new JsonArray();
        for (JsonElement stored : entry.getAsJsonArray("previousNames")) {
            JsonObject name = stored.getAsJsonObject().deepCopy();
            name.addProperty("nameLower", name.get("name").getAsString().toLowerCase());
            name.addProperty("changedAtIso", Instant.ofEpochMilli(name.get("changedToAt").getAsLong()).toString());
            names.add(name);
        }
        answer.add("previousNames", names);
        return answer;
    }

    /** 4x4 blocks whose hues come from the hash's SHA-256, so each hash gets its own picture. */
    private static byte[] texture(String hash) throws IOException {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(hash.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, Color.HSBtoRGB((digest[(x / 4 + y / 4 * 16) % 32] & 0xFF) / 255f, 0.6f, 0.9f));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
