// Backend replacement (stands in for the ticketing backend's API and account host): the API's reply
// envelope {errors, server_time, data}. API errors travel in the envelope with HTTP 200, which is
// where the app reads them.
package co.tallato.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public final class Reply {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final int status;
    private final JsonArray errors = new JsonArray();
    private final JsonElement data;
    /** The HTML of a page the server serves instead of the envelope, or null. */
    private String page;
    private String location;

    private Reply(int status, JsonElement data) {
        this.status = status;
        this.data = data;
    }

    /**
     * An HTML page (the web forms the app opens in a web view, the billing service's payment page,
     * the account host's web pages).
     */
    public static Reply page(String html) {
        Reply reply = new Reply(200, JsonNull.INSTANCE);
        reply.page = html;
        return reply;
    }

    /** A redirect (302) to the given URL. */
    public static Reply redirect(String location) {
        Reply reply = page("");
        reply.location = location;
        return reply;
    }

    public static Reply ok(JsonElement data) {
        return new Reply(200, data);
    }

    /** An API error: HTTP 200 with one error in the envelope and no data. */
    public static Reply error(int code, String message) {
        return new Reply(200, JsonNull.INSTANCE).addError(code, message);
    }

    /** A transport-level failure (unknown path, bad method, crash) with the given HTTP status. */
    public static Reply status(int status, String message) {
        return new Reply(status, JsonNull.INSTANCE).addError(status, message);
    }

    private Reply addError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        errors.add(error);
        return this;
    }

    int status() {
        return location != null ? 302 : status;
    }

    String location() {
        return location;
    }

    String contentType() {
        return page != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
    }

    String body(ServerClock clock) {
        if (page != null) return page;
        JsonObject envelope = new JsonObject();
        envelope.add("errors", errors);
        envelope.addProperty("server_time", clock.now());
        envelope.add("data", data);
        return GSON.toJson(envelope);
    }
}
