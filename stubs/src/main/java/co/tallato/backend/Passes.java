// Backend replacement (stands in for the ticketing backend's API): each user's passes under
// /api/passes (the list with those locked to another device, pages by status, the recently used
// ones, moving a pass between device and cloud storage (a move to the device locks the pass to the
// calling installation, a move to the cloud unlocks it), crediting a use back), the account photo
// (its upload, kept with its status), receipt resends and the organization's barcode private keys. Passes are JSON records as the app's sdk.Pass reads them.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Passes {
    private final Map<String, List<JsonObject>> passesByUser = new ConcurrentHashMap<>();
    private final Map<String, String> photoStatusByUser = new ConcurrentHashMap<>();
    private final Map<String, String> photoByUser = new ConcurrentHashMap<>();
    private final List<String> resentReceipts = new ArrayList<>();
    private final Accounts accounts;
    private final DeviceInstallations installations;

    Passes(Accounts accounts, DeviceInstallations installations, Router router) {
        this.accounts = accounts;
        this.installations = installations;
        router.add("GET", "/api/passes", accounts.signedIn(this::list));
        router.add("GET", "/api/passes/recent_active", accounts.signedIn(this::recentActive));
        router.add("PUT", "/api/passes/([^/]+)/storage", accounts.signedIn(this::storage));
        router.add("POST", "/api/users/([^/]+)/credit_pass", accounts.signedIn(this::credit));
        router.add("GET", "/api/users/self/photo", accounts.signedIn(this::photo));
        router.add("PUT", "/api/users/self/photo", accounts.signedIn(this::uploadPhoto));
        router.add("POST", "/api/orders/([^/]+)/resend_receipt", accounts.signedIn(this::resendReceipt));
        router.add("GET", "/api/private_keys", accounts.signedIn((account, request) -> Reply.ok(new JsonArray())));
    }

    /**
     * Gives the account a pass (what buying one does) and returns its record, which a test may
     * change (expiration, pass_uses, locked_to_device_app_installation_id, ...).
     */
    public JsonObject add(Accounts.Account account, String labelName, int allowedUses) {
        JsonObject pass = new JsonObject();
        pass.addProperty("uuid", UUID.randomUUID().toString());
        pass.addProperty("label_name", labelName);
        pass.addProperty("product_uuid", UUID.nameUUIDFromBytes(labelName.getBytes()).toString());
        pass.addProperty("product_label_name", labelName);
        pass.addProperty("status", "ACTIVE");
        pass.addProperty("allowed_uses", allowedUses);
        pass.addProperty("remaining_uses", allowedUses);
        pass.addProperty("storage_location", "cloud");
        pass.add("pass_uses", new JsonArray());
        JsonObject orderItem = new JsonObject();
        orderItem.addProperty("order_uuid", UUID.randomUUID().toString());
        orderItem.addProperty("order_time_purchased", ServerClock.format(Instant.now()));
        orderItem.addProperty("order_card", "Visa 4242");
        orderItem.addProperty("price", 4.5);
        pass.add("order_item", orderItem);
        passesByUser.computeIfAbsent(account.uuid(), key -> new ArrayList<>()).add(pass);
        return pass;
    }

    public String photoStatus(Accounts.Account account) {
        return photoStatusByUser.getOrDefault(account.uuid(), "MISSING");
    }

    public void setPhotoStatus(Accounts.Account account, String status) {
        photoStatusByUser.put(account.uuid(), status);
    }

    public synchronized List<String> resentReceipts() {
        return new ArrayList<>(resentReceipts);
    }

    public List<JsonObject> passesOf(Accounts.Account account) {
        return passesByUser.getOrDefault(account.uuid(), new ArrayList<>());
    }

    private JsonObject find(Accounts.Account account, String uuid) {
        for (JsonObject pass : passesOf(account)) {
            if (pass.get("uuid").getAsString().equals(uuid)) return pass;
        }
        return null;
    }

    /** Whether one of the pass's uses still runs now. */
    private static boolean inUse(JsonObject pass) {
        for (var use : pass.getAsJsonArray("pass_uses")) {
            String end = use.getAsJsonObject().get("expiration").getAsString();
            if (Instant.parse(end).isAfter(Instant.now())) return true;
        }
        return false;
    }

    /**
     * All passes, or with status "usable" / "using" one page of those (page_size, page from 1).
     * Passes the server marks locked go in locked_passes.
     */
    private Reply list(Accounts.Account account, Request request) {
        String status = request.query("status");
        JsonArray passes = new JsonArray();
        JsonArray locked = new JsonArray();
        List<JsonObject> matching = new ArrayList<>();
        synchronized (this) {
            for (JsonObject pass : passesOf(account)) {
                if (status == null || status.equalsIgnoreCase("using") == inUse(pass)) matching.add(pass.deepCopy());
            }
        }
        int from = 0;
        int to = matching.size();
        if (request.query("page_size") != null) {
            int size = Integer.parseInt(request.query("page_size"));
            int page = request.query("page") == null ? 1 : Integer.parseInt(request.query("page"));
            from = Math.min(matching.size(), (page - 1) * size);
            to = Math.min(matching.size(), from + size);
        }
        for (JsonObject pass : matching.subList(from, to)) {
            if (pass.has("locked") && pass.get("locked").getAsBoolean()) locked.add(pass);
            else passes.add(pass);
        }
        JsonObject data = new JsonObject();
        data.add("passes", passes);
        data.add("locked_passes", locked);
        return Reply.ok(data);
    }

    private synchronized Reply recentActive(Accounts.Account account, Request request) {
        JsonArray recent = new JsonArray();
        for (JsonObject pass : passesOf(account)) {
            if (pass.getAsJsonArray("pass_uses").size() > 0) recent.add(pass.deepCopy());
        }
        return Reply.ok(recent);
    }

    private synchronized Reply storage(Accounts.Account account, Request request) {
        JsonObject pass = find(account, request.pathParam(1));
        if (pass == null) return Reply.error(ApiErrors.NOT_FOUND, "Pass not found");
        String location = request.field("storage_location");
        if (!"device".equals(location) && !"cloud".equals(location)) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "Unknown storage location");
        }
        pass.addProperty("storage_location", location);
        if ("device".equals(location)) {
            pass.addProperty("locked_to_device_app_installation_id", installations.ofToken(request.bearerToken()));
        } else {
            pass.remove("locked_to_device_app_installation_id");
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return Reply.ok(data);
    }

    private synchronized Reply credit(Accounts.Account account, Request request) {
        JsonObject pass = find(account, request.field("pass_uuid"));
        if (pass == null) return Reply.error(ApiErrors.NOT_FOUND, "Pass not found");
        int allowed = pass.get("allowed_uses").getAsInt();
        int remaining = pass.get("remaining_uses").getAsInt();
        if (allowed == 0 || remaining >= allowed) return Reply.error(ApiErrors.CONFLICT, "The pass has no use to credit");
        pass.addProperty("remaining_uses", remaining + 1);
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return Reply.ok(data);
    }

    private Reply photo(Accounts.Account account, Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("photo_status", photoStatusByUser.getOrDefault(account.uuid(), "MISSING"));
        data.addProperty("photo", photoByUser.get(account.uuid()));
        return Reply.ok(data);
    }

    /** A new photo (base64 in "photo") is kept and waits for review: its status becomes PENDING. */
    private Reply uploadPhoto(Accounts.Account account, Request request) {
        String photo = request.field("photo");
        if (photo == null || photo.isBlank()) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "The photo is missing");
        }
        photoByUser.put(account.uuid(), photo);
        photoStatusByUser.put(account.uuid(), "PENDING");
        return photo(account, request);
    }

    private synchronized Reply resendReceipt(Accounts.Account account, Request request) {
        resentReceipts.add(request.pathParam(1));
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return Reply.ok(data);
    }
}
