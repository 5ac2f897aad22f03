// Backend replacement (stands in for the ticketing backend's API host): the user's notifications
// (GET /api/notifications, newest first, each with its read flag, and the number unread), kept in
// memory; tests and the start command post them with send.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Notifications {
    private final Accounts accounts;
    private final Map<String, List<JsonObject>> byUser = new ConcurrentHashMap<>();

    Notifications(Accounts accounts, Router router) {
        this.accounts = accounts;
        router.add("GET", "/api/notifications", this::list);
        router.add("GET", "/api/notifications/unread_count", this::unreadCount);
    }

    /** Sends the user a notification (unread unless read is set); returns its uuid. */
    public String send(Accounts.Account account, String title, String message, boolean read) {
        JsonObject notification = new JsonObject();
        String uuid = UUID.randomUUID().toString();
        notification.addProperty("uuid", uuid);
        notification.addProperty("title", title);
        notification.addProperty("message", message);
        notification.addProperty("created", System.currentTimeMillis());
        notification.addProperty("read", read);
        byUser.computeIfAbsent(account.uuid(), key -> new CopyOnWriteArrayList<>()).add(0, notification);
        return uuid;
    }

    private Reply list(Request request) {
        Accounts.Account account = accounts.forToken(request.bearerToken());
        if (account == null) {
            return Reply.error(ApiErrors.SESSION_EXPIRED, "Session expired");
        }
        JsonArray notifications = new JsonArray();
        for (JsonObject notification : byUser.getOrDefault(account.uuid(), List.of())) {
            notifications.add(notification.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("notifications", notifications);
        return Reply.ok(data);
    }

    private Reply unreadCount(Request request) {
        Accounts.Account account = accounts.forToken(request.bearerToken());
        if (account == null) {
            return Reply.error(ApiErrors.SESSION_EXPIRED, "Session expired");
        }
        int unread = 0;
        for (JsonObject notification : byUser.getOrDefault(account.uuid(), List.of())) {
            if (!notification.get("read").getAsBoolean()) unread++;
        }
        return Reply.ok(new com.google.gson.JsonPrimitive(unread));
    }
}
