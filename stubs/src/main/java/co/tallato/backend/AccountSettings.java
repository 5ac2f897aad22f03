// Backend replacement (stands in for the ticketing backend's account host): what signed-in users
// change on their account: password, PIN, settings (mfa_enrollment_status), and the tokens of the
// partner services (Elerts, Velocia).
package co.tallato.backend;

import com.google.gson.JsonObject;

import java.util.UUID;

final class AccountSettings {
    private final Accounts accounts;

    AccountSettings(Accounts accounts, Router router) {
        this.accounts = accounts;
        router.add("PUT", "/account/users/self/password", accounts.signedIn(this::changePassword));
        router.add("PUT", "/account/users/self/pin", accounts.signedIn(this::changePin));
        router.add("PUT", "/account/users/self/config", accounts.signedIn(this::updateSetting));
        router.add("PUT", "/account/users/self/elerts_token", accounts.signedIn(this::updateElertsToken));
        router.add("POST", "/account/velocia/login", accounts.signedIn(this::velociaLogin));
    }

    private static Reply success() {
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return Reply.ok(data);
    }

    private Reply changePassword(Accounts.Account account, Request request) {
        String current = request.field("current_password");
        String replacement = request.field("new_password");
        if (current == null || !current.equals(account.password)) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "The current password is not correct");
        }
        if (replacement == null || replacement.length() < 8) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "The password must have at least 8 characters");
        }
        account.password = replacement;
        return success();
    }

    /** The first PIN is set without a current one; later changes need it. */
    private Reply changePin(Accounts.Account account, Request request) {
        String replacement = request.field("new_pin");
        if (account.pin != null && !account.pin.equals(request.field("current_pin"))) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "The current PIN is not correct");
        }
        if (replacement == null || !replacement.matches("[0-9]{4}")) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "The PIN must have 4 digits");
        }
        account.pin = replacement;
        return success();
    }

    /** Only mfa_enrollment_status can be set: 0 not enrolled, 1 enrolled, 2 never ask. */
    private Reply updateSetting(Accounts.Account account, Request request) {
        String key = request.field("key");
        String value = request.field("value");
        if (!"mfa_enrollment_status".equals(key) || value == null || !value.matches("[012]")) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "Unknown setting");
        }
        synchronized (account.user) {
            account.user.addProperty(key, Integer.parseInt(value));
        }
        return success();
    }

    private Reply updateElertsToken(Accounts.Account account, Request request) {
        String token = request.field("elerts_token");
        if (token == null || token.isBlank()) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "The Elerts token is missing");
        }
        account.elertsToken = token;
        return success();
    }

    private Reply velociaLogin(Accounts.Account account, Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("access_token", UUID.randomUUID().toString());
        return Reply.ok(data);
    }
}
