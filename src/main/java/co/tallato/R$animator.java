/*
 * Holds one compile-time constant identifier, which the compiler copies into each class that reads
 * it.
 */
package co.tallato;

@SuppressWarnings("all")
public final class R$animator {

    public static final int selector_animator = 0x7f020020;

    private R$animator() {}
}
