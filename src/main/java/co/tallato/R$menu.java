/*
 * Holds menu resource IDs, each meant for MenuInflater.inflate(int, Menu), which adds that menu's
 * items to the given Menu.
 */
package co.tallato;

public final class R$menu {
    private R$menu() {}

    public static final int menu_add_payment_card = 2131558402;

    public static final int menu_buy_tickets = 2131558403;

    public static final int menu_info = 2131558404;

    public static final int menu_more_info = 2131558405;

    public static final int menu_use_tickets = 2131558406;
}
