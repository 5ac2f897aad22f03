// Backend replacement (stands in for the ticketing backend's API): each organization's store, the
// products it sells and the filters that narrow them (POST /api/products/search with the app's
// PostSearch: "return" FILTER answers data.filter_results, anything else data.entity_results), the
// deep-link filter names (GET /api/products/deep_link) and the payment types it accepts.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Products {
    /** The filter every product carries: its type (Pass, Ticket, Stored value...). */
    public static final String TYPE_FILTER_UUID = "f0d1a9c4-7a11-4d6e-9f00-000000000001";

    private final Map<String, List<JsonObject>> productsByOrganization = new ConcurrentHashMap<>();
    private final Map<String, List<String>> acceptedByOrganization = new ConcurrentHashMap<>();

    Products(Accounts accounts, Router router) {
        router.add("POST", "/api/products/search", this::search);
        router.add("GET", "/api/products/deep_link", this::deepLink);
        router.add("GET", "/api/organizations/([^/]+)/accepted_payment_methods", accounts.signedIn(this::accepted));
        add(BackendServer.APP_ORGANIZATION_UUID, "Day Pass", 500, "Pass", 1);
        add(BackendServer.APP_ORGANIZATION_UUID, "Single Ride", 250, "Ticket", 1);
        add(BackendServer.APP_ORGANIZATION_UUID, "Monthly Pass", 7500, "Pass", 0).addProperty("is_subscription_enabled", true);
        setAcceptedPaymentMethods(BackendServer.APP_ORGANIZATION_UUID, List.of("Visa", "MasterCard", "American Express", "GooglePay"));
    }

    /**
     * Puts a product on sale (sale_price in cents; allowedUses 0 for unlimited) and returns its
     * record, which a test may change (max_quantity_for_purchase, is_subscription_enabled...).
     */
    public synchronized JsonObject add(String organizationUuid, String name, int salePrice, String type, int allowedUses) {
        List<JsonObject> products = productsByOrganization.computeIfAbsent(organizationUuid, key -> new ArrayList<>());
        JsonObject product = new JsonObject();
        product.addProperty("uuid", UUID.randomUUID().toString());
        product.addProperty("name", name);
        product.addProperty("description", type + " for " + name);
        product.addProperty("sale_price", salePrice);
        product.addProperty("quantity", 1);
        product.addProperty("list_priority", products.size());
        product.addProperty("allowed_uses", allowedUses);
        product.addProperty("is_subscription_enabled", false);
        product.addProperty("max_quantity_for_purchase", 10);
        JsonObject organization = new JsonObject();
        organization.addProperty("uuid", organizationUuid);
        organization.addProperty("legacy_uuid", organizationUuid);
        product.add("organization", organization);
        JsonArray filters = new JsonArray();
        filters.add(filterValue(TYPE_FILTER_UUID, "Type", "type", type));
        product.add("applied_filters", filters);
        products.add(product);
        return product;
    }

    /** The AppliedFilter record of one value of a filter (the value's uuid follows from its name). */
    private static JsonObject filterValue(String filterUuid, String filterName, String key, String value) {
        JsonObject applied = new JsonObject();
        applied.addProperty("filter_uuid", filterUuid);
        applied.addProperty("filter_value", filterName);
        applied.addProperty("uuid", UUID.nameUUIDFromBytes((filterUuid + value).getBytes()).toString());
        applied.addProperty("value", value);
        applied.addProperty("type", "LIST");
        applied.addProperty("short_name", value);
        applied.addProperty("long_name", value);
        applied.addProperty("key", key);
        return applied;
    }

    public void setAcceptedPaymentMethods(String organizationUuid, List<String> types) {
        acceptedByOrganization.put(organizationUuid, new ArrayList<>(types));
    }

    /** The payment types the organization accepts, as the server spells them. */
    public List<String> acceptedBy(String organizationUuid) {
        return organizationUuid == null ? new ArrayList<>() : new ArrayList<>(acceptedByOrganization.getOrDefault(organizationUuid, List.of()));
    }

    /** The product of any organization with this uuid, or null. */
    public synchronized JsonObject find(String uuid) {
        for (List<JsonObject> products : productsByOrganization.values()) {
            for (JsonObject product : products) {
                if (product.get("uuid").getAsString().equals(uuid)) return product;
            }
        }
        return null;
    }

    /** Products of the caller's organization that carry every applied filter value, by list_priority. */
    private synchronized List<JsonObject> matching(Request request, JsonObject body) {
        String organization = BackendServer.APP_ORGANIZATION_UUID;
        List<JsonObject> matching = new ArrayList<>();
        JsonArray applied = body.has("applied_filters") ? body.getAsJsonArray("applied_filters") : new JsonArray();
        for (JsonObject product : productsByOrganization.getOrDefault(organization, new ArrayList<>())) {
            boolean all = true;
            for (JsonElement wanted : applied) {
                boolean has = false;
                for (JsonElement value : product.getAsJsonArray("applied_filters")) {
                    has |= value.getAsJsonObject().get("uuid").equals(wanted.getAsJsonObject().get("uuid"));
                }
                all &= has;
            }
            if (all) matching.add(product.deepCopy());
        }
        matching.sort(Comparator.comparingInt(product -> product.get("list_priority").getAsInt()));
        return matching;
    }

    private Reply search(Request request) {
        JsonObject body = request.json();
        List<JsonObject> matching = matching(request, body);
        JsonObject data = new JsonObject();
        if ("FILTER".equals(body.has("return") && !body.get("return").isJsonNull() ? body.get("return").getAsString() : null)) {
            Map<String, JsonObject> filters = new LinkedHashMap<>();
            for (JsonObject product : matching) {
                for (JsonElement element : product.getAsJsonArray("applied_filters")) {
                    JsonObject value = element.getAsJsonObject();
                    JsonObject filter = filters.computeIfAbsent(value.get("filter_uuid").getAsString(), uuid -> {
                        JsonObject created = new JsonObject();
                        created.addProperty("filter_uuid", uuid);
                        created.addProperty("name", value.get("filter_value").getAsString());
                        created.addProperty("key", value.get("key").getAsString());
                        created.add("values", new JsonArray());
                        return created;
                    });
                    if (!filter.getAsJsonArray("values").contains(value)) filter.getAsJsonArray("values").add(value);
                }
            }
            JsonArray results = new JsonArray();
            filters.values().forEach(results::add);
            data.add("filter_results", results);
        } else {
            JsonArray results = new JsonArray();
            matching.forEach(results::add);
            data.add("entity_results", results);
        }
        return Reply.ok(data);
    }

    /** ?key=product_search&value=<filter value>: the filter (key_name) and value (key_value) it names. */
    private synchronized Reply deepLink(Request request) {
        JsonArray results = new JsonArray();
        String wanted = request.query("value");
        for (JsonObject product : productsByOrganization.getOrDefault(BackendServer.APP_ORGANIZATION_UUID, new ArrayList<>())) {
            for (JsonElement element : product.getAsJsonArray("applied_filters")) {
                JsonObject value = element.getAsJsonObject();
                if (value.get("value").getAsString().equalsIgnoreCase(wanted) && results.isEmpty()) {
                    JsonObject result = new JsonObject();
                    result.addProperty("key_name", value.get("key").getAsString());
                    result.addProperty("key_value", value.get("value").getAsString());
                    results.add(result);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("deep_link_results", results);
        return Reply.ok(data);
    }

    private Reply accepted(Accounts.Account account, Request request) {
        JsonArray types = new JsonArray();
        acceptedByOrganization.getOrDefault(request.pathParam(1), List.of()).forEach(types::add);
        return Reply.ok(types);
    }
}
