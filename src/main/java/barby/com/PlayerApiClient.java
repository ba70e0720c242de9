package barby.com;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

/**
 * Talks to the player API off the client thread. The base URL is read from the system property
 * playerinfo.api at each call, so it can be pointed at another server without a restart.
 */
public class PlayerApiClient {
    private static final String DEFAULT_API = "http://localhost:8765/api/player/";
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final Gson GSON = new Gson();

    /**
     * GET base + user. The API answers errors as {"success":false,"error":"..."}, so a JSON body is
     * parsed whatever the status; a body that is not JSON fails the future with the HTTP status.
     */
    public static CompletableFuture<PlayerInfoData> fetchPlayer(String user) {
        String base = System.getProperty("playerinfo.api", DEFAULT_API);
        return HTTP.sendAsync(HttpRequest.newBuilder(URI.create(base + user)).build(), HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> {
                    try {
                        PlayerInfoData data = GSON.fromJson(response.body(), PlayerInfoData.class);
                        if (data != null) return data;
                    } catch (JsonParseException ignored) {
                        // Falls through to the status error below.
                    }
                    throw new CompletionException("HTTP " + response.statusCode() + ": the player API did not answer with JSON.", null);
                });
    }

    /** Any answer other than 2xx fails the future with the HTTP status. */
    public static CompletableFuture<byte[]> downloadBytes(String url) {
        return HTTP.sendAsync(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofByteArray())
                .thenApply(response -> {
                    if (response.statusCode() / 100 != 2) {
                        throw new CompletionException("HTTP " + response.statusCode() + " for " + url, null);
                    }
                    return response.body();
                });
    }
}
