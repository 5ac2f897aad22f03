/*
 * Holds two integer identifiers in the 0x7f05 range, one apart and numbered in name order.
 */
package co.tallato;

@SuppressWarnings("all")
public final class R$bool {

    public static final int SHOW_ORG_SELECTION = 0x7f050000;

    public static final int USE_LARGE_ICON_NOTIFICATION = 0x7f050001;

    private R$bool() {}
}
