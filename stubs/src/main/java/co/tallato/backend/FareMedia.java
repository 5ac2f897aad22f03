// Backend replacement (stands in for the ticketing backend's API): the fare media (cards) of each
// user with their stored value and passes, under /api/fare_media: listing, contents, balance and
// pass transfers, blocking, removal, moving a virtual card to this device, creating a virtual card in
// one of the organization's categories, linking a physical card by its number and security code,
// loading money onto a card (a paid order's top-up), and the organization's auto-load limits and visual validation colours. Amounts are in cents. Type 220 is a virtual card,
// 223 a bank card; state 1 is active, 2 blocked.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FareMedia {
    public static final int TYPE_VIRTUAL = 220;
    public static final int TYPE_BANK_CARD = 223;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_BLOCKED = 2;
    /** The highest stored value a card may hold (max_wallet_balance). */
    public static final int MAX_BALANCE = 30000;
    public static final int TRANSFERS_PER_PERIOD = 2;
    /** A virtual card's moves start again every TRANSFER_PERIOD_DAYS from its issue. */
    public static final int TRANSFER_PERIOD_DAYS = 30;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** One card: its record as listed, its passes, and the user it belongs to. */
    static final class Medium {
        final String userUuid;
        final JsonObject record;
        final List<JsonObject> fares = new ArrayList<>();
        JsonObject activeFare;
        long transferPeriodStart = System.currentTimeMillis();

        Medium(String userUuid, JsonObject record) {
            this.userUuid = userUuid;
            this.record = record;
        }

        String uuid() {
            return record.get("uuid").getAsString();
        }

        int storedValue() {
            return record.get("stored_value").getAsInt();
        }

        int state() {
            return record.get("state").getAsInt();
        }
    }

    private final Map<String, Medium> byUuid = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> unattachedPassesByUser = new ConcurrentHashMap<>();
    /** The categories a new virtual card can have, by fare_media_id (fare_category_name, is_default). */
    private final Map<String, JsonObject> categories = new java.util.LinkedHashMap<>();
    /** Physical cards handed out but not linked yet, by printed number: their security code and record. */
    private final Map<String, String[]> unlinkedCodes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> unlinkedCards = new ConcurrentHashMap<>();
    private final Accounts accounts;
    private volatile JsonObject visualValidation;
    /** Where balance changes are written as transactions (set by BackendServer). */
    volatile CardHistories histories;

    FareMedia(Accounts accounts, Router router) {
        this.accounts = accounts;
        JsonObject colours = new JsonObject();
        colours.addProperty("background_primary_colour", "#1565C0");
        colours.addProperty("background_secondary_colour", "#0D47A1");
        colours.addProperty("glow_primary_colour", "#FFFFFF");
        colours.addProperty("glow_secondary_colour", "#BBDEFB");
        visualValidation = colours;
        router.add("GET", "/api/fare_media", accounts.signedIn(this::list));
        router.add("GET", "/api/fare_media/visual_validation", accounts.signedIn(this::visualValidation));
        router.add("GET", "/api/fare_media/autoload_config", accounts.signedIn(this::autoloadConfig));
        router.add("GET", "/api/fare_media/virtual", accounts.signedIn(this::virtualCards));
        router.add("POST", "/api/fare_media/virtual", accounts.signedIn(this::createVirtualCard));
        router.add("GET", "/api/fare_media/categories", accounts.signedIn(this::categories));
        router.add("POST", "/api/fare_media/link", accounts.signedIn(this::link));
        router.add("POST", "/api/fare_media/transfer_balance", accounts.signedIn(this::transferBalance));
        router.add("GET", "/api/fare_media/([^/]+)/contents", accounts.signedIn(this::contents));
        router.add("POST", "/api/fare_media/([^/]+)/transfer_passes", accounts.signedIn(this::transferPasses));
        router.add("PUT", "/api/fare_media/([^/]+)/transfer", accounts.signedIn(this::transferToDevice));
        router.add("PUT", "/api/fare_media/([^/]+)/state", accounts.signedIn(this::updateState));
        router.add("DELETE", "/api/fare_media/([^/]+)", accounts.signedIn(this::remove));
        router.add("POST", "/api/passes/([^/]+)/activation", accounts.signedIn(this::activatePass));
        router.add("GET", "/api/passes/unattached", accounts.signedIn(this::unattachedPasses));
        router.add("POST", "/api/fare_media/([^/]+)/attach_passes", accounts.signedIn(this::attachPasses));
        addCategory("1", "Adult", true);
        addCategory("2", "Reduced fare", false);
        addCategory("3", "Student", false);
    }

    /** Offers a category for new virtual cards; a default one replaces the previous default. */
    public synchronized void addCategory(String fareMediaId, String name, boolean isDefault) {
        if (isDefault) {
            for (JsonObject category : categories.values()) category.addProperty("is_default", false);
        }
        JsonObject category = new JsonObject();
        category.addProperty("fare_media_id", fareMediaId);
        category.addProperty("fare_category_name", name);
        category.addProperty("is_default", isDefault);
        categories.put(fareMediaId, category);
    }

    /**
     * Prints a physical card that a user can link with its number and security code; the record
     * holds at least type and stored_value (type is neither 220 nor 223).
     */
    public void printCard(String printedNumber, String securityCode, JsonObject card) {
        JsonObject record = card.deepCopy();
        record.addProperty("printed_card_number", printedNumber);
        unlinkedCards.put(printedNumber, record);
        unlinkedCodes.put(printedNumber, new String[] {securityCode});
    }

    /**
     * Gives the account a card (what buying or linking one does) and returns its uuid. The record
     * holds at least nickname, type and stored_value; the rest is filled in.
     */
    public String issue(Accounts.Account account, JsonObject card) {
        JsonObject record = card.deepCopy();
        String uuid = UUID.randomUUID().toString();
        record.addProperty("uuid", uuid);
        if (!record.has("fare_medium_id")) record.addProperty("fare_medium_id", String.valueOf(100000 + byUuid.size()));
        if (!record.has("state")) record.addProperty("state", STATE_ACTIVE);
        if (!record.has("stored_value")) record.addProperty("stored_value", 0);
        if (!record.has("type")) record.addProperty("type", TYPE_VIRTUAL);
        if (record.get("type").getAsInt() == TYPE_VIRTUAL && !record.has("remaining_transfer_count")) {
            record.addProperty("remaining_transfer_count", TRANSFERS_PER_PERIOD);
        }
        if (record.get("type").getAsInt() == TYPE_VIRTUAL && !record.has("printed_card_number")) {
            record.addProperty("printed_card_number", "2200 " + record.get("fare_medium_id").getAsString());
        }
        byUuid.put(uuid, new Medium(account.uuid(), record));
        return uuid;
    }

    /**
     * Loads stored value (cents) onto the caller's active card named by fare_medium_id (what a paid
     * load-money order does); answers why it cannot be, or null once loaded.
     */
    public String load(Accounts.Account account, String fareMediumId, int amount) {
        Medium medium = fareMediumId == null ? null : find(account, fareMediumId, true);
        if (medium == null) return "Fare medium not found";
        synchronized (medium) {
            if (medium.state() != STATE_ACTIVE) return "The card is blocked";
            if (medium.storedValue() + amount > MAX_BALANCE) return "The card would exceed its maximum balance";
            medium.record.addProperty("stored_value", medium.storedValue() + amount);
            if (histories != null) histories.record(medium.uuid(), "Load money", "load", amount, medium.storedValue());
        }
        return null;
    }

    /** Puts a pass on the card (what buying one does) and returns the pass uuid. */
    public String addPass(String fareMediumUuid, String name, String expiration) {
        Medium medium = byUuid.get(fareMediumUuid);
        JsonObject fare = newPass(name, expiration);
        synchronized (medium) {
            medium.fares.add(fare);
        }
        return fare.get("uuid").getAsString();
    }

    /**
     * Keeps a bought pass for the account that is on no card yet (a link can put it on one); the
     * rider type is the fare category (fare_media_id) of the cards it may go on, null for any.
     */
    public String addUnattachedPass(Accounts.Account account, String name, String expiration, String riderType) {
        JsonObject fare = newPass(name, expiration);
        if (riderType != null) fare.addProperty("rider_type", riderType);
        unattachedPassesByUser.computeIfAbsent(account.uuid(), key -> new ArrayList<>()).add(fare);
        return fare.get("uuid").getAsString();
    }

    /** The card's record as the API lists it, or null once removed. */
    public JsonObject record(String fareMediumUuid) {
        Medium medium = byUuid.get(fareMediumUuid);
        if (medium == null) return null;
        synchronized (medium) {
            return medium.record.deepCopy();
        }
    }

    /** The card's active fare (what a fare activation sets), or null without one. */
    public JsonObject activeFare(String fareMediumUuid) {
        Medium medium = byUuid.get(fareMediumUuid);
        if (medium == null) return null;
        synchronized (medium) {
            return medium.activeFare == null ? null : medium.activeFare.deepCopy();
        }
    }

    /** The names of the passes on the card. */
    public List<String> passNames(String fareMediumUuid) {
        Medium medium = byUuid.get(fareMediumUuid);
        List<String> names = new ArrayList<>();
        synchronized (medium) {
            for (JsonObject fare : medium.fares) names.add(fare.get("name").getAsString());
        }
        return names;
    }

    /** The records of the account's cards as the API lists them. */
    public List<JsonObject> recordsOf(Accounts.Account account) {
        List<JsonObject> records = new ArrayList<>();
        for (Medium medium : mediaOf(account)) records.add(record(medium.uuid()));
        return records;
    }

    /** Sets the colours of visual validation; null: the organization has none. */
    public void setVisualValidation(JsonObject colours) {
        visualValidation = colours;
    }

    private static JsonObject newPass(String name, String expiration) {
        JsonObject fare = new JsonObject();
        fare.addProperty("uuid", UUID.randomUUID().toString());
        fare.addProperty("name", name);
        fare.addProperty("short_description", name);
        fare.addProperty("org_id", BackendServer.APP_ORGANIZATION_UUID);
        fare.addProperty("is_active", false);
        fare.addProperty("expiration", expiration);
        return fare;
    }

    /** The caller's card with this uuid (or, with byId, this fare_medium_id), or null. */
    private Medium find(Accounts.Account account, String key, boolean byId) {
        for (Medium medium : byUuid.values()) {
            String value = byId ? medium.record.get("fare_medium_id").getAsString() : medium.uuid();
            if (medium.userUuid.equals(account.uuid()) && value.equals(key)) {
                return medium;
            }
        }
        return null;
    }

    private List<Medium> mediaOf(Accounts.Account account) {
        List<Medium> media = new ArrayList<>();
        for (Medium medium : byUuid.values()) {
            if (medium.userUuid.equals(account.uuid())) media.add(medium);
        }
        // In the order the cards were given (fare_medium_id counts up).
        media.sort(java.util.Comparator.comparing(medium -> medium.record.get("fare_medium_id").getAsString()));
        return media;
    }

    private static Reply notFound() {
        return Reply.error(ApiErrors.NOT_FOUND, "Fare medium not found");
    }

    private static Reply done() {
        return Reply.ok(new JsonObject());
    }

    private Reply list(Accounts.Account account, Request request) {
        JsonArray list = new JsonArray();
        for (Medium medium : mediaOf(account)) {
            synchronized (medium) {
                renewTransfers(medium);
                JsonObject copy = medium.record.deepCopy();
                // All of a card's stored value may move to another card.
                if (!copy.has("transferable_balance")) copy.addProperty("transferable_balance", medium.storedValue());
                list.add(copy);
            }
        }
        return Reply.ok(list);
    }

    private Reply visualValidation(Accounts.Account account, Request request) {
        JsonObject colours = visualValidation;
        return Reply.ok(colours == null ? JsonNull.INSTANCE : colours.deepCopy());
    }

    private Reply autoloadConfig(Accounts.Account account, Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("max_wallet_balance", MAX_BALANCE);
        data.addProperty("min_wallet_balance", 0);
        data.add("autoload_calendar_config", new JsonArray());
        return Reply.ok(data);
    }

    private Reply virtualCards(Accounts.Account account, Request request) {
        JsonArray list = new JsonArray();
        for (Medium medium : mediaOf(account)) {
            synchronized (medium) {
                renewTransfers(medium);
                if (medium.record.get("type").getAsInt() == TYPE_VIRTUAL) list.add(medium.record.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("fare_media", list);
        return Reply.ok(data);
    }

    private synchronized Reply categories(Accounts.Account account, Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject category : categories.values()) list.add(category.deepCopy());
        JsonObject data = new JsonObject();
        data.add("fare_categories", list);
        return Reply.ok(data);
    }

    /** A new active virtual card of the caller in a known category, nickname as given (may be empty). */
    private Reply createVirtualCard(Accounts.Account account, Request request) {
        JsonObject category;
        synchronized (this) {
            JsonObject known = categories.get(String.valueOf(request.field("fare_media_id")));
            category = known == null ? null : known.deepCopy();
        }
        if (category == null) return Reply.error(ApiErrors.INVALID_REQUEST, "Choose a card type");
        String nickname = request.field("nickname");
        JsonObject card = new JsonObject();
        card.addProperty("nickname", nickname == null ? "" : nickname.trim());
        card.addProperty("name", category.get("fare_category_name").getAsString());
        card.addProperty("category", category.get("fare_category_name").getAsString());
        card.add("fare_category", category);
        card.addProperty("type", TYPE_VIRTUAL);
        JsonObject created = record(issue(account, card));
        created.addProperty("display_message", "Your virtual card " + created.get("nickname").getAsString() + " is ready to use.");
        JsonObject data = new JsonObject();
        data.add("fare_medium", created);
        return Reply.ok(data);
    }

    /** Puts a printed physical card on the caller's account if its number and security code match. */
    private Reply link(Accounts.Account account, Request request) {
        String number = request.field("card_number");
        String code = request.field("security_code");
        if (number == null || number.isEmpty() || code == null || code.isEmpty()) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "Enter the card number and security code");
        }
        String[] expected = unlinkedCodes.get(number);
        if (expected == null || !expected[0].equals(code)) {
            return Reply.error(ApiErrors.NOT_FOUND, "The card number or security code is not correct");
        }
        JsonObject card = unlinkedCards.remove(number);
        if (card == null || unlinkedCodes.remove(number) == null) {
            return Reply.error(ApiErrors.CONFLICT, "The card is already linked");
        }
        String nickname = request.field("nickname");
        card.addProperty("nickname", nickname == null ? "" : nickname.trim());
        JsonObject data = new JsonObject();
        data.addProperty("uuid", issue(account, card));
        return Reply.ok(data);
    }

    private Reply contents(Accounts.Account account, Request request) {
        Medium medium = find(account, request.pathParam(1), false);
        if (medium == null) return notFound();
        JsonObject data = new JsonObject();
        synchronized (medium) {
            data.addProperty("stored_value", String.valueOf(medium.storedValue()));
            JsonArray fares = new JsonArray();
            for (JsonObject fare : medium.fares) {
                JsonObject copy = fare.deepCopy();
                copy.addProperty("fare_medium_uuid", medium.uuid());
                fares.add(copy);
            }
            data.add("fares", fares);
            data.add("transfer_time", medium.record.has("transfer_time") ? medium.record.get("transfer_time") : JsonNull.INSTANCE);
            data.add("active_fare", medium.activeFare == null ? JsonNull.INSTANCE : medium.activeFare.deepCopy());
        }
        return Reply.ok(data);
    }

    /** Moves stored value between two active cards of the caller; neither may go below 0 or above MAX_BALANCE. */
    private Reply transferBalance(Accounts.Account account, Request request) {
        Medium from = find(account, String.valueOf(request.field("from_fare_medium_uuid")), false);
        Medium to = find(account, String.valueOf(request.field("to_fare_medium_uuid")), false);
        if (from == null || to == null) return notFound();
        if (from == to) return Reply.error(ApiErrors.INVALID_REQUEST, "Choose two different cards");
        String amountText = request.field("amount");
        int amount = amountText == null ? 0 : Integer.parseInt(amountText);
        if (amount <= 0) return Reply.error(ApiErrors.INVALID_REQUEST, "Enter an amount");
        Object first = from.uuid().compareTo(to.uuid()) < 0 ? from : to;
        Object second = first == from ? to : from;
        synchronized (first) {
            synchronized (second) {
                if (from.state() != STATE_ACTIVE || to.state() != STATE_ACTIVE) {
                    return Reply.error(ApiErrors.CONFLICT, "The card is blocked");
                }
                if (from.storedValue() < amount) {
                    return Reply.error(ApiErrors.CONFLICT, "Insufficient balance");
                }
                if (to.storedValue() + amount > MAX_BALANCE) {
                    return Reply.error(ApiErrors.CONFLICT, "The card would exceed its maximum balance");
                }
                from.record.addProperty("stored_value", from.storedValue() - amount);
                to.record.addProperty("stored_value", to.storedValue() + amount);
                if (histories != null) {
                    histories.record(from.uuid(), "Balance transfer out", "transfer", -amount, from.storedValue());
                    histories.record(to.uuid(), "Balance transfer in", "transfer", amount, to.storedValue());
                }
            }
        }
        return done();
    }

    /** Moves passes between two active cards of the caller, both named by fare_medium_id. */
    private Reply transferPasses(Accounts.Account account, Request request) {
        Medium from = find(account, request.pathParam(1), true);
        Medium to = find(account, String.valueOf(request.field("faremedium_id")), true);
        if (from == null || to == null) return notFound();
        if (from == to) return Reply.error(ApiErrors.INVALID_REQUEST, "Choose two different cards");
        JsonObject body = request.json();
        List<String> passUuids = new ArrayList<>();
        if (body.has("passes") && body.get("passes").isJsonArray()) {
            for (JsonElement pass : body.getAsJsonArray("passes")) passUuids.add(pass.getAsString());
        }
        if (passUuids.isEmpty()) return Reply.error(ApiErrors.INVALID_REQUEST, "Choose the passes to transfer");
        Object first = from.uuid().compareTo(to.uuid()) < 0 ? from : to;
        Object second = first == from ? to : from;
        synchronized (first) {
            synchronized (second) {
                if (from.state() != STATE_ACTIVE || to.state() != STATE_ACTIVE) {
                    return Reply.error(ApiErrors.CONFLICT, "The card is blocked");
                }
                List<JsonObject> moving = new ArrayList<>();
                for (JsonObject fare : from.fares) {
                    if (passUuids.contains(fare.get("uuid").getAsString())) moving.add(fare);
                }
                if (moving.size() != passUuids.size()) {
                    return Reply.error(ApiErrors.NOT_FOUND, "Pass not found on the card");
                }
                from.fares.removeAll(moving);
                to.fares.addAll(moving);
            }
        }
        return done();
    }

    /**
     * Gives a virtual card TRANSFERS_PER_PERIOD moves again once its transfer period is over, and
     * tells in next_reset_in_days the days left (rounded up) until the next period starts.
     */
    private static void renewTransfers(Medium medium) {
        if (medium.record.get("type").getAsInt() != TYPE_VIRTUAL) return;
        long period = TRANSFER_PERIOD_DAYS * DAY_MS;
        long now = System.currentTimeMillis();
        long passed = (now - medium.transferPeriodStart) / period;
        if (passed > 0) {
            medium.transferPeriodStart += passed * period;
            medium.record.addProperty("remaining_transfer_count", TRANSFERS_PER_PERIOD);
        }
        long left = medium.transferPeriodStart + period - now;
        medium.record.addProperty("next_reset_in_days", (int) ((left + DAY_MS - 1) / DAY_MS));
    }

    /** Makes a virtual card the one held on this device; limited to TRANSFERS_PER_PERIOD moves. */
    private Reply transferToDevice(Accounts.Account account, Request request) {
        Medium medium = find(account, request.pathParam(1), false);
        if (medium == null || medium.record.get("type").getAsInt() != TYPE_VIRTUAL) return notFound();
        synchronized (medium) {
            if (medium.state() != STATE_ACTIVE) return Reply.error(ApiErrors.CONFLICT, "The card is blocked");
            renewTransfers(medium);
            int remaining = medium.record.get("remaining_transfer_count").getAsInt();
            if (remaining <= 0) return Reply.error(ApiErrors.CONFLICT, "No transfers left for this card");
            medium.record.addProperty("remaining_transfer_count", remaining - 1);
            medium.record.addProperty("active_fare_medium", true);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return Reply.ok(data);
    }

    /** Blocks (2) or unblocks (1) a card. */
    private Reply updateState(Accounts.Account account, Request request) {
        Medium medium = find(account, request.pathParam(1), false);
        if (medium == null) return notFound();
        String state = request.field("state");
        if (!String.valueOf(STATE_ACTIVE).equals(state) && !String.valueOf(STATE_BLOCKED).equals(state)) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "Unknown card state");
        }
        synchronized (medium) {
            medium.record.addProperty("state", Integer.parseInt(state));
        }
        return done();
    }

    /** Removes a card from the account; one owing money (negative balance) stays. */
    private Reply remove(Accounts.Account account, Request request) {
        Medium medium = find(account, request.pathParam(1), false);
        if (medium == null) return notFound();
        synchronized (medium) {
            if (medium.storedValue() < 0) return Reply.error(ApiErrors.CONFLICT, "Settle the negative balance first");
            byUuid.remove(medium.uuid());
        }
        return done();
    }

    /** Puts one of the caller's unattached passes on an active card. */
    private Reply activatePass(Accounts.Account account, Request request) {
        Medium medium = find(account, String.valueOf(request.field("fare_medium_uuid")), false);
        if (medium == null) return notFound();
        List<JsonObject> unattached = unattachedPassesByUser.getOrDefault(account.uuid(), new ArrayList<>());
        synchronized (medium) {
            if (medium.state() != STATE_ACTIVE) return Reply.error(ApiErrors.CONFLICT, "The card is blocked");
            synchronized (unattached) {
                JsonObject pass = null;
                for (JsonObject candidate : unattached) {
                    if (candidate.get("uuid").getAsString().equals(request.pathParam(1))) pass = candidate;
                }
                if (pass == null) return Reply.error(ApiErrors.NOT_FOUND, "Pass not found");
                unattached.remove(pass);
                medium.fares.add(pass);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return Reply.ok(data);
    }

    private Reply unattachedPasses(Accounts.Account account, Request request) {
        List<JsonObject> unattached = unattachedPassesByUser.getOrDefault(account.uuid(), new ArrayList<>());
        JsonArray passes = new JsonArray();
        synchronized (unattached) {
            for (JsonObject pass : unattached) passes.add(pass.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("passes", passes);
        return Reply.ok(data);
    }

    /**
     * Puts unattached passes on an active card of the caller (by fare_medium_id); each pass's rider
     * type must be the card's fare category.
     */
    private Reply attachPasses(Accounts.Account account, Request request) {
        Medium medium = find(account, request.pathParam(1), true);
        if (medium == null) return notFound();
        List<String> passUuids = new ArrayList<>();
        JsonObject body = request.json();
        if (body.has("passes") && body.get("passes").isJsonArray()) {
            for (JsonElement pass : body.getAsJsonArray("passes")) passUuids.add(pass.getAsString());
        }
        if (passUuids.isEmpty()) return Reply.error(ApiErrors.INVALID_REQUEST, "Choose the passes to add");
        List<JsonObject> unattached = unattachedPassesByUser.getOrDefault(account.uuid(), new ArrayList<>());
        synchronized (medium) {
            if (medium.state() != STATE_ACTIVE) return Reply.error(ApiErrors.CONFLICT, "The card is blocked");
            String category = medium.record.has("fare_category")
                    ? medium.record.getAsJsonObject("fare_category").get("fare_media_id").getAsString() : null;
            synchronized (unattached) {
                List<JsonObject> moving = new ArrayList<>();
                for (JsonObject pass : unattached) {
                    if (passUuids.contains(pass.get("uuid").getAsString())) moving.add(pass);
                }
                if (moving.size() != passUuids.size()) return Reply.error(ApiErrors.NOT_FOUND, "Pass not found");
                for (JsonObject pass : moving) {
                    if (pass.has("rider_type") && !pass.get("rider_type").getAsString().equals(category)) {
                        return Reply.error(ApiErrors.CONFLICT, "The passes are for another rider type than this card");
                    }
                }
                unattached.removeAll(moving);
                medium.fares.addAll(moving);
            }
        }
        return done();
    }

    /** Activates a fare on the card (FareActivations), or returns an error reply. */
    Reply activate(Accounts.Account account, String fareMediumUuid, JsonObject activeFare) {
        Medium medium = find(account, fareMediumUuid, false);
        if (medium == null) return notFound();
        synchronized (medium) {
            if (medium.state() != STATE_ACTIVE) return Reply.error(ApiErrors.CONFLICT, "The card is blocked");
            medium.activeFare = activeFare;
        }
        return null;
    }
}
