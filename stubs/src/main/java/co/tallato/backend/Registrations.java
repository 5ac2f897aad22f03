// Backend replacement (stands in for the ticketing backend's account host): opening and closing
// accounts (POST /account/users, DELETE /account/users/self), password reset requests and
// verification emails. Sent emails are kept in order for tests to read. The security questions
// answered at sign-up (or later with PUT users/self, see Users) are kept with the account, whose
// record then says they are set; closing an account keeps the card its balance is refunded to.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Registrations {
    private final Accounts accounts;
    private final Captchas captchas;
    private final List<String> sentEmails = new CopyOnWriteArrayList<>();
    private final Map<String, JsonArray> securityAnswers = new ConcurrentHashMap<>();
    private final Map<String, String> refundCards = new ConcurrentHashMap<>();

    Registrations(Accounts accounts, Captchas captchas, Router router) {
        this.accounts = accounts;
        this.captchas = captchas;
        router.add("POST", "/account/users", this::register);
        router.add("DELETE", "/account/users/self", this::close);
        router.add("POST", "/account/users/self/verification_email", this::sendVerificationEmail);
        router.add("POST", "/account/password/reset", this::resetPassword);
    }

    /** "kind:address" of every email sent so far, e.g. "verification:a@b.c". */
    public List<String> sentEmails() {
        return List.copyOf(sentEmails);
    }

    /** The security questions and answers given at sign-up by the account of this email, or null. */
    public JsonArray securityAnswers(String email) {
        return securityAnswers.get(email.toLowerCase());
    }

    /** Keeps the account's security questions and answers; its record then says they are set. */
    void keepSecurityAnswers(Accounts.Account account, JsonArray questions) {
        securityAnswers.put(account.user.get("email").getAsString().toLowerCase(), questions);
        account.user.addProperty("security_questions_updated", true);
    }

    /** The card uuid named for the refund when the account of this email was closed, or null. */
    public String refundCard(String email) {
        return refundCards.get(email.toLowerCase());
    }

    private Reply register(Request request) {
        captchas.record("sign_up", request);
        String email = request.field("email");
        String password = request.field("password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "Enter a valid email address");
        }
        if (password == null || password.length() < 8) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "The password must have at least 8 characters");
        }
        Accounts.Account account;
        synchronized (accounts) {
            if (accounts.byEmail(email) != null) {
                return Reply.error(ApiErrors.CONFLICT, "An account with this email already exists");
            }
            account = accounts.create(email, password, request.field("first_name"), request.field("last_name"));
        }
        String mobile = request.field("mobile");
        if (mobile != null) {
            account.user.addProperty("mobile", mobile);
        }
        JsonElement questions = request.json().get("security_questions");
        if (questions != null && questions.isJsonArray() && questions.getAsJsonArray().size() > 0) {
            securityAnswers.put(email.toLowerCase(), questions.getAsJsonArray());
            account.user.addProperty("security_questions_updated", true);
        }
        sentEmails.add("verification:" + email);
        JsonObject data = new JsonObject();
        data.add("user", account.user.deepCopy());
        return Reply.ok(data);
    }

    private Reply close(Request request) {
        Accounts.Account account = accounts.forToken(request.bearerToken());
        if (account == null) {
            return Reply.error(ApiErrors.SESSION_EXPIRED, "Session expired");
        }
        String card = request.field("credit_card_uuid");
        if (card != null) {
            refundCards.put(account.user.get("email").getAsString().toLowerCase(), card);
        }
        accounts.delete(account);
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return Reply.ok(data);
    }

    private Reply sendVerificationEmail(Request request) {
        Accounts.Account account = accounts.forToken(request.bearerToken());
        if (account == null) {
            return Reply.error(ApiErrors.SESSION_EXPIRED, "Session expired");
        }
        sentEmails.add("verification:" + account.user.get("email").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return Reply.ok(data);
    }

    /** Answers the same whether or not the email is registered; only a registered one gets the email. */
    private Reply resetPassword(Request request) {
        String email = request.field("email");
        if (email == null || email.isBlank()) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "Enter your email address");
        }
        if (accounts.byEmail(email) != null) {
            sentEmails.add("password_reset:" + email);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return Reply.ok(data);
    }
}
