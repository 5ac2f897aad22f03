/*
 * Holds a transition resource ID for TransitionInflater.inflateTransition(int).
 */
package co.tallato;

public final class R$transition {
    private R$transition() {}

    public static final int movement_transition = 2132082688;
}
