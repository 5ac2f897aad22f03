// Backend replacement (stands in for the ticketing backend's API): the events a fare can be
// activated for (GET /api/fare_events, by organization_uuid) and activating one on a fare medium
// (POST /api/fare_media/{uuid}/activate_fare), which becomes the card's active fare for its
// service level.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FareActivations {
    /** How long an activated fare stays valid. */
    public static final Duration VALIDITY = Duration.ofMinutes(90);
    private static final DateTimeFormatter FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private final Accounts accounts;
    private final FareMedia fareMedia;

    FareActivations(Accounts accounts, FareMedia fareMedia, Router router) {
        this.accounts = accounts;
        this.fareMedia = fareMedia;
        addEvent("Regular service", "REG", "Buses and trains on the regular network");
        addEvent("Special event", "EVT", "Service to and from a special event");
        router.add("GET", "/api/fare_events", this::list);
        router.add("POST", "/api/fare_media/([^/]+)/activate_fare", this::activate);
    }

    /** Adds an event of the app's organization and returns its uuid. */
    public String addEvent(String name, String shortName, String description) {
        JsonObject event = new JsonObject();
        event.addProperty("uuid", UUID.randomUUID().toString());
        event.addProperty("name", name);
        event.addProperty("short_name", shortName);
        event.addProperty("description", description);
        events.add(event);
        return event.get("uuid").getAsString();
    }

    private Reply list(Request request) {
        if (!accounts.sessionOpen(request.bearerToken())) {
            return Reply.error(ApiErrors.SESSION_EXPIRED, "Session expired");
        }
        String organization = request.query("organization_uuid");
        JsonArray list = new JsonArray();
        if (organization == null || organization.equals(BackendServer.APP_ORGANIZATION_UUID)) {
            for (JsonObject event : events) list.add(event.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("event_list", list);
        return Reply.ok(data);
    }

    private Reply activate(Request request) {
        Accounts.Account account = accounts.forToken(request.bearerToken());
        if (account == null) {
            return Reply.error(ApiErrors.SESSION_EXPIRED, "Session expired");
        }
        JsonObject body = request.json();
        JsonObject serviceLevel = body.has("service_level") && body.get("service_level").isJsonObject()
                ? body.getAsJsonObject("service_level") : new JsonObject();
        String eventUuid = serviceLevel.has("uuid") && !serviceLevel.get("uuid").isJsonNull()
                ? serviceLevel.get("uuid").getAsString() : null;
        JsonObject event = null;
        for (JsonObject candidate : events) {
            if (candidate.get("uuid").getAsString().equals(eventUuid)) event = candidate;
        }
        if (event == null) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "Choose a service level");
        }
        Instant now = Instant.now();
        JsonObject activeFare = new JsonObject();
        activeFare.addProperty("type", event.get("short_name").getAsString());
        activeFare.addProperty("activation_time", FORMAT.format(now));
        activeFare.addProperty("amount", 0);
        activeFare.addProperty("pass_name", event.get("name").getAsString());
        activeFare.addProperty("expiration_time", FORMAT.format(now.plus(VALIDITY)));
        Reply failure = fareMedia.activate(account, request.pathParam(1), activeFare);
        if (failure != null) {
            return failure;
        }
        JsonObject message = new JsonObject();
        message.addProperty("message_code", "FARE_ACTIVATED");
        message.addProperty("message_text", event.get("name").getAsString() + " fare activated");
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.add("message", messages);
        return Reply.ok(data);
    }
}
