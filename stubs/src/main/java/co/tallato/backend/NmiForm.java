// Backend replacement (stands in for the NMI hosted add-card web form that the app opens in a web
// view when the organization adds cards through NMI): GET /api/payments/nmi_form (with the user's
// Bearer header) answers the form page; its submit (GET .../submit with the card fields) saves the
// card among the user's payment methods and redirects to .../done?result=success (or
// result=failure), the address the app watches for.
package co.tallato.backend;

import com.google.gson.JsonObject;

public final class NmiForm {
    private final Accounts accounts;
    private final PaymentMethods paymentMethods;

    NmiForm(Accounts accounts, PaymentMethods paymentMethods, Router router) {
        this.accounts = accounts;
        this.paymentMethods = paymentMethods;
        router.add("GET", "/api/payments/nmi_form", accounts.signedIn(this::form));
        router.add("GET", "/api/payments/nmi_form/submit", this::submit);
        router.add("GET", "/api/payments/nmi_form/done", request -> Reply.page("<html><body>Done</body></html>"));
    }

    private Reply form(Accounts.Account account, Request request) {
        return Reply.page("<html><body><form action=\"/api/payments/nmi_form/submit\" method=\"get\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + request.bearerToken() + "\">"
                + "<input name=\"card_number\"><input name=\"expiration_month\"><input name=\"expiration_year\">"
                + "<input name=\"cvv\"><input name=\"nickname\"><button type=\"submit\">Save</button>"
                + "</form></body></html>");
    }

    private Reply submit(Request request) {
        Accounts.Account account = accounts.forToken(request.query("token"));
        if (account == null) return Reply.redirect("/api/payments/nmi_form/done?result=failure");
        JsonObject card = new JsonObject();
        for (String field : new String[]{"card_number", "expiration_month", "expiration_year", "cvv", "nickname"}) {
            card.addProperty(field, request.query(field));
        }
        try {
            paymentMethods.addCard(account, card);
        } catch (IllegalArgumentException e) {
            return Reply.redirect("/api/payments/nmi_form/done?result=failure");
        }
        return Reply.redirect("/api/payments/nmi_form/done?result=success");
    }
}
