// Backend replacement (stands in for the ticketing backend's account host): sign-in with email and
// password, or with a social provider's token (POST /account/oauth/token). An account enrolled in two-factor sign-in gets a
// verification key instead of a token, and a code is sent to its mobile (see TwoFactor). A provider
// token (login_type + access_token) is an outside check this server cannot make: it is trusted, and
// the account of its email is signed in, opened first when there is none.
package co.tallato.backend;

import com.google.gson.JsonObject;

final class SignIn {
    private final Accounts accounts;
    private final TwoFactor twoFactor;
    private final Captchas captchas;

    SignIn(Accounts accounts, TwoFactor twoFactor, Captchas captchas, Router router) {
        this.accounts = accounts;
        this.twoFactor = twoFactor;
        this.captchas = captchas;
        router.add("POST", "/account/oauth/token", this::token);
    }

    private Reply token(Request request) {
        captchas.record("sign_in", request);
        if (request.field("login_type") != null && request.field("access_token") != null) {
            return socialToken(request);
        }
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

    private Reply socialToken(Request request) {
        String email = request.field("email");
        if (email == null) {
            return Reply.error(ApiErrors.INVALID_CREDENTIALS, "The provider gave no email");
        }
        Accounts.Account account;
        synchronized (accounts) {
            account = accounts.byEmail(email);
            if (account == null) {
                account = accounts.create(email, null, request.field("first_name"), null);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("mfa_enrollment_status", account.user.get("mfa_enrollment_status").getAsInt());
        data.add("user", account.user.deepCopy());
        data.addProperty("oauth_token", accounts.issueToken(account));
        return Reply.ok(data);
    }
}
