// Backend replacement (stands in for the ticketing backend's API and account host): ends a session
// (POST /account/logout with the session's bearer token).
package co.tallato.backend;

import com.google.gson.JsonObject;

final class Sessions {
    private final Accounts accounts;

    Sessions(Accounts accounts, Router router) {
        this.accounts = accounts;
        router.add("POST", "/account/logout", this::logout);
    }

    private Reply logout(Request request) {
        String token = request.bearerToken();
        if (!accounts.sessionOpen(token)) {
            return Reply.error(ApiErrors.SESSION_EXPIRED, "Session expired");
        }
        accounts.endSession(token);
        return Reply.ok(new JsonObject());
    }
}
