// Backend replacement (stands in for the ticketing backend's API and account host): the signed-in
// user's record (GET and PUT /api/users/self, and the same on the account host), with the
// organization's details (whether it requires a verified email). Security questions sent with a PUT
// are kept as sign-up keeps them (see Registrations), and the record then says they are set.
package co.tallato.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Users {
    private final Accounts accounts;
    private final Registrations registrations;

    Users(Accounts accounts, Registrations registrations, Router router) {
        this.accounts = accounts;
        this.registrations = registrations;
        router.add("GET", "/(api|account)/users/self", this::get);
        router.add("PUT", "/(api|account)/users/self", this::update);
    }

    private Reply get(Request request) {
        Accounts.Account account = accounts.forToken(request.bearerToken());
        if (account == null) {
            return Reply.error(ApiErrors.SESSION_EXPIRED, "Session expired");
        }
        return Reply.ok(userData(account));
    }

    /** Takes every field the body sends except uuid, e.g. the locale, and security_questions (kept apart). */
    private Reply update(Request request) {
        Accounts.Account account = accounts.forToken(request.bearerToken());
        if (account == null) {
            return Reply.error(ApiErrors.SESSION_EXPIRED, "Session expired");
        }
        synchronized (account.user) {
            for (Map.Entry<String, JsonElement> field : request.json().entrySet()) {
                if (field.getKey().equals("security_questions") && field.getValue().isJsonArray()) {
                    registrations.keepSecurityAnswers(account, field.getValue().getAsJsonArray());
                } else if (!field.getKey().equals("uuid")) {
                    account.user.add(field.getKey(), field.getValue());
                }
            }
        }
        return Reply.ok(userData(account));
    }

    private JsonObject userData(Accounts.Account account) {
        JsonObject data = new JsonObject();
        synchronized (account.user) {
            data.add("user", account.user.deepCopy());
            data.add("mfa_enrollment_status", account.user.get("mfa_enrollment_status"));
        }
        JsonObject organization = new JsonObject();
        organization.addProperty("organization_uuid", BackendServer.APP_ORGANIZATION_UUID);
        organization.addProperty("organization_full_name", "Tallato Transit");
        organization.addProperty("organization_domain_id", 1);
        organization.addProperty("client_uuid", BackendServer.APP_CLIENT_ID);
        organization.addProperty("requires_email_verification", accounts.requiresEmailVerification);
        data.add("organization_details", organization);
        return data;
    }
}
