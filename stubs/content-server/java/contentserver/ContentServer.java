/*
 * Stand-in for the content server behind DownloadData_Service.BASEURL, which cannot be had here.
 * It serves, on 127.0.0.1, the catalogue in catalogue.json beside this folder: /api/all with every
 * table, the five single-table paths the service names, and the placeholder images under /images/.
 * Image names in the catalogue become full URLs on the address it serves on.
 */
package contentserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class ContentServer {

    static final Map<String, String> TABLES = Map.of(
            "/api/frames/category", "frame_categories",
            "/api/sticker/category", "sticker_categories",
            "/api/sticker", "stickers",
            "/api/frames/gif", "frames_gifs",
            "/api/frames", "frames");

    private final HttpServer server;
    private final File dir;
    public final String baseUrl;

    /**
     * Serves the folder that holds catalogue.json and images/; port 0 takes any free port.
     */
    public ContentServer(File dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::Handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void Handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File image = new File(dir, "images/" + new File(path).getName());
        byte[] body = null;
        if (path.startsWith("/images/") && image.isFile()) {
            body = Files.readAllBytes(image.toPath());
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".gif") ? "image/gif" : "image/png");
        } else if (path.equals("/api/all") || TABLES.containsKey(path)) {
            JsonElement json = path.equals("/api/all") ? Catalogue() : Catalogue().get(TABLES.get(path));
            body = json.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    private JsonObject Catalogue() throws IOException {
        String text = new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()), StandardCharsets.UTF_8);
        JsonObject catalogue = JsonParser.parseString(text).getAsJsonObject();
        for (String table : TABLES.values()) {
            for (JsonElement row : catalogue.getAsJsonArray(table)) {
                JsonObject object = row.getAsJsonObject();
                object.addProperty("image", baseUrl + "/images/" + object.get("image").getAsString());
            }
        }
        return catalogue;
    }
}
