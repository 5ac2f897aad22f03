// Backend replacement (stands in for the ticketing backend's account host): sign-in with email and
// password (POST /account/oauth/token). An account enrolled in two-factor sign-in gets a
// verification key instead of a token, and a code is sent to its mobile (see TwoFactor).
package co.tallato.backend;

import com.google.gson.JsonObject;

final class SignIn {
    private final Accounts accounts;
    private final TwoFactor twoFactor;

    SignIn(Accounts accounts, TwoFactor twoFactor, Router router) {
        this.accounts = accounts;
        this.twoFactor = twoFactor;
        router.add("POST", "/account/oauth/token", this::token);
    }

    private Reply token(Request request) {
        Accounts.Account account = accounts.byEmail(request.field("email"));
        String password = request.field("password");
        if (account == null || password == null || !password.equals(account.password)) {
            return Reply.error(ApiErrors.INVALID_CREDENTIALS, "Invalid email or password");
        }
        JsonObject data = new JsonObject();
        int enrollment = account.user.get("mfa_enrollment_status").getAsInt();
        data.addProperty("mfa_enrollment_status", enrollment);
        data.add("user", account.user.deepCopy());
        if (enrollment == 1) {
            JsonObject mfaConfig = new JsonObject();
            mfaConfig.addProperty("verification_key", twoFactor.sendCode(account, TwoFactor.Purpose.SIGN_IN, null));
            data.add("mfa_config", mfaConfig);
        } else {
            data.addProperty("oauth_token", accounts.issueToken(account));
        }
        return Reply.ok(data);
    }
}
