/*
 * Holds a raw resource ID, which Resources.openRawResource(int) opens as an InputStream.
 */
package co.tallato;

public final class R$raw {
    private R$raw() {}

    public static final int aboutlibraries = 2131820544;
}
