/*
 * Holds IDs of plural string resources. Resources.getQuantityString(int, int, Object...) resolves
 * each one by picking the form that matches a count under the current locale's plural rules.
 */
package co.tallato;

public final class R$plurals {
    private R$plurals() {}

    /**
     * The count only chooses the form and is not put into the text unless it is also passed as a
     * format argument, as in getQuantityString(id, 3, 3). In English, quantity 1 selects the one
     * form, while 0 or 3 selects the other form.
     */
    public static final int buy_tickets_product_available = 2131755008;

    public static final int buy_tickets_product_available_fare = 2131755009;

    public static final int notifications_count = 2131755011;

    public static final int purchase_subtext_splitcard = 2131755012;

    public static final int purchase_subtext_splitcard_fare = 2131755013;

    public static final int purchase_subtext_splitcards = 2131755014;

    public static final int purchase_subtext_splitcards_fare = 2131755015;

    public static final int shopping_cart_item = 2131755016;

    public static final int transfer_virtual_card_note_transfer_count = 2131755017;

    public static final int transfer_virtual_card_note_transfer_period = 2131755018;

    public static final int use_ticket_supplementary_desc_multiple_activation = 2131755019;

    public static final int use_ticket_supplementary_desc_multiple_activation_fare = 2131755020;

    public static final int use_ticket_supplementary_desc_multiple_display = 2131755021;

    public static final int use_ticket_supplementary_desc_multiple_display_fare = 2131755022;
}
