// Stand-in for the app's config server (a server that can't be had): answers api/queryConfigByKey and
// api/getPolicy on 127.0.0.1 from a JSON data file read on each request.
package configserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class ConfigServer {

    private static final Map<String, String> KEY_FIELDS = Map.of(
            "api/queryConfigByKey", "key",
            "api/getPolicy", "umengid");

    private final HttpServer server;
    private final File dataFile;

    private ConfigServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/m/", this::handle);
        server.start();
    }

    public static ConfigServer start(File dataFile) {
        try {
            return new ConfigServer(dataFile);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the config server", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/m/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring("/m/".length());
        String field = KEY_FIELDS.get(api);
        if (field == null || !"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}");
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String data = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        JsonObject section = JsonParser.parseString(data).getAsJsonObject().getAsJsonObject(api);
        String key = form.get(field);
        if (section != null && key != null && section.has(key)) {
            reply(exchange, 200, section.get(key).toString());
        } else {
            reply(exchange, 200, "{\"code\":500,\"msg\":\"unknown key\"}");
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
