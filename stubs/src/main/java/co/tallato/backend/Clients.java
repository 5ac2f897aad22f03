// Backend replacement (stands in for the ticketing backend's API and account host): the registered
// API clients (apps) and the organization each belongs to.
package co.tallato.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Clients {
    private final Map<String, String> organizationByClient = new ConcurrentHashMap<>();

    public void register(String clientId, String organizationUuid) {
        organizationByClient.put(clientId, organizationUuid);
    }

    public void remove(String clientId) {
        organizationByClient.remove(clientId);
    }

    /** The organization of the client, or null for an unknown client. */
    public String organizationOf(String clientId) {
        return clientId == null ? null : organizationByClient.get(clientId);
    }
}
