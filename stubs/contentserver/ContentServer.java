// Stand-in for the app's content server, which can't be had: serves the mods of mods.json beside
// this file, and the files of files/, over HTTP on loopback (the port of the app's base_url).
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class ContentServer {

    static final int PAGE_SIZE = 2;
    private static final File DIR = new File("stubs/contentserver");
    private static final Gson GSON = new Gson();
    private static HttpServer server;

    /** Starts the server on the port of baseUrl, once for the whole process. */
    public static synchronized void start(String baseUrl) throws IOException {
        if (server != null) {
            return;
        }
        JsonArray mods = GSON.fromJson(Files.readString(new File(DIR, "mods.json").toPath()), JsonArray.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(baseUrl).getPort()), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, mods);
            } catch (RuntimeException e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        });
        server.start();
    }

    private static void answer(HttpExchange exchange, JsonArray mods) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Stream<JsonObject> all = StreamSupport.stream(mods.spliterator(), false).map(mod -> mod.getAsJsonObject());
        if (path.equals("/modsSuper")) {
            String sort = query.getOrDefault("sort", "title");
            list(exchange, all.sorted(Comparator.comparing(mod -> mod.get(sort).getAsString())), query);
        } else if (path.equals("/search")) {
            String s = query.getOrDefault("s", "").toLowerCase();
            list(exchange, all.filter(mod -> mod.get("title").getAsString().toLowerCase().contains(s))
                    .skip(Integer.parseInt(query.getOrDefault("offset", "0"))), query);
        } else if (path.equals("/pageSuper") && exchange.getRequestMethod().equals("POST")) {
            JsonObject asked = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            JsonObject mod = all.filter(m -> m.get("id").equals(asked.get("id"))).findFirst().orElse(null);
            if (mod == null) {
                send(exchange, 404, new byte[0], "text/plain");
            } else {
                send(exchange, 200, GSON.toJson(mod).getBytes(StandardCharsets.UTF_8), "application/json");
            }
        } else {
            File file = new File(DIR, "files" + path);
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
            } else {
                send(exchange, 404, new byte[0], "text/plain");
            }
        }
    }

    /** Answers one page of the mods (page 1 first), each without what only its detail page holds. */
    private static void list(HttpExchange exchange, Stream<JsonObject> mods, Map<String, String> query) throws IOException {
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        List<JsonObject> items = mods.skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).map(mod -> {
            JsonObject item = mod.deepCopy();
            item.remove("text");
            item.remove("images");
            item.remove("downloads");
            return item;
        }).collect(Collectors.toList());
        send(exchange, 200, GSON.toJson(items).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
