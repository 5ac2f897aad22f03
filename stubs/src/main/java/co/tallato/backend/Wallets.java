// Backend replacement (stands in for the ticketing backend's API): the stored-value wallets of each
// user, listed among the user's payment methods (data.payment_methods.stored_wallets) with their
// balance in cents and whether an autoload is set on them; an order paid with a wallet (wallet_uuid)
// takes the amount from its balance, never more than it holds.
package co.tallato.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Wallets {
    private final Map<String, List<JsonObject>> walletsByUser = new ConcurrentHashMap<>();

    Wallets() {
    }

    /** Opens a wallet for the user with the given balance (cents); answers its record. */
    public JsonObject open(Accounts.Account account, String nickname, int balance) {
        JsonObject wallet = new JsonObject();
        wallet.addProperty("uuid", UUID.randomUUID().toString());
        wallet.addProperty("nickname", nickname);
        wallet.addProperty("balance", balance);
        wallet.addProperty("is_autoload_enabled", false);
        List<JsonObject> wallets = walletsByUser.computeIfAbsent(account.uuid(), user -> new ArrayList<>());
        synchronized (wallets) {
            wallets.add(wallet);
        }
        return wallet.deepCopy();
    }

    /**
     * Takes a payment (cents) from the user's wallet; a negative amount gives it back. Answers why it
     * cannot be taken (no such wallet, an amount over the balance), or null once taken.
     */
    public String debit(Accounts.Account account, String walletUuid, int amount) {
        List<JsonObject> wallets = walletsByUser.get(account.uuid());
        if (wallets == null) return "Choose a payment method";
        synchronized (wallets) {
            for (JsonObject wallet : wallets) {
                if (!wallet.get("uuid").getAsString().equals(walletUuid)) continue;
                int balance = wallet.get("balance").getAsInt();
                if (amount > balance) return "The wallet's balance is too low";
                wallet.addProperty("balance", balance - amount);
                return null;
            }
        }
        return "Choose a payment method";
    }

    /** The user's wallets as listed. */
    public List<JsonObject> walletsOf(Accounts.Account account) {
        List<JsonObject> copies = new ArrayList<>();
        List<JsonObject> wallets = walletsByUser.get(account.uuid());
        if (wallets != null) {
            synchronized (wallets) {
                for (JsonObject wallet : wallets) copies.add(wallet.deepCopy());
            }
        }
        return copies;
    }
}
