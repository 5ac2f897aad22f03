/*
 * Holds one fixed integer identifier per animation name, all in the 0x7f01 range, which no other
 * R$ class here uses.
 */
package co.tallato;

@SuppressWarnings("all")
public final class R$anim {

    public static final int bounce = 0x7f01000c;

    /**
     * fade_in and fade_out are one apart, 0x7f01001f and 0x7f010020, because values rise with the
     * names in character order.
     */
    public static final int fade_in = 0x7f01001f;

    public static final int fade_out = 0x7f010020;

    public static final int pulse_animation = 0x7f010027;

    public static final int slide_from_left = 0x7f010028;

    public static final int slide_from_right = 0x7f010029;

    public static final int slide_to_left = 0x7f01002a;

    public static final int slide_to_right = 0x7f01002b;

    public static final int splash_enter_animation = 0x7f01002c;

    public static final int splash_exit_animation = 0x7f01002d;

    public static final int zoom_in = 0x7f010036;

    public static final int zoom_out = 0x7f010037;

    private R$anim() {}
}
