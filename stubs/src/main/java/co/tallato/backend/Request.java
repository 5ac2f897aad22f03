// Backend replacement (stands in for the ticketing backend's API and account host): one incoming
// request, with its JSON body, query and the caller named by its Authorization header.
package co.tallato.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public final class Request {
    private final HttpExchange exchange;
    private final Matcher path;
    private final String body;

    Request(HttpExchange exchange, Matcher path) {
        this.exchange = exchange;
        this.path = path;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String pathParam(int group) {
        return path.group(group);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String query(String name) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                values.put(key, value);
            }
        }
        return values.get(name);
    }

    public String body() {
        return body;
    }

    /** The body as a JSON object; an empty body gives an empty object. */
    public JsonObject json() {
        return body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    /** A text (or number) field of the JSON body, or null when it is missing or null. */
    public String field(String name) {
        JsonObject json = json();
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    /** The token of "Authorization: Bearer <token>", or null. */
    public String bearerToken() {
        String authorization = header("Authorization");
        if (authorization == null) return null;
        authorization = authorization.trim();
        return authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
    }

    /** The client id of "Authorization: Client client_id=<id>", or null. */
    public String clientId() {
        String authorization = header("Authorization");
        if (authorization == null) return null;
        authorization = authorization.trim();
        String prefix = "Client client_id=";
        return authorization.startsWith(prefix) ? authorization.substring(prefix.length()).trim() : null;
    }
}
