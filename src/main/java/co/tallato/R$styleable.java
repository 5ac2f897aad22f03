/*
 * Pairs attribute-ID arrays with index constants for custom views' XML attributes. A view passes
 * an array such as EmptyStateLayout to Context.obtainStyledAttributes(AttributeSet, int[]). It
 * then reads each value from the returned TypedArray at the index named by a constant such as
 * EmptyStateLayout_eslTheme, and must call recycle() on the TypedArray when done. Each index
 * constant is meaningful only with the array whose name it starts with.
 */
package co.tallato;

public final class R$styleable {
    private R$styleable() {}

    /**
     * The entries are attribute IDs in ascending order, which obtainStyledAttributes requires.
     * Reordering them without renumbering the index constants would make each getter read a
     * different attribute's value.
     */
    public static final int[] CheckMarkView = {
        2130969445,
        2130969453
    };

    /**
     * Index 0 maps to the first entry, 2130969445, and CheckMarkView_materialWidth at 1 maps to
     * 2130969453.
     */
    public static final int CheckMarkView_materialColor = 0;

    public static final int CheckMarkView_materialWidth = 1;

    public static final int[] EmptyStateLayout = {
        2130969032,
        2130969033,
        2130969034,
        2130969035,
        2130969036,
        2130969037,
        2130969038,
        2130969055,
        2130969056,
        2130969057,
        2130969059,
        2130969060,
        2130969065,
        2130969066,
        2130969069,
        2130969070,
        2130969071,
        2130969393,
        2130969394,
        2130969395,
        2130969396
    };

    /**
     * EmptyStateLayout has 21 entries, so its indices run from 0 to 20 with no gaps. A TypedArray
     * getter returns its default argument when the XML did not set that attribute.
     */
    public static final int EmptyStateLayout_emptyBackgroundColor = 0;

    public static final int EmptyStateLayout_emptyContentTextColor = 1;

    public static final int EmptyStateLayout_emptyContentTextSize = 2;

    public static final int EmptyStateLayout_emptyImageHeight = 3;

    public static final int EmptyStateLayout_emptyImageWidth = 4;

    public static final int EmptyStateLayout_emptyTitleTextColor = 5;

    public static final int EmptyStateLayout_emptyTitleTextSize = 6;

    public static final int EmptyStateLayout_errorBackgroundColor = 7;

    public static final int EmptyStateLayout_errorButtonBackgroundColor = 8;

    public static final int EmptyStateLayout_errorButtonTextColor = 9;

    public static final int EmptyStateLayout_errorContentTextColor = 10;

    public static final int EmptyStateLayout_errorContentTextSize = 11;

    public static final int EmptyStateLayout_errorImageHeight = 12;

    public static final int EmptyStateLayout_errorImageWidth = 13;

    public static final int EmptyStateLayout_errorTitleTextColor = 14;

    public static final int EmptyStateLayout_errorTitleTextSize = 15;

    /**
     * Worked example: eslTheme is 16, so it reads the seventeenth entry, 2130969071, which is the
     * last entry before 2130969393.
     */
    public static final int EmptyStateLayout_eslTheme = 16;

    public static final int EmptyStateLayout_loadingBackgroundColor = 17;

    public static final int EmptyStateLayout_loadingProgressBarColor = 18;

    public static final int EmptyStateLayout_loadingProgressBarHeight = 19;

    public static final int EmptyStateLayout_loadingProgressBarWidth = 20;

    public static final int[] EmptyStateView = {
        2130969072,
        2130969073,
        2130969074,
        2130969075,
        2130969076,
        2130969077,
        2130969078
    };

    public static final int EmptyStateView_esvInAnimation = 0;

    public static final int EmptyStateView_esvOutAnimation = 1;

    public static final int EmptyStateView_esvTheme = 2;

    public static final int EmptyStateView_exampleColor = 3;

    public static final int EmptyStateView_exampleDimension = 4;

    public static final int EmptyStateView_exampleDrawable = 5;

    public static final int EmptyStateView_exampleString = 6;

    public static final int[] IndefinitePagerIndicator = {
        2130968998,
        2130968999,
        2130969000,
        2130969001,
        2130969105,
        2130969694,
        2130969695,
        2130969789
    };

    public static final int IndefinitePagerIndicator_dotColor = 0;

    public static final int IndefinitePagerIndicator_dotCount = 1;

    public static final int IndefinitePagerIndicator_dotRadius = 2;

    public static final int IndefinitePagerIndicator_dotSeparation = 3;

    public static final int IndefinitePagerIndicator_fadingDotCount = 4;

    public static final int IndefinitePagerIndicator_selectedDotColor = 5;

    public static final int IndefinitePagerIndicator_selectedDotRadius = 6;

    public static final int IndefinitePagerIndicator_supportRTL = 7;

    public static final int[] ProgressViewLayout = {
        2130969769,
        2130969959
    };

    /**
     * ProgressViewLayout has two entries, so index 0 reads 2130969769 and index 1 reads
     * 2130969959.
     */
    public static final int ProgressViewLayout_strokeColor = 0;

    public static final int ProgressViewLayout_trialColor = 1;

    public static final int[] VoucherCodeView = {
        2130968938,
        2130969217,
        2130969227,
        2130969254,
        2130969407,
        2130969711,
        2130969735,
        2130969891,
        2130970004,
        2130970007
    };

    /**
     * VoucherCodeView has 10 entries, with indices 0 to 9. viewType at 8 reads 2130970004, and
     * voucherCodeType at 9 reads 2130970007.
     */
    public static final int VoucherCodeView_count = 0;

    public static final int VoucherCodeView_inputType = 1;

    public static final int VoucherCodeView_itemHeight = 2;

    public static final int VoucherCodeView_itemWidth = 3;

    public static final int VoucherCodeView_maskInput = 4;

    public static final int VoucherCodeView_showCursor = 5;

    public static final int VoucherCodeView_space = 6;

    public static final int VoucherCodeView_textSize = 7;

    public static final int VoucherCodeView_viewType = 8;

    public static final int VoucherCodeView_voucherCodeType = 9;
}
