// Backend replacement (stands in for the ticketing backend's API): orders. Promo codes
// (POST /api/orders/promo_code answers the OfferServe price adjustments), the purchase with a stored
// card, a wallet or with nothing to pay (POST /api/orders/purchase), which records the order with its lines,
// payments and totals and gives the user one pass per unit bought, and the paged order history with
// its receipts (GET /api/orders). A web payment (iDEAL, DotPay, PayNearMe): POST /api/orders creates the order with the
// banks to choose from, POST /api/orders/{uuid}/payments answers the payment page's URL, the page
// (GET /billing/pay/{uuid}) leads back to the app's return URL, and PUT /api/orders/{uuid}/ideal_result
// answers the result code. An InComm order's payment answers no page but the barcode to pay it in cash
// at a retailer, and the order stays unpaid. The card charge and the web payment's result stand in for the billing
// service: they answer declined (Refused) unless a test sets another answer with setCharge.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Orders {
    /** What the billing service answers to a card charge. */
    public enum Charge { DECLINED, PAID, CVV_REQUIRED }

    public static final int CARD_DECLINED = 24002;
    public static final int CVV_REQUIRED = 24001;

    private final Map<String, List<JsonObject>> ordersByUser = new ConcurrentHashMap<>();
    /** Promo code -> cents taken off each unit of every product. */
    private final Map<String, Integer> promoCodes = new ConcurrentHashMap<>();
    /** Created orders waiting for their web payment, by order uuid. */
    private final Map<String, WebPayment> webPayments = new ConcurrentHashMap<>();
    private final Products products;
    private final PaymentMethods paymentMethods;
    private final Passes passes;
    private final FareMedia fareMedia;
    private final Wallets wallets;
    private volatile Charge charge = Charge.DECLINED;

    Orders(Accounts accounts, Products products, PaymentMethods paymentMethods, Passes passes, FareMedia fareMedia,
           Wallets wallets, Router router) {
        this.products = products;
        this.fareMedia = fareMedia;
        this.wallets = wallets;
        this.paymentMethods = paymentMethods;
        this.passes = passes;
        router.add("POST", "/api/orders/promo_code", accounts.signedIn(this::promoCode));
        router.add("POST", "/api/orders/purchase", accounts.signedIn(this::purchase));
        router.add("GET", "/api/orders", accounts.signedIn(this::history));
        router.add("POST", "/api/orders", accounts.signedIn(this::create));
        router.add("POST", "/api/orders/([^/]+)/payments", accounts.signedIn(this::makePayment));
        router.add("GET", "/billing/pay/([^/]+)", this::paymentPage);
        router.add("PUT", "/api/orders/([^/]+)/ideal_result", accounts.signedIn(this::idealResult));
        promoCodes.put("SAVE1", 100);
    }

    public void setCharge(Charge charge) {
        this.charge = charge;
    }

    public void addPromoCode(String code, int centsOffEachUnit) {
        promoCodes.put(code, centsOffEachUnit);
    }

    /** The user's orders, oldest first. */
    public List<JsonObject> ordersOf(Accounts.Account account) {
        List<JsonObject> orders = ordersByUser.getOrDefault(account.uuid(), new ArrayList<>());
        synchronized (orders) {
            List<JsonObject> copies = new ArrayList<>();
            for (JsonObject order : orders) copies.add(order.deepCopy());
            return copies;
        }
    }

    /** {offer_code_text, total, items[product_uuid, price, qty]} -> data {offer_config}. */
    private Reply promoCode(Accounts.Account account, Request request) {
        JsonObject body = request.json();
        String code = body.has("offer_code_text") ? body.get("offer_code_text").getAsString().trim().toUpperCase() : "";
        Integer off = promoCodes.get(code);
        if (off == null) return Reply.error(ApiErrors.NOT_FOUND, "The promo code is not valid");
        JsonArray adjustments = new JsonArray();
        if (body.has("items")) {
            for (JsonElement element : body.getAsJsonArray("items")) {
                JsonObject adjustment = new JsonObject();
                adjustment.addProperty("product_uuid", element.getAsJsonObject().get("product_uuid").getAsString());
                adjustment.addProperty("adjusted_price", Math.min(off, element.getAsJsonObject().get("price").getAsInt()));
                adjustments.add(adjustment);
            }
        }
        JsonObject config = new JsonObject();
        config.add("price_adjustments", adjustments);
        config.addProperty("usage_type", "MULTIPLE_PRODUCT_USAGE");
        JsonObject data = new JsonObject();
        data.addProperty("uuid", UUID.randomUUID().toString());
        data.addProperty("offer_code_text", code);
        data.add("offer_config", config);
        return Reply.ok(data);
    }

    /** An order's lines and totals as worked out from the store's prices and the promo code. */
    private record Priced(JsonArray lines, int subtotal, int discount, int total) {
    }

    /** The lines and totals of an order body {items[product_uuid, qty], promo_code}, or the error why there are none. */
    private Object price(JsonObject body) {
        JsonArray lines = new JsonArray();
        int subtotal = 0;
        int discount = 0;
        Integer off = body.has("promo_code") && !body.get("promo_code").isJsonNull()
                ? promoCodes.get(body.get("promo_code").getAsString().trim().toUpperCase()) : null;
        JsonArray items = body.has("items") ? body.getAsJsonArray("items") : new JsonArray();
        if (items.isEmpty()) return Reply.error(ApiErrors.INVALID_REQUEST, "The cart is empty");
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject product = products.find(item.get("product_uuid").getAsString());
            if (product == null) return Reply.error(ApiErrors.NOT_FOUND, "The product is no longer on sale");
            int quantity = item.has("qty") ? item.get("qty").getAsInt() : 1;
            int price = product.get("sale_price").getAsInt();
            subtotal += price * quantity;
            if (off != null) discount += Math.min(off, price) * quantity;
            JsonObject line = new JsonObject();
            line.addProperty("product_uuid", product.get("uuid").getAsString());
            line.addProperty("name", product.get("name").getAsString());
            line.addProperty("price", price * quantity);
            line.addProperty("quantity", quantity);
            lines.add(line);
        }
        return new Priced(lines, subtotal, discount, subtotal - discount);
    }

    /**
     * The order body {items[product_uuid, qty], promo_code, payments[card_uuid, cvv | wallet_uuid | payment_method_nonce]}: the
     * total is worked out here from the store's prices and the promo code; a total above zero is
     * charged to the stored card (or PayPal nonce) named in payments, or taken from the wallet named there. A load of
     * money {topup, fare_media_id} has no lines: the top-up is the total, and once paid it is added to
     * that card's stored value.
     */
    private Reply purchase(Accounts.Account account, Request request) {
        JsonObject body = request.json();
        int topup = body.has("topup") ? body.get("topup").getAsInt() : 0;
        Object priced = topup > 0 ? new Priced(new JsonArray(), topup, 0, topup) : price(body);
        if (priced instanceof Reply error) return error;
        int total = ((Priced) priced).total();
        JsonArray payments = new JsonArray();
        JsonObject payment = body.has("payments") && !body.getAsJsonArray("payments").isEmpty()
                ? body.getAsJsonArray("payments").get(0).getAsJsonObject() : new JsonObject();
        String walletUuid = payment.has("wallet_uuid") ? payment.get("wallet_uuid").getAsString() : null;
        if (total > 0 && walletUuid != null) {
            // A wallet pays from its stored value, not through the billing service.
            String refused = wallets.debit(account, walletUuid, total);
            if (refused != null) return Reply.error(ApiErrors.CONFLICT, refused);
            JsonObject paid = new JsonObject();
            paid.addProperty("card_type", "WALLET");
            paid.addProperty("amount", total);
            payments.add(paid);
        } else if (total > 0 && payment.has("payment_method_nonce")) {
            // A PayPal account (Braintree's nonce for it) is charged by the billing service.
            if (charge != Charge.PAID) return Reply.error(CARD_DECLINED, "The PayPal payment was declined");
            JsonObject paid = new JsonObject();
            paid.addProperty("card_type", "PAYPAL");
            paid.addProperty("amount", total);
            payments.add(paid);
        } else if (total > 0) {
            String cardUuid = payment.has("card_uuid") ? payment.get("card_uuid").getAsString() : null;
            JsonObject card = null;
            for (JsonObject stored : paymentMethods.cardsOf(account)) {
                if (stored.get("uuid").getAsString().equals(cardUuid)) card = stored;
            }
            if (card == null) return Reply.error(ApiErrors.INVALID_REQUEST, "Choose a payment method");
            boolean cvvGiven = payment.has("cvv") && !payment.get("cvv").isJsonNull();
            if (charge == Charge.CVV_REQUIRED && !cvvGiven) {
                return Reply.error(CVV_REQUIRED, "Enter the card's security code");
            }
            if (charge == Charge.DECLINED) return Reply.error(CARD_DECLINED, "The card was declined");
            JsonObject paid = new JsonObject();
            paid.addProperty("card_type", card.get("type_name").getAsString());
            paid.addProperty("card_last_four", card.get("last_four").getAsString());
            paid.addProperty("amount", total);
            payments.add(paid);
        }
        if (topup > 0) {
            String refused = fareMedia.load(account, body.has("fare_media_id") && !body.get("fare_media_id").isJsonNull()
                    ? body.get("fare_media_id").getAsString() : null, topup);
            if (refused != null) {
                if (walletUuid != null) wallets.debit(account, walletUuid, -total);
                return Reply.error(ApiErrors.CONFLICT, refused);
            }
        }
        JsonObject order = record(account, UUID.randomUUID().toString(), (Priced) priced,
                total == 0 ? "FREE" : walletUuid != null ? "WALLET" : payment.has("payment_method_nonce") ? "PAYPAL" : "STORED_CARD", payments);
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("order_uuid", order.get("uuid").getAsString());
        return Reply.ok(data);
    }

    /** Records a paid order in the user's history and gives the user one pass per unit bought. */
    private JsonObject record(Accounts.Account account, String uuid, Priced priced, String paymentType, JsonArray payments) {
        JsonObject order = new JsonObject();
        List<JsonObject> orders = ordersByUser.computeIfAbsent(account.uuid(), key -> new ArrayList<>());
        synchronized (orders) {
            order.addProperty("uuid", uuid);
            order.addProperty("order_number", String.valueOf(1000 + orders.size() + 1));
            order.addProperty("created_at", ServerClock.format(Instant.now()));
            order.addProperty("type", 1);
            order.addProperty("payment_type", paymentType);
            order.addProperty("payment_status", "PAID");
            order.add("items", priced.lines());
            order.add("payments", payments);
            order.addProperty("subtotal", priced.subtotal());
            order.addProperty("discount", priced.discount());
            order.addProperty("total", priced.total());
            orders.add(order);
        }
        for (JsonElement element : priced.lines()) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = products.find(line.get("product_uuid").getAsString());
            for (int unit = 0; unit < line.get("quantity").getAsInt(); unit++) {
                passes.add(account, line.get("name").getAsString(), product.get("allowed_uses").getAsInt());
            }
        }
        return order;
    }

    /** A created order waiting for its web payment: who placed it, what it costs, where the page returns to. */
    private static final class WebPayment {
        final Accounts.Account account;
        final Priced priced;
        final String paymentType;
        final String redirectResult = UUID.randomUUID().toString();
        volatile String returnUrl;

        WebPayment(Accounts.Account account, Priced priced, String paymentType) {
            this.account = account;
            this.priced = priced;
            this.paymentType = paymentType;
        }
    }

    /** The order body -> data {order_uuid, ideal {issuers}}: the order waits for its web payment. */
    private Reply create(Accounts.Account account, Request request) {
        JsonObject body = request.json();
        Object priced = price(body);
        if (priced instanceof Reply error) return error;
        String uuid = UUID.randomUUID().toString();
        webPayments.put(uuid, new WebPayment(account, (Priced) priced, request.field("payment_type")));
        JsonArray issuers = new JsonArray();
        for (String[] bank : new String[][] {{"BANK_A", "Example Bank"}, {"BANK_B", "Sample Savings"}}) {
            JsonObject issuer = new JsonObject();
            issuer.addProperty("id", bank[0]);
            issuer.addProperty("name", bank[1]);
            issuers.add(issuer);
        }
        JsonObject ideal = new JsonObject();
        ideal.add("issuers", issuers);
        JsonObject data = new JsonObject();
        data.addProperty("order_uuid", uuid);
        data.add("ideal", ideal);
        return Reply.ok(data);
    }

    /**
     * {payment_type, payments[ideal {issuer_id}], return_url} -> data.payment {payment_url, web_view_extras (the
     * order it pays)}: the payment page of an iDEAL, DotPay or PayNearMe order;
     * for INCOMM data.payment {barcode_detail {account_number, icon_url, org_name}}: the barcode paid in cash.
     */
    private Reply makePayment(Accounts.Account account, Request request) {
        WebPayment payment = webPayments.get(request.pathParam(1));
        if (payment == null || !payment.account.uuid().equals(account.uuid())) {
            return Reply.error(ApiErrors.NOT_FOUND, "The order was not found");
        }
        payment.returnUrl = request.field("return_url");
        JsonObject page = new JsonObject();
        if ("INCOMM".equals(payment.paymentType)) {
            JsonObject barcode = new JsonObject();
            barcode.addProperty("account_number", String.format(java.util.Locale.ROOT, "%012d", Math.abs((long) request.pathParam(1).hashCode())));
            barcode.addProperty("icon_url", "http://" + request.header("Host") + "/images/incomm.png");
            barcode.addProperty("org_name", "Tallato Transit");
            page.add("barcode_detail", barcode);
            JsonObject data = new JsonObject();
            data.add("payment", page);
            return Reply.ok(data);
        }
        page.addProperty("payment_url", "http://" + request.header("Host") + "/billing/pay/" + request.pathParam(1));
        page.addProperty("web_view_extras", request.pathParam(1));
        JsonObject data = new JsonObject();
        data.add("payment", page);
        return Reply.ok(data);
    }

    /**
     * The billing service's payment page (a stand-in): the amount and the way back to the app's
     * return URL with the result to redeem.
     */
    private Reply paymentPage(Request request) {
        WebPayment payment = webPayments.get(request.pathParam(1));
        if (payment == null) return Reply.status(404, "Not found");
        String back = payment.returnUrl + (payment.returnUrl.contains("?") ? "&" : "?") + "redirectResult=" + payment.redirectResult;
        return Reply.page("<html><body><h1>Pay " + String.format(java.util.Locale.ROOT, "%.2f", payment.priced.total() / 100.0)
                + "</h1><a href=\"" + back + "\">Back to the app</a></body></html>");
    }

    /**
     * {redirect_result} -> data.result_code: the billing service's answer for the page's result,
     * "Refused" unless a test set the charge to PAID; a paid order joins the history with its passes.
     */
    private Reply idealResult(Accounts.Account account, Request request) {
        WebPayment payment = webPayments.get(request.pathParam(1));
        if (payment == null || !payment.account.uuid().equals(account.uuid())
                || !payment.redirectResult.equals(request.field("redirect_result"))) {
            return Reply.error(ApiErrors.NOT_FOUND, "The payment was not found");
        }
        JsonObject data = new JsonObject();
        if (charge != Charge.PAID) {
            data.addProperty("result_code", "Refused");
            return Reply.ok(data);
        }
        webPayments.remove(request.pathParam(1));
        JsonArray payments = new JsonArray();
        JsonObject paid = new JsonObject();
        paid.addProperty("card_type", payment.paymentType);
        paid.addProperty("amount", payment.priced.total());
        payments.add(paid);
        record(account, request.pathParam(1), payment.priced, payment.paymentType, payments);
        data.addProperty("result_code", "Authorised");
        return Reply.ok(data);
    }

    /** ?per_page&page (from 1)&sort_by&order (asc|desc, by creation) -> data.orders. */
    private Reply history(Accounts.Account account, Request request) {
        List<JsonObject> orders = ordersOf(account);
        if (!"asc".equalsIgnoreCase(request.query("order"))) java.util.Collections.reverse(orders);
        int size = request.query("per_page") == null ? orders.size() : Integer.parseInt(request.query("per_page"));
        int page = request.query("page") == null ? 1 : Integer.parseInt(request.query("page"));
        int from = Math.min(orders.size(), (page - 1) * size);
        int to = Math.min(orders.size(), from + size);
        JsonArray listed = new JsonArray();
        orders.subList(from, to).forEach(listed::add);
        JsonObject data = new JsonObject();
        data.add("orders", listed);
        return Reply.ok(data);
    }
}
