/*
 * Holds style and theme resource IDs as int constants in a class that cannot be instantiated. Code
 * passes them to calls such as Activity.setTheme(int), a ContextThemeWrapper, or a view or dialog
 * constructor that takes a style. Those calls read the style's attribute values when views are
 * created.
 */
package co.tallato;

public final class R$style {
    private R$style() {}

    public static final int ActivityOpenCloseAnimation = 2131951617;

    public static final int AlertDialogTheme = 2131951645;

    public static final int AppBottomSheetDialogTheme = 2131951652;

    public static final int AppCompatLabelButton = 2131951653;

    /**
     * A dialog theme takes effect only when it is passed as the dialog is built, for example to
     * AlertDialog.Builder(Context, int). Changing the activity theme later does not restyle a
     * dialog that is already open.
     */
    public static final int AppMaterialDialogTheme = 2131951654;

    public static final int AppMaterialTheme = 2131951655;

    public static final int AppMaterialTheme_NoActionBar = 2131951656;

    public static final int AppModalStyle = 2131951657;

    /**
     * Calling setTheme with an ID affects only views inflated afterwards. In an activity the call
     * has to come before setContentView, and views that already exist keep their old look.
     */
    public static final int AppTheme = 2131951658;

    public static final int AppTheme_AppBarOverlay = 2131951659;

    public static final int AppTheme_Button = 2131951660;

    public static final int AppTheme_Button_BorderLess = 2131951661;

    public static final int AppTheme_Button_Outlined = 2131951662;

    public static final int AppTheme_Customtab = 2131951663;

    public static final int AppTheme_NoActionBar = 2131951664;

    public static final int AppTheme_PopupOverlay = 2131951665;

    public static final int AuthenticationHeader = 2131951666;

    public static final int BaseButton = 2131951936;

    public static final int BmRadioButtonStyle = 2131951942;

    public static final int CircleIconStyle = 2131951946;

    public static final int CustomDialog = 2131951947;

    public static final int DialogTheme = 2131951948;

    public static final int FlatButton = 2131951966;

    public static final int ProgressViewIconStyle = 2131952043;

    public static final int SelectableItemBackground = 2131952061;

    public static final int SelectableItemTheme = 2131952062;

    public static final int ShapeAppearance_App_CircleImageView = 2131952063;

    public static final int SplashScreenTheme = 2131952114;

    public static final int StadiumButton = 2131952115;

    public static final int StadiumButtonFilled = 2131952116;

    public static final int TabLayout = 2131952178;

    public static final int TabLayoutText = 2131952179;

    public static final int TextAppearence_App_TextInputLayout = 2131952316;

    public static final int TextHint = 2131952317;

    public static final int ThemeSpinner = 2131952523;

    public static final int elertsActionBar = 2131952898;

    public static final int elertsActionBarSubTitleText = 2131952899;

    public static final int elertsActionBarTitleText = 2131952900;

    public static final int elertsuiAppTheme = 2131952901;
}
