// Backend replacement (stands in for the ticketing backend's API): each card's transaction history
// and fare-capping progress, under /api/fare_media/{fare_medium_id}: transactions in pages of
// PAGE_SIZE, newest first (written by each balance change FareMedia makes, or by a test), and the
// fare caps with what has been spent towards each. Amounts are in cents.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class CardHistories {
    public static final int PAGE_SIZE = 10;

    /** Transactions by card uuid, oldest first. */
    private final Map<String, List<JsonObject>> transactions = new ConcurrentHashMap<>();
    /** Fare caps by card uuid. */
    private final Map<String, List<JsonObject>> fareCappings = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final FareMedia fareMedia;

    CardHistories(Accounts accounts, FareMedia fareMedia, Router router) {
        this.fareMedia = fareMedia;
        router.add("GET", "/api/fare_media/([^/]+)/transactions", accounts.signedIn(this::transactions));
        router.add("GET", "/api/fare_media/([^/]+)/fare_cappings", accounts.signedIn(this::fareCappings));
    }

    /** Writes a transaction on a card: amount (signed) and the balance after it. */
    public void record(String fareMediumUuid, String description, String type, int amount, int balance) {
        JsonObject transaction = new JsonObject();
        transaction.addProperty("transaction_id", "tx-" + nextId.getAndIncrement());
        transaction.addProperty("time", ServerClock.format(Instant.now()));
        transaction.addProperty("description", description);
        transaction.addProperty("location", "Online");
        transaction.addProperty("transaction_type", type);
        transaction.addProperty("amount", amount);
        transaction.addProperty("balance", balance);
        List<JsonObject> list = transactions.computeIfAbsent(fareMediumUuid, k -> new ArrayList<>());
        synchronized (list) {
            list.add(transaction);
        }
    }

    /** Gives a card a fare cap: its name, period, cap and what has been spent towards it. */
    public void addFareCapping(String fareMediumUuid, String name, String period, int capAmount, int spentAmount) {
        JsonObject capping = new JsonObject();
        capping.addProperty("uuid", "cap-" + nextId.getAndIncrement());
        capping.addProperty("name", name);
        capping.addProperty("period", period);
        capping.addProperty("cap_amount", capAmount);
        capping.addProperty("spent_amount", spentAmount);
        fareCappings.computeIfAbsent(fareMediumUuid, k -> new ArrayList<>()).add(capping);
    }

    private Reply transactions(Accounts.Account account, Request request) {
        String uuid = uuidOf(account, request.pathParam(1));
        if (uuid == null) return Reply.error(ApiErrors.NOT_FOUND, "Card not found");
        String pageText = request.query("page");
        int page = pageText == null ? 0 : Integer.parseInt(pageText);
        List<JsonObject> all = transactions.getOrDefault(uuid, new ArrayList<>());
        JsonArray items = new JsonArray();
        synchronized (all) {
            for (int i = all.size() - 1 - page * PAGE_SIZE, n = 0; i >= 0 && n < PAGE_SIZE; i--, n++) {
                items.add(all.get(i).deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("transactions", items);
        return Reply.ok(data);
    }

    private Reply fareCappings(Accounts.Account account, Request request) {
        String uuid = uuidOf(account, request.pathParam(1));
        if (uuid == null) return Reply.error(ApiErrors.NOT_FOUND, "Card not found");
        JsonArray items = new JsonArray();
        for (JsonObject capping : fareCappings.getOrDefault(uuid, new ArrayList<>())) items.add(capping.deepCopy());
        JsonObject data = new JsonObject();
        data.add("fare_cappings", items);
        return Reply.ok(data);
    }

    /** The uuid of the caller's card with this fare_medium_id, or null. */
    private String uuidOf(Accounts.Account account, String fareMediumId) {
        for (JsonObject record : fareMedia.recordsOf(account)) {
            if (fareMediumId.equals(record.get("fare_medium_id").getAsString())) return record.get("uuid").getAsString();
        }
        return null;
    }
}
