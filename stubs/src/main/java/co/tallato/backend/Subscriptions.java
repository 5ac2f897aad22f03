// Backend replacement (stands in for the ticketing backend's API): each user's pass auto-renewals
// under /api/subscriptions: the list (all, or one card's by fare_medium_id) and cancelling one,
// after which it is no longer listed. Amounts are in cents.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Subscriptions {
    private final Map<String, List<JsonObject>> byUser = new ConcurrentHashMap<>();

    Subscriptions(Accounts accounts, Router router) {
        router.add("GET", "/api/subscriptions", accounts.signedIn(this::list));
        router.add("PUT", "/api/subscriptions/([^/]+)/cancel", accounts.signedIn(this::cancel));
    }

    /** Renews the product on the card (fare_medium_id) every period; returns the auto-renewal's uuid. */
    public String add(Accounts.Account account, String fareMediumId, String productName, String nextRenewalDate, int amount) {
        // Nothing here ever renews: next_renewal_date and amount are kept as given, and they are
        // only echoed back by the list.
        JsonObject subscription = new JsonObject();
        String uuid = UUID.randomUUID().toString();
        subscription.addProperty("uuid", uuid);
        subscription.addProperty("product_name", productName);
        subscription.addProperty("fare_medium_id", fareMediumId);
        subscription.addProperty("next_renewal_date", nextRenewalDate);
        subscription.addProperty("amount", amount);
        List<JsonObject> list = byUser.computeIfAbsent(account.uuid(), key -> new ArrayList<>());
        synchronized (list) {
            list.add(subscription);
        }
        return uuid;
    }

    /** The uuids of the account's auto-renewals still running. */
    public List<String> uuidsOf(Accounts.Account account) {
        List<String> uuids = new ArrayList<>();
        List<JsonObject> list = byUser.getOrDefault(account.uuid(), new ArrayList<>());
        synchronized (list) {
            for (JsonObject subscription : list) uuids.add(subscription.get("uuid").getAsString());
        }
        return uuids;
    }

    private Reply list(Accounts.Account account, Request request) {
        String fareMediumId = request.query("fare_medium_id");
        JsonArray array = new JsonArray();
        List<JsonObject> list = byUser.getOrDefault(account.uuid(), new ArrayList<>());
        synchronized (list) {
            for (JsonObject subscription : list) {
                if (fareMediumId == null || fareMediumId.equals(subscription.get("fare_medium_id").getAsString())) {
                    array.add(subscription.deepCopy());
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("subscriptions", array);
        return Reply.ok(data);
    }

    private Reply cancel(Accounts.Account account, Request request) {
        List<JsonObject> list = byUser.getOrDefault(account.uuid(), new ArrayList<>());
        synchronized (list) {
            if (!list.removeIf(subscription -> subscription.get("uuid").getAsString().equals(request.pathParam(1)))) {
                return Reply.error(ApiErrors.NOT_FOUND, "Auto-renewal not found");
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return Reply.ok(data);
    }
}
