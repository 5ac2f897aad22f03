// Backend replacement (stands in for the ticketing backend's account host): the screens the server
// describes - the sign-up form as Formly fields (GET /account/forms/sign_up), the security questions
// a new account picks from (GET /account/security_questions) and the settings menu for signed-in and
// signed-out users (GET /api/settings_menu).
package co.tallato.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

final class Forms {
    private static final String SIGN_UP_FORM = "["
            + "{\"key\":\"email\",\"type\":\"email\",\"templateOptions\":{\"label\":\"Email\",\"required\":true,"
            + "\"pattern\":\"[^@\\\\s]+@[^@\\\\s]+\\\\.[^@\\\\s]+\"}},"
            + "{\"key\":\"password\",\"type\":\"password\",\"templateOptions\":{\"label\":\"Password\",\"required\":true,"
            + "\"minLength\":8}},"
            + "{\"key\":\"first_name\",\"type\":\"input\",\"templateOptions\":{\"label\":\"First name\",\"required\":true,"
            + "\"maxLength\":50}},"
            + "{\"key\":\"last_name\",\"type\":\"input\",\"templateOptions\":{\"label\":\"Last name\",\"required\":true,"
            + "\"maxLength\":50}},"
            + "{\"key\":\"sign_up\",\"type\":\"button\",\"templateOptions\":{\"label\":\"Sign up\"}}]";

    private static final String SECURITY_QUESTIONS = "{\"display_limit\":2,\"security_questions\":["
            + "{\"uuid\":\"sq-1\",\"question\":\"What was the name of your first pet?\"},"
            + "{\"uuid\":\"sq-2\",\"question\":\"In what city were you born?\"},"
            + "{\"uuid\":\"sq-3\",\"question\":\"What is your favourite book?\"}]}";

    private static final String SETTINGS_MENU = "{"
            + "\"signed_in_menu_groups\":[{\"header\":\"Account\",\"menu_items\":["
            + "{\"title\":\"Account photo\",\"action\":{\"type\":\"native\",\"screen\":\"account_photo\"}},"
            + "{\"title\":\"Account details\",\"action\":{\"type\":\"native\",\"screen\":\"account\"}},"
            + "{\"title\":\"Change password\",\"action\":{\"type\":\"native\",\"screen\":\"password\"}},"
            + "{\"title\":\"Manage PIN\",\"action\":{\"type\":\"native\",\"screen\":\"manage_pin\"}},"
            + "{\"title\":\"Payment methods\",\"action\":{\"type\":\"native\",\"screen\":\"payment_methods\"}},"
            + "{\"title\":\"Order history\",\"action\":{\"type\":\"native\",\"screen\":\"purchase_history\"}},"
            + "{\"title\":\"Pass auto-renewals\",\"action\":{\"type\":\"native\",\"screen\":\"subscriptions\"}},"
            + "{\"title\":\"Unattached passes\",\"action\":{\"type\":\"native\",\"screen\":\"unattached_passes\"}},"
            + "{\"title\":\"Redeem a voucher\",\"action\":{\"type\":\"native\",\"screen\":\"ticket_voucher\"}},"
            + "{\"title\":\"Voucher code\",\"action\":{\"type\":\"native\",\"screen\":\"voucher_code\"}},"
            + "{\"title\":\"Notifications\",\"action\":{\"type\":\"native\",\"screen\":\"notifications\"}},"
            + "{\"title\":\"Notification settings\",\"action\":{\"type\":\"native\",\"screen\":\"notification_settings\"}},"
            + "{\"title\":\"Security questions\",\"action\":{\"type\":\"native\",\"screen\":\"security_question\"}},"
            + "{\"title\":\"Two-factor authentication\",\"action\":{\"type\":\"native\",\"screen\":\"two_factor_authentication\"}},"
            + "{\"title\":\"Delete account\",\"action\":{\"type\":\"native\",\"screen\":\"init_delete_account\"}},"
            + "{\"title\":\"Sign out\",\"action\":{\"type\":\"authentication\"}}]},"
            + "{\"header\":\"App\",\"menu_items\":["
            + "{\"title\":\"Ticket storage\",\"action\":{\"type\":\"native\",\"screen\":\"ticket_location\"}},"
            + "{\"title\":\"Biometric sign-in\",\"action\":{\"type\":\"native\",\"screen\":\"biometric_sign_in\"}},"
            + "{\"title\":\"Rewards\",\"action\":{\"type\":\"native\",\"screen\":\"rewards\"}}]},"
            + "{\"header\":\"About\",\"menu_items\":["
            + "{\"title\":\"Acknowledgments\",\"action\":{\"type\":\"native\",\"screen\":\"acknowledgments\"}}]}],"
            + "\"signed_out_menu_groups\":[{\"header\":\"Account\",\"menu_items\":["
            + "{\"title\":\"Sign in\",\"action\":{\"type\":\"authentication\"}}]},"
            + "{\"header\":\"About\",\"menu_items\":["
            + "{\"title\":\"Acknowledgments\",\"action\":{\"type\":\"native\",\"screen\":\"acknowledgments\"}}]}]}";

    Forms(Router router) {
        router.add("GET", "/account/forms/sign_up", request -> Reply.ok(parse(SIGN_UP_FORM)));
        router.add("GET", "/account/security_questions", request -> Reply.ok(parse(SECURITY_QUESTIONS)));
        router.add("GET", "/api/settings_menu", request -> Reply.ok(parse(SETTINGS_MENU)));
    }

    private static JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }
}
