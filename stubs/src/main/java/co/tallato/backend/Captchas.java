// Backend replacement (stands in for the ticketing backend's account host): the hCaptcha answers that
// sign-in and sign-up requests carry (captcha_details {type, params {token, site_key}}). hCaptcha is
// an outside check this server cannot make; it keeps what it received, in order, for tests to read.
package co.tallato.backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Captchas {
    private final List<String> received = new CopyOnWriteArrayList<>();

    /** "route:token" of every captcha answer received so far, e.g. "sign_in:P1_...". */
    public List<String> received() {
        return List.copyOf(received);
    }

    /** Keeps the token of the request's captcha_details, when it has one. */
    void record(String route, Request request) {
        JsonObject json = request.json();
        if (json.has("captcha_details") && json.get("captcha_details").isJsonObject()) {
            JsonObject params = json.getAsJsonObject("captcha_details").getAsJsonObject("params");
            if (params != null && params.has("token")) {
                received.add(route + ":" + params.get("token").getAsString());
            }
        }
    }
}
