// Backend replacement (stands in for the ticketing backend's account host): the web pages that the
// app opens in a Custom Tab or its own web view (terms and conditions, the account settings pages),
// each a plain HTML page with its title.
package co.tallato.backend;

import java.util.Map;

final class AccountPages {
    private static final Map<String, String> TITLES = Map.of(
            "terms-conditions", "Terms and conditions",
            "settings/connections", "Linked accounts",
            "settings/password", "Password",
            "settings/basic", "Account",
            "settings/notifications", "Notification settings");

    AccountPages(Router router) {
        router.add("GET", "/account/(terms-conditions|settings/[a-z]+)", this::page);
    }

    private Reply page(Request request) {
        String title = TITLES.get(request.pathParam(1));
        if (title == null) return Reply.status(404, "Not found");
        return Reply.page("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1></body></html>");
    }
}
