// Backend replacement (stands in for the ticketing backend's API and account host): each
// organization's remote-config rows (GET /api/remote_configs?type=CUSTOMER_CONFIG by a client),
// returned for the client's organization as parent_org with no child organizations.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RemoteConfigs {
    public static final String CUSTOMER_CONFIG = "CUSTOMER_CONFIG";

    private final Map<String, Map<String, String>> rowsByOrganization = new ConcurrentHashMap<>();
    private final Clients clients;

    RemoteConfigs(Clients clients, Router router) {
        this.clients = clients;
        router.add("GET", "/api/remote_configs", this::get);
    }

    public synchronized void set(String organizationUuid, String key, String value) {
        rowsByOrganization.computeIfAbsent(organizationUuid, org -> new LinkedHashMap<>()).put(key, value);
    }

    public synchronized void remove(String organizationUuid, String key) {
        Map<String, String> rows = rowsByOrganization.get(organizationUuid);
        if (rows != null) {
            rows.remove(key);
        }
    }

    private synchronized Reply get(Request request) {
        String organization = clients.organizationOf(request.clientId());
        if (organization == null) {
            return Reply.error(ApiErrors.CLIENT_NOT_FOUND, "Client not found");
        }
        JsonArray config = new JsonArray();
        if (CUSTOMER_CONFIG.equals(request.query("type"))) {
            for (Map.Entry<String, String> row : rowsByOrganization.getOrDefault(organization, Map.of()).entrySet()) {
                JsonObject pair = new JsonObject();
                pair.addProperty("key", row.getKey());
                pair.addProperty("value", row.getValue());
                config.add(pair);
            }
        }
        JsonObject parent = new JsonObject();
        parent.addProperty("organization_uuid", organization);
        parent.addProperty("legacy_organization_uuid", organization);
        parent.add("organization_config", config);
        parent.add("organization_client_config", new JsonArray());
        JsonObject data = new JsonObject();
        data.add("parent_org", parent);
        data.add("child_org", new JsonArray());
        return Reply.ok(data);
    }
}
