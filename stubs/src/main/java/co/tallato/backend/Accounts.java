// Backend replacement (stands in for the ticketing backend's API and account host): user accounts
// and the OAuth tokens of their sessions.
package co.tallato.backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {

    /** A route that needs a signed-in user. */
    public interface AccountHandler {
        Reply handle(Account account, Request request);
    }

    /**
     * One account: its user record as the API returns it, its password, and what the API keeps
     * but never returns (PIN, partner-service tokens).
     */
    public static final class Account {
        public final JsonObject user;
        public volatile String password;
        public volatile String pin;
        public volatile String elertsToken;

        Account(JsonObject user, String password) {
            this.user = user;
            this.password = password;
        }

        public String uuid() {
            return user.get("uuid").getAsString();
        }
    }

    /** The organization's setting: its users must verify their email before they sign in. */
    public volatile boolean requiresEmailVerification;

    private final Map<String, Account> byUuid = new ConcurrentHashMap<>();
    private final Map<String, String> userUuidByToken = new ConcurrentHashMap<>();

    /** The account registered with this email (case ignored), or null. */
    public Account byEmail(String email) {
        if (email == null) return null;
        for (Account account : byUuid.values()) {
            if (email.equalsIgnoreCase(account.user.get("email").getAsString())) {
                return account;
            }
        }
        return null;
    }

    public Account byUuid(String uuid) {
        return uuid == null ? null : byUuid.get(uuid);
    }

    /** Closes the account and ends all of its sessions. */
    public synchronized void delete(Account account) {
        byUuid.remove(account.uuid());
        userUuidByToken.values().removeIf(account.uuid()::equals);
    }

    public synchronized Account create(String email, String password, String firstName, String lastName) {
        JsonObject user = new JsonObject();
        user.addProperty("uuid", UUID.randomUUID().toString());
        user.addProperty("first_name", firstName);
        user.addProperty("last_name", lastName);
        user.addProperty("email", email);
        user.addProperty("mfa_enrollment_status", 0);
        Account account = new Account(user, password);
        byUuid.put(account.uuid(), account);
        return account;
    }

    /** Opens a session for the account and returns its OAuth token. */
    public String issueToken(Account account) {
        String token = UUID.randomUUID().toString();
        userUuidByToken.put(token, account.uuid());
        return token;
    }

    /** The account whose session the token opened, or null for an unknown or ended one. */
    public Account forToken(String token) {
        String uuid = token == null ? null : userUuidByToken.get(token);
        return uuid == null ? null : byUuid.get(uuid);
    }

    public void endSession(String token) {
        userUuidByToken.remove(token);
    }

    public boolean sessionOpen(String token) {
        return token != null && userUuidByToken.containsKey(token);
    }

    /** The handler with the token's account; without a valid token, the session-expired error. */
    Router.Handler signedIn(AccountHandler handler) {
        return request -> {
            Account account = forToken(request.bearerToken());
            return account == null
                    ? Reply.error(ApiErrors.SESSION_EXPIRED, "Session expired")
                    : handler.handle(account, request);
        };
    }
}
