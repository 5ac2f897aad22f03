/*
 * Holds one integer identifier per attribute name. Each field is a static final int with a
 * constant initializer, so the compiler copies the value into every class that reads it instead of
 * reading the field at run time. The upper sixteen bits, 0x7f04, are shared by every constant here
 * and differ from the other R$ classes in this package, so an attribute identifier never equals
 * one of theirs.
 */
package co.tallato;

@SuppressWarnings("all")
public final class R$attr {

    /**
     * Values rise with the names in character order, starting here at 0x7f04016a. No two constants
     * share a value, so they can serve as distinct case labels in one switch.
     */
    public static final int count = 0x7f04016a;

    public static final int dotColor = 0x7f0401a6;

    public static final int dotCount = 0x7f0401a7;

    public static final int dotRadius = 0x7f0401a8;

    public static final int dotSeparation = 0x7f0401a9;

    public static final int emptyBackgroundColor = 0x7f0401c8;

    public static final int emptyContentTextColor = 0x7f0401c9;

    public static final int emptyContentTextSize = 0x7f0401ca;

    public static final int emptyImageHeight = 0x7f0401cb;

    /**
     * Within the empty, error and loading groups the order is set by the names: emptyImageHeight
     * is 0x7f0401cb and emptyImageWidth is 0x7f0401cc, one apart because Height sorts before
     * Width.
     */
    public static final int emptyImageWidth = 0x7f0401cc;

    public static final int emptyTitleTextColor = 0x7f0401cd;

    public static final int emptyTitleTextSize = 0x7f0401ce;

    public static final int errorBackgroundColor = 0x7f0401df;

    public static final int errorButtonBackgroundColor = 0x7f0401e0;

    public static final int errorButtonTextColor = 0x7f0401e1;

    public static final int errorContentTextColor = 0x7f0401e3;

    public static final int errorContentTextSize = 0x7f0401e4;

    /**
     * errorImageHeight at 0x7f0401e9 is five above errorContentTextSize at 0x7f0401e4, so one
     * identifier must never be derived from another by adding an offset.
     */
    public static final int errorImageHeight = 0x7f0401e9;

    public static final int errorImageWidth = 0x7f0401ea;

    public static final int errorTitleTextColor = 0x7f0401ed;

    public static final int errorTitleTextSize = 0x7f0401ee;

    public static final int eslTheme = 0x7f0401ef;

    public static final int esvInAnimation = 0x7f0401f0;

    public static final int esvOutAnimation = 0x7f0401f1;

    public static final int esvTheme = 0x7f0401f2;

    public static final int exampleColor = 0x7f0401f3;

    public static final int exampleDimension = 0x7f0401f4;

    public static final int exampleDrawable = 0x7f0401f5;

    public static final int exampleString = 0x7f0401f6;

    public static final int fadingDotCount = 0x7f040211;

    public static final int inputType = 0x7f040281;

    public static final int itemHeight = 0x7f04028b;

    public static final int itemWidth = 0x7f0402a6;

    public static final int loadingBackgroundColor = 0x7f040331;

    public static final int loadingProgressBarColor = 0x7f040332;

    public static final int loadingProgressBarHeight = 0x7f040333;

    public static final int loadingProgressBarWidth = 0x7f040334;

    public static final int maskInput = 0x7f04033f;

    public static final int materialColor = 0x7f040365;

    public static final int materialWidth = 0x7f04036d;

    public static final int selectedDotColor = 0x7f04045e;

    public static final int selectedDotRadius = 0x7f04045f;

    public static final int showCursor = 0x7f04046f;

    public static final int space = 0x7f040487;

    public static final int strokeColor = 0x7f0404a9;

    public static final int supportRTL = 0x7f0404bd;

    public static final int textSize = 0x7f040523;

    public static final int trialColor = 0x7f040567;

    public static final int viewType = 0x7f040594;

    public static final int voucherCodeType = 0x7f040597;

    /**
     * The private constructor blocks instantiation, because the class carries only static
     * constants.
     */
    private R$attr() {}
}
