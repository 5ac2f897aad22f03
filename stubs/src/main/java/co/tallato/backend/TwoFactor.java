// Backend replacement (stands in for the ticketing backend's account host): two-factor sign-in.
// A code goes to the user's mobile under a verification key (the "sent" codes are kept for tests
// to read); POST /account/mfa/setup, then /account/mfa/validate with the code, turns two-factor
// sign-in on (the mobile and mfa_enrollment_status 1) or, for an enrolled user, off (status 0);
// signing in with a code (POST /account/oauth/mfa) issues the token.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TwoFactor {
    public static final int CODE_LENGTH = 6;

    enum Purpose { ENROLL, SIGN_IN }

    private static final class Pending {
        final String userUuid;
        final Purpose purpose;
        final String mobile;
        volatile String code;

        Pending(String userUuid, Purpose purpose, String mobile) {
            this.userUuid = userUuid;
            this.purpose = purpose;
            this.mobile = mobile;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Pending> pendingByKey = new ConcurrentHashMap<>();
    private final Accounts accounts;

    TwoFactor(Accounts accounts, Router router) {
        this.accounts = accounts;
        router.add("GET", "/account/mfa/config", this::config);
        router.add("POST", "/account/mfa/setup", this::setup);
        router.add("POST", "/account/mfa/validate", this::validate);
        router.add("POST", "/account/mfa/resend", this::resend);
        router.add("POST", "/account/oauth/mfa", this::signIn);
    }

    /** The code last sent under the verification key (what the user reads on the phone), or null. */
    public String codeSentFor(String verificationKey) {
        Pending pending = verificationKey == null ? null : pendingByKey.get(verificationKey);
        return pending == null ? null : pending.code;
    }

    String sendCode(Accounts.Account account, Purpose purpose, String mobile) {
        String key = UUID.randomUUID().toString();
        Pending pending = new Pending(account.uuid(), purpose, mobile);
        pending.code = newCode();
        pendingByKey.put(key, pending);
        return key;
    }

    private String newCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    private Reply config(Request request) {
        JsonObject sms = new JsonObject();
        sms.addProperty("otp_length", CODE_LENGTH);
        JsonObject otpConfig = new JsonObject();
        otpConfig.add("config", sms);
        JsonArray otpConfigs = new JsonArray();
        otpConfigs.add(otpConfig);
        JsonObject data = new JsonObject();
        data.add("otp_configs", otpConfigs);
        return Reply.ok(data);
    }

    private Reply setup(Request request) {
        Accounts.Account account = accounts.forToken(request.bearerToken());
        if (account == null) {
            return Reply.error(ApiErrors.SESSION_EXPIRED, "Session expired");
        }
        String mobile = request.field("mobile");
        if (mobile == null || !mobile.matches("\\+?[0-9 ()-]{6,20}")) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "Enter a valid mobile number");
        }
        JsonObject data = new JsonObject();
        data.addProperty("verification_key", sendCode(account, Purpose.ENROLL, mobile));
        return Reply.ok(data);
    }

    /** Checks the code; a wrong one leaves the key usable, a right one uses it up. */
    private Pending check(Request request, Purpose purpose) {
        // Keys never expire here, and wrong codes are not counted. A key works until its right
        // code is given, and resend changes only the code, not the key.
        Pending pending = pendingByKey.get(String.valueOf(request.field("verification_key")));
        if (pending == null || pending.purpose != purpose || !pending.code.equals(request.field("code"))) {
            return null;
        }
        pendingByKey.remove(request.field("verification_key"));
        return pending;
    }

    private Reply validate(Request request) {
        Accounts.Account account = accounts.forToken(request.bearerToken());
        if (account == null) {
            return Reply.error(ApiErrors.SESSION_EXPIRED, "Session expired");
        }
        Pending pending = check(request, Purpose.ENROLL);
        if (pending == null || !pending.userUuid.equals(account.uuid())) {
            return Reply.error(ApiErrors.INCORRECT_CODE, "The code is not valid");
        }
        synchronized (account.user) {
            boolean enrolled = account.user.has("mfa_enrollment_status")
                    && account.user.get("mfa_enrollment_status").getAsInt() == 1;
            if (!enrolled) {
                account.user.addProperty("mobile", pending.mobile);
            }
            account.user.addProperty("mfa_enrollment_status", enrolled ? 0 : 1);
        }
        JsonObject data = new JsonObject();
        data.add("auth_token", JsonNull.INSTANCE);
        return Reply.ok(data);
    }

    private Reply resend(Request request) {
        Pending pending = pendingByKey.get(String.valueOf(request.field("verification_key")));
        if (pending == null) {
            return Reply.error(ApiErrors.NOT_FOUND, "Verification not found");
        }
        pending.code = newCode();
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return Reply.ok(data);
    }

    private Reply signIn(Request request) {
        Pending pending = check(request, Purpose.SIGN_IN);
        Accounts.Account account = pending == null ? null : accounts.byUuid(pending.userUuid);
        if (account == null) {
            return Reply.error(ApiErrors.INCORRECT_CODE, "The code is not valid");
        }
        JsonObject data = new JsonObject();
        data.addProperty("auth_token", accounts.issueToken(account));
        return Reply.ok(data);
    }
}
