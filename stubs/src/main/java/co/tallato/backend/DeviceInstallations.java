// Backend replacement (stands in for the ticketing backend's API and account host): the app
// installations registered for push and sign-in (POST /api/device_app_installations by a client,
// PUT /api/device_app_installations/self by a signed-in user). An installation is known by its
// app installation id (aii); registering it again updates it. The installation a signed-in user
// registered is known by the session's token.
package co.tallato.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceInstallations {
    private final List<JsonObject> installations = new ArrayList<>();
    private final Map<String, String> uuidByToken = new ConcurrentHashMap<>();
    private final Clients clients;
    private final Accounts accounts;

    DeviceInstallations(Clients clients, Accounts accounts, Router router) {
        this.clients = clients;
        this.accounts = accounts;
        router.add("POST", "/api/device_app_installations", this::create);
        router.add("PUT", "/api/device_app_installations/self", this::updateSelf);
    }

    /** Copies of the stored installations, each with the fields the app sent, its uuid and user_uuid. */
    public synchronized List<JsonObject> all() {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject installation : installations) {
            copies.add(installation.deepCopy());
        }
        return copies;
    }

    private Reply create(Request request) {
        if (clients.organizationOf(request.clientId()) == null) {
            return Reply.error(ApiErrors.CLIENT_NOT_FOUND, "Client not found");
        }
        return Reply.ok(store(request.json(), null));
    }

    private Reply updateSelf(Request request) {
        Accounts.Account account = accounts.forToken(request.bearerToken());
        if (account == null) {
            return Reply.error(ApiErrors.SESSION_EXPIRED, "Session expired");
        }
        JsonObject reply = store(request.json(), account.uuid());
        uuidByToken.put(request.bearerToken(), reply.getAsJsonObject("device_app_installation").get("uuid").getAsString());
        return Reply.ok(reply);
    }

    /** The uuid of the installation registered with this session's token, or null. */
    public String ofToken(String token) {
        return token == null ? null : uuidByToken.get(token);
    }

    private synchronized JsonObject store(JsonObject body, String userUuid) {
        JsonObject installation = null;
        String aii = body.has("aii") && !body.get("aii").isJsonNull() ? body.get("aii").getAsString() : "";
        for (JsonObject existing : installations) {
            if (!aii.isEmpty() && aii.equals(existing.get("aii").getAsString())) {
                installation = existing;
            }
        }
        if (installation == null) {
            installation = new JsonObject();
            installation.addProperty("uuid", UUID.randomUUID().toString());
            installations.add(installation);
        }
        for (String key : body.keySet()) {
            installation.add(key, body.get(key));
        }
        installation.addProperty("aii", aii);
        installation.addProperty("user_uuid", userUuid);
        JsonObject reply = new JsonObject();
        JsonObject record = new JsonObject();
        record.add("uuid", installation.get("uuid"));
        reply.add("device_app_installation", record);
        return reply;
    }
}
