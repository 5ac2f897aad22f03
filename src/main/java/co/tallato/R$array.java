/*
 * Holds three integer identifiers in the 0x7f03 range, numbered in the character order of their
 * names.
 */
package co.tallato;

@SuppressWarnings("all")
public final class R$array {

    public static final int country_code = 0x7f030001;

    public static final int radius = 0x7f030006;

    public static final int states = 0x7f030007;

    private R$array() {}
}
