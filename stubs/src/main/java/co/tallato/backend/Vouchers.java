// Backend replacement (stands in for the ticketing backend's API): voucher codes (e.g. printed by a
// ticket machine) that a signed-in user redeems once for an order (POST /api/vouchers/redeem) that
// gives the user the voucher's pass; an unknown or used code answers 66704.
package co.tallato.backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Vouchers {
    /** Each issued code, and the order it was redeemed for ("" while unused). */
    private final Map<String, String> orderByCode = new ConcurrentHashMap<>();
    private final Accounts accounts;
    private final Passes passes;

    Vouchers(Accounts accounts, Passes passes, Router router) {
        this.accounts = accounts;
        this.passes = passes;
        router.add("POST", "/api/vouchers/redeem", this::redeem);
    }

    /** Issues a voucher code that can be redeemed once. */
    public void issue(String code) {
        orderByCode.put(code, "");
    }

    private Reply redeem(Request request) {
        Accounts.Account account = accounts.forToken(request.bearerToken());
        if (account == null) {
            return Reply.error(ApiErrors.SESSION_EXPIRED, "Session expired");
        }
        String code = request.field("voucher_code");
        String orderUuid = UUID.randomUUID().toString();
        if (code == null || !orderByCode.containsKey(code)) {
            return Reply.error(ApiErrors.INVALID_VOUCHER, "The voucher code is not valid");
        }
        if (!orderByCode.replace(code, "", orderUuid)) {
            return Reply.error(ApiErrors.INVALID_VOUCHER, "The voucher has already been redeemed");
        }
        passes.add(account, "Voucher pass", 1);
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("order_uuid", orderUuid);
        return Reply.ok(data);
    }
}
