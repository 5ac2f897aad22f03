/*
 * Holds XML resource IDs, readable through Resources.getXml(int) as an XmlResourceParser.
 */
package co.tallato;

public final class R$xml {
    private R$xml() {}

    public static final int aduservice = 2132148224;

    public static final int file_paths = 2132148225;
}
