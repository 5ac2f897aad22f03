// Backend replacement (stands in for the ticketing backend's API): orders. Promo codes
// (POST /api/orders/promo_code answers the OfferServe price adjustments), the purchase with a stored
// card or with nothing to pay (POST /api/orders/purchase), which records the order with its lines,
// payments and totals and gives the user one pass per unit bought, and the paged order history with
// its receipts (GET /api/orders). The card charge stands in for the billing service: it answers
// declined unless a test sets another answer with setCharge.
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
    private final Products products;
    private final PaymentMethods paymentMethods;
    private final Passes passes;
    private volatile Charge charge = Charge.DECLINED;

    Orders(Accounts accounts, Products products, PaymentMethods paymentMethods, Passes passes, Router router) {
        this.products = products;
        this.paymentMethods = paymentMethods;
        this.passes = passes;
        router.add("POST", "/api/orders/promo_code", accounts.signedIn(this::promoCode));
        router.add("POST", "/api/orders/purchase", accounts.signedIn(this::purchase));
        router.add("GET", "/api/orders", accounts.signedIn(this::history));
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

    /**
     * The order body {items[product_uuid, qty], promo_code, payments[card_uuid, cvv]}: the total is
     * worked out here from the store's prices and the promo code; a total above zero is charged to
     * the stored card named in payments.
     */
    private Reply purchase(Accounts.Account account, Request request) {
        JsonObject body = request.json();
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
        int total = subtotal - discount;
        JsonArray payments = new JsonArray();
        if (total > 0) {
            JsonObject payment = body.has("payments") && !body.getAsJsonArray("payments").isEmpty()
                    ? body.getAsJsonArray("payments").get(0).getAsJsonObject() : new JsonObject();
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
        JsonObject order = new JsonObject();
        List<JsonObject> orders = ordersByUser.computeIfAbsent(account.uuid(), key -> new ArrayList<>());
        synchronized (orders) {
            order.addProperty("uuid", UUID.randomUUID().toString());
            order.addProperty("order_number", String.valueOf(1000 + orders.size() + 1));
            order.addProperty("created_at", Instant.now().toString());
            order.addProperty("type", 1);
            order.addProperty("payment_type", total > 0 ? "STORED_CARD" : "FREE");
            order.addProperty("payment_status", "PAID");
            order.add("items", lines);
            order.add("payments", payments);
            order.addProperty("subtotal", subtotal);
            order.addProperty("discount", discount);
            order.addProperty("total", total);
            orders.add(order);
        }
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = products.find(line.get("product_uuid").getAsString());
            for (int unit = 0; unit < line.get("quantity").getAsInt(); unit++) {
                passes.add(account, line.get("name").getAsString(), product.get("allowed_uses").getAsInt());
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("order_uuid", order.get("uuid").getAsString());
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
