// Backend replacement (stands in for the ticketing backend's autoload API): the autoload set on a
// card (/api/fare_media/{id}/autoload) or a wallet (/api/wallets/autoload, /api/wallets/{id}/autoload):
// when the balance falls below autoload_threshold_value, autoload_value (cents) is loaded from the
// payments, which must be the user's stored cards and add up to the value. Create, read, update,
// delete.
package co.tallato.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Autoloads {
    /** By user and card or wallet id. */
    private final Map<String, JsonObject> byOwner = new ConcurrentHashMap<>();
    private final PaymentMethods paymentMethods;

    Autoloads(Accounts accounts, PaymentMethods paymentMethods, Router router) {
        this.paymentMethods = paymentMethods;
        router.add("GET", "/api/fare_media/([^/]+)/autoload", accounts.signedIn((a, r) -> get(a, r.pathParam(1))));
        router.add("POST", "/api/fare_media/([^/]+)/autoload", accounts.signedIn((a, r) -> save(a, r.pathParam(1), r.json(), false)));
        router.add("PUT", "/api/fare_media/([^/]+)/autoload", accounts.signedIn((a, r) -> save(a, r.pathParam(1), r.json(), true)));
        router.add("DELETE", "/api/fare_media/([^/]+)/autoload", accounts.signedIn((a, r) -> delete(a, r.pathParam(1))));
        router.add("GET", "/api/wallets/([^/]+)/autoload", accounts.signedIn((a, r) -> get(a, r.pathParam(1))));
        router.add("POST", "/api/wallets/autoload", accounts.signedIn((a, r) -> save(a, r.field("wallet_uuid"), r.json(), false)));
        router.add("PUT", "/api/wallets/autoload", accounts.signedIn((a, r) -> save(a, r.field("wallet_uuid"), r.json(), true)));
        router.add("DELETE", "/api/wallets/([^/]+)/autoload", accounts.signedIn((a, r) -> delete(a, r.pathParam(1))));
    }

    /** The autoload set on the user's card or wallet, or null. */
    public JsonObject autoloadOf(Accounts.Account account, String ownerId) {
        JsonObject autoload = byOwner.get(account.uuid() + "/" + ownerId);
        return autoload == null ? null : autoload.deepCopy();
    }

    private Reply get(Accounts.Account account, String ownerId) {
        JsonObject autoload = autoloadOf(account, ownerId);
        JsonObject data = new JsonObject();
        data.add("autoload", autoload == null ? JsonNull.INSTANCE : autoload);
        return Reply.ok(data);
    }

    private Reply save(Accounts.Account account, String ownerId, JsonObject body, boolean update) {
        if (ownerId == null) return Reply.error(ApiErrors.INVALID_REQUEST, "No card or wallet given");
        String key = account.uuid() + "/" + ownerId;
        if (update != byOwner.containsKey(key)) {
            return update ? Reply.error(ApiErrors.NOT_FOUND, "No autoload to update")
                    : Reply.error(ApiErrors.CONFLICT, "An autoload is already set");
        }
        int value = body.has("autoload_value") ? body.get("autoload_value").getAsInt() : 0;
        int threshold = body.has("autoload_threshold_value") ? body.get("autoload_threshold_value").getAsInt() : 0;
        if (value <= 0 || threshold <= 0) return Reply.error(ApiErrors.INVALID_REQUEST, "Enter the amounts");
        int sum = 0;
        if (!body.has("payments") || !body.get("payments").isJsonArray() || body.getAsJsonArray("payments").size() == 0) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "Choose how to pay");
        }
        for (JsonElement payment : body.getAsJsonArray("payments")) {
            String card = payment.getAsJsonObject().has("card_uuid") ? payment.getAsJsonObject().get("card_uuid").getAsString() : null;
            if (paymentMethods.cardsOf(account).stream().noneMatch(c -> c.get("uuid").getAsString().equals(card))) {
                return Reply.error(ApiErrors.INVALID_REQUEST, "The payment card is not one of yours");
            }
            sum += payment.getAsJsonObject().get("amount").getAsInt();
        }
        if (sum != value) return Reply.error(ApiErrors.INVALID_REQUEST, "The payments do not add up to the amount");
        JsonObject autoload = new JsonObject();
        autoload.addProperty("uuid", update ? byOwner.get(key).get("uuid").getAsString() : UUID.randomUUID().toString());
        autoload.addProperty("autoload_threshold_value", threshold);
        autoload.addProperty("autoload_value", value);
        autoload.add("payments", body.getAsJsonArray("payments").deepCopy());
        byOwner.put(key, autoload);
        return Reply.ok(autoload.deepCopy());
    }

    private Reply delete(Accounts.Account account, String ownerId) {
        JsonObject data = new JsonObject();
        data.addProperty("is_autoload_deleted", byOwner.remove(account.uuid() + "/" + ownerId) != null);
        return Reply.ok(data);
    }
}
