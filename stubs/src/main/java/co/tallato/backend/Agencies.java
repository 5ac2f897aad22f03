// Backend replacement (stands in for the ticketing backend's API): the agencies of each
// organization under /api/agencies (the organization of the calling client, or the app's for a
// signed-in user).
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Agencies {
    private final Map<String, List<JsonObject>> byOrganization = new ConcurrentHashMap<>();
    private final Clients clients;

    Agencies(Clients clients, Router router) {
        this.clients = clients;
        router.add("GET", "/api/agencies", this::list);
    }

    /** Adds an agency to the organization and returns its record. */
    public JsonObject add(String organizationUuid, String uuid, String name) {
        JsonObject agency = new JsonObject();
        agency.addProperty("uuid", uuid);
        agency.addProperty("name", name);
        byOrganization.computeIfAbsent(organizationUuid, key -> new ArrayList<>()).add(agency);
        return agency;
    }

    private Reply list(Request request) {
        JsonArray agencies = new JsonArray();
        // A signed-in user's calls carry no client id; users belong to the app's organization here.
        String organization = request.clientId() != null ? clients.organizationOf(request.clientId())
                : BackendServer.APP_ORGANIZATION_UUID;
        byOrganization.getOrDefault(organization, List.of()).forEach(agencies::add);
        JsonObject data = new JsonObject();
        data.add("agencies", agencies);
        return Reply.ok(data);
    }
}
