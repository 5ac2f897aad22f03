// Backend replacement (stands in for the ticketing backend's API): the payment cards each user saves
// (POST /api/v2/payment_methods with {card: {...}}, and the legacy POST /api/payment_methods with the
// card's fields), listed with the user's wallets (GET /api/v2/payment_methods), and the Braintree
// client token of the PayPal flow (GET /api/payment_methods/paypal/token); POST /api/wallets opens a
// wallet, GET /api/wallets/load_money_config answers the amounts money is loaded in, and the bank
// cards linked as fare media (POST /api/payment_methods/link_card, each also a type-223 fare medium
// with its bin and last four). Only
// the brand, last four digits, nickname and expiry are kept; the full number and CVV are never stored
// or answered.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PaymentMethods {
    /** The amounts offered for loading money, and the lowest and highest amount a load may have (cents). */
    public static final int[] LOAD_VALUES = {500, 1000, 2000};
    public static final int MIN_LOAD = 100;
    public static final int MAX_LOAD = 10000;

    private final Map<String, List<JsonObject>> cardsByUser = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> linkedByUser = new ConcurrentHashMap<>();
    private final Accounts accounts;
    private final Wallets wallets;
    private final FareMedia fareMedia;
    /** Whose accepted payment types decide the web payments listed (set by BackendServer). */
    volatile Products products;

    PaymentMethods(Accounts accounts, Wallets wallets, FareMedia fareMedia, Router router) {
        this.accounts = accounts;
        this.wallets = wallets;
        this.fareMedia = fareMedia;
        router.add("GET", "/api/v2/payment_methods", accounts.signedIn(this::list));
        router.add("GET", "/api/payment_methods/paypal/token", accounts.signedIn(this::payPalToken));
        router.add("POST", "/api/wallets", accounts.signedIn(this::openWallet));
        router.add("GET", "/api/wallets/load_money_config", accounts.signedIn(this::loadMoneyConfig));
        router.add("POST", "/api/v2/payment_methods", accounts.signedIn(this::addV2));
        router.add("POST", "/api/payment_methods", accounts.signedIn(this::addLegacy));
        router.add("POST", "/api/payment_methods/link_card", accounts.signedIn(this::linkCard));
    }

    /** The user's saved cards as listed (uuid, type_name, last_four, nickname, expiration_date...). */
    public List<JsonObject> cardsOf(Accounts.Account account) {
        return copies(cardsByUser.get(account.uuid()));
    }

    /** The user's linked bank cards (bin, last_four, card_type, expiry_date, nickname). */
    public List<JsonObject> linkedCardsOf(Accounts.Account account) {
        return copies(linkedByUser.get(account.uuid()));
    }

    /** Saves a card for the user as the add-card route does ({card_number, expiration_month, ...}). */
    public void addCard(Accounts.Account account, JsonObject card) {
        Reply error = save(account, card);
        if (error != null) throw new IllegalArgumentException("card not saved");
    }

    /** Opens a wallet with a zero balance ({nickname}) -> data.payment_methods. */
    private Reply openWallet(Accounts.Account account, Request request) {
        String nickname = request.field("nickname");
        wallets.open(account, nickname == null ? "Wallet" : nickname.trim(), 0);
        return list(account, request);
    }

    /** The amounts (cents) money can be loaded in -> data.wallet_load_money_config. */
    private Reply loadMoneyConfig(Accounts.Account account, Request request) {
        JsonArray values = new JsonArray();
        for (int value : LOAD_VALUES) values.add(value);
        JsonObject config = new JsonObject();
        config.add("load_values", values);
        config.addProperty("min_wallet_load_value", MIN_LOAD);
        config.addProperty("max_wallet_load_value", MAX_LOAD);
        JsonObject data = new JsonObject();
        data.add("wallet_load_money_config", config);
        return Reply.ok(data);
    }

    /** A Braintree client token for the PayPal flow (data: the token). */
    private Reply payPalToken(Accounts.Account account, Request request) {
        return Reply.ok(new com.google.gson.JsonPrimitive("client-token-" + UUID.randomUUID()));
    }

    /**
     * ?organization_uuid -> data.payment_methods: {cards, stored_wallets}, with dot_pay and pay_near_me
     * when the organization accepts them.
     */
    private Reply list(Accounts.Account account, Request request) {
        JsonArray stored = new JsonArray();
        for (JsonObject wallet : wallets.walletsOf(account)) stored.add(wallet);
        JsonObject methods = new JsonObject();
        methods.add("cards", listed(account));
        methods.add("stored_wallets", stored);
        List<String> accepted = products == null ? List.of() : products.acceptedBy(request.query("organization_uuid"));
        if (accepted.contains("DotPay")) {
            JsonObject dotPay = new JsonObject();
            dotPay.addProperty("processor", "dotpay");
            methods.add("dot_pay", dotPay);
        }
        if (accepted.contains("PayNearMe")) methods.add("pay_near_me", new JsonObject());
        JsonObject data = new JsonObject();
        data.add("payment_methods", methods);
        return Reply.ok(data);
    }

    private static List<JsonObject> copies(List<JsonObject> records) {
        List<JsonObject> copies = new ArrayList<>();
        if (records != null) {
            synchronized (records) {
                for (JsonObject record : records) copies.add(record.deepCopy());
            }
        }
        return copies;
    }

    /** V2: {ideal, pay_near_me, google_wallet, card, paypal_account} -> data.payment_methods.cards. */
    private Reply addV2(Accounts.Account account, Request request) {
        JsonElement card = request.json().get("card");
        if (card == null || !card.isJsonObject()) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "Enter the card details");
        }
        Reply error = save(account, card.getAsJsonObject());
        if (error != null) return error;
        JsonObject methods = new JsonObject();
        methods.add("cards", listed(account));
        JsonObject data = new JsonObject();
        data.add("payment_methods", methods);
        return Reply.ok(data);
    }

    /** Legacy: the card's fields as the body -> data.cards. */
    private Reply addLegacy(Accounts.Account account, Request request) {
        Reply error = save(account, request.json());
        if (error != null) return error;
        JsonObject data = new JsonObject();
        data.add("cards", listed(account));
        return Reply.ok(data);
    }

    /** Stores the card of a PostCard body, or answers why it cannot be. */
    private Reply save(Accounts.Account account, JsonObject card) {
        String number = text(card, "card_number");
        String month = text(card, "expiration_month");
        String year = text(card, "expiration_year");
        String cvv = text(card, "cvv");
        if (!isCardNumber(number)) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "The card number is not valid");
        }
        if (month == null || !month.matches("0[1-9]|1[0-2]") || year == null || !year.matches("\\d{2}|\\d{4}")) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "The expiration date is not valid");
        }
        if (cvv == null || !cvv.matches("\\d{3,4}")) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "The security code is not valid");
        }
        String nickname = text(card, "nickname");
        JsonObject record = new JsonObject();
        record.addProperty("uuid", UUID.randomUUID().toString());
        record.addProperty("nickname", nickname == null ? "" : nickname.trim());
        record.addProperty("type_id", brandId(number));
        record.addProperty("type_name", brandName(number));
        record.addProperty("last_four", number.substring(number.length() - 4));
        record.addProperty("expiration_date", month + "/" + year.substring(year.length() - 2));
        record.addProperty("cvv_required", false);
        record.addProperty("is_accepted", true);
        record.addProperty("is_commuter_benefit_card",
                card.has("is_commuter_benefit_card") && card.get("is_commuter_benefit_card").getAsBoolean());
        List<JsonObject> cards = cardsByUser.computeIfAbsent(account.uuid(), user -> new ArrayList<>());
        synchronized (cards) {
            cards.add(record);
        }
        return null;
    }

    private JsonArray listed(Accounts.Account account) {
        JsonArray cards = new JsonArray();
        for (JsonObject card : cardsOf(account)) cards.add(card);
        return cards;
    }

    /** {pan_number, bin, customer_uuid, last_four, card_type, expiry_date (MM/YY), card_nick_name}. */
    private Reply linkCard(Accounts.Account account, Request request) {
        String pan = request.field("pan_number");
        String expiry = request.field("expiry_date");
        if (!isCardNumber(pan)) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "The card number is not valid");
        }
        if (expiry == null || !expiry.matches("(0[1-9]|1[0-2])/\\d{2}")) {
            return Reply.error(ApiErrors.INVALID_REQUEST, "The expiration date is not valid");
        }
        String lastFour = pan.substring(pan.length() - 4);
        List<JsonObject> linked = linkedByUser.computeIfAbsent(account.uuid(), user -> new ArrayList<>());
        synchronized (linked) {
            for (JsonObject card : linked) {
                if (card.get("bin").getAsString().equals(pan.substring(0, 6))
                        && card.get("last_four").getAsString().equals(lastFour)
                        && card.get("expiry_date").getAsString().equals(expiry)) {
                    return Reply.error(ApiErrors.CONFLICT, "The card is already linked");
                }
            }
            String nickname = request.field("card_nick_name");
            JsonObject record = new JsonObject();
            record.addProperty("bin", pan.substring(0, 6));
            record.addProperty("last_four", lastFour);
            record.addProperty("card_type", brandName(pan));
            record.addProperty("expiry_date", expiry);
            record.addProperty("nickname", nickname == null ? "" : nickname.trim());
            linked.add(record);
            // The linked card is also the user's bank-card fare medium (type 223).
            JsonObject details = new JsonObject();
            details.addProperty("card_brand", record.get("card_type").getAsString());
            details.addProperty("bin", record.get("bin").getAsString());
            details.addProperty("last_four_digits", lastFour);
            JsonObject card = new JsonObject();
            card.addProperty("nickname", record.get("nickname").getAsString());
            card.addProperty("type", FareMedia.TYPE_BANK_CARD);
            card.add("bank_card_details", details);
            fareMedia.issue(account, card);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return Reply.ok(data);
    }

    /** 12 to 19 digits that pass the Luhn check. */
    private static boolean isCardNumber(String number) {
        if (number == null || !number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static String brandName(String number) {
        if (number.startsWith("4")) return "Visa";
        if (number.matches("5[1-5].*|2[2-7].*")) return "MasterCard";
        if (number.matches("3[47].*")) return "American Express";
        if (number.matches("6011.*|65.*")) return "Discover";
        return "Default";
    }

    private static int brandId(String number) {
        switch (brandName(number)) {
            case "Visa": return 1;
            case "MasterCard": return 2;
            case "American Express": return 3;
            case "Discover": return 4;
            default: return 0;
        }
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }
}
