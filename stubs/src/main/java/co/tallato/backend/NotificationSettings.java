// Backend replacement (stands in for the ticketing backend's API): each user's notification
// settings under /api/notification_settings: the organization's notification types in groups, each
// with one push permission that the user allows or stops.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NotificationSettings {
    /** The types by uuid, in their groups: group name to {type uuid: type name}. */
    private static final Map<String, Map<String, String>> GROUPS = new LinkedHashMap<>();

    static {
        Map<String, String> service = new LinkedHashMap<>();
        service.put("service-alerts", "Service alerts");
        service.put("detours", "Detours");
        GROUPS.put("Service", service);
        Map<String, String> account = new LinkedHashMap<>();
        account.put("pass-expiry", "Pass expiry");
        account.put("receipts", "Receipts");
        GROUPS.put("Account", account);
    }

    /** Per user, the types they have allowed (type uuid to allow); a type not set is allowed. */
    private final Map<String, Map<String, Boolean>> allowedByUser = new ConcurrentHashMap<>();

    NotificationSettings(Accounts accounts, Router router) {
        router.add("GET", "/api/notification_settings", accounts.signedIn(this::list));
        router.add("PUT", "/api/notification_settings/([^/]+)", accounts.signedIn(this::update));
    }

    /** Whether the user allows the type (by uuid, e.g. "detours"). */
    public boolean isAllowed(Accounts.Account account, String typeUuid) {
        return settingsOf(account).getOrDefault(typeUuid, true);
    }

    private Map<String, Boolean> settingsOf(Accounts.Account account) {
        return allowedByUser.computeIfAbsent(account.uuid(), key -> new ConcurrentHashMap<>());
    }

    private JsonObject type(Accounts.Account account, String uuid, String name) {
        JsonObject permission = new JsonObject();
        permission.addProperty("method", "push");
        permission.addProperty("allow", isAllowed(account, uuid));
        JsonArray permissions = new JsonArray();
        permissions.add(permission);
        JsonObject type = new JsonObject();
        type.addProperty("name", name);
        type.addProperty("uuid", uuid);
        type.add("notification_permissions", permissions);
        return type;
    }

    private Reply list(Accounts.Account account, Request request) {
        JsonArray groups = new JsonArray();
        GROUPS.forEach((groupName, types) -> {
            JsonArray children = new JsonArray();
            types.forEach((uuid, name) -> children.add(type(account, uuid, name)));
            JsonObject group = new JsonObject();
            group.addProperty("name", groupName);
            group.add("children", children);
            groups.add(group);
        });
        JsonObject data = new JsonObject();
        data.add("notification_settings", groups);
        return Reply.ok(data);
    }

    private Reply update(Accounts.Account account, Request request) {
        String uuid = request.pathParam(1);
        String name = GROUPS.values().stream().map(types -> types.get(uuid)).filter(n -> n != null).findFirst().orElse(null);
        String allow = request.field("allow");
        if (name == null) return Reply.error(ApiErrors.INVALID_REQUEST, "Unknown notification type");
        if (allow == null) return Reply.error(ApiErrors.INVALID_REQUEST, "allow is missing");
        settingsOf(account).put(uuid, Boolean.parseBoolean(allow));
        return Reply.ok(type(account, uuid, name));
    }
}
