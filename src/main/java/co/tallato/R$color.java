/*
 * Holds one integer identifier per color name, all in the 0x7f06 range. Values rise with the names
 * in character order, with upper-case letters and underscores placed by their character codes.
 * Each value is a compile-time constant, so a changed value only reaches callers that are
 * recompiled. Every value is a plain int, so the compiler can't tell a color identifier from a
 * drawable or attribute one; only the upper sixteen bits differ.
 */
package co.tallato;

@SuppressWarnings("all")
public final class R$color {

    /**
     * activePassColor, lockedPassColor and nonActivePassColor are separate constants at
     * 0x7f060025, 0x7f0600e2 and 0x7f0602c5, not consecutive, so none of them can be picked by
     * adding a state index to one base value.
     */
    public static final int activePassColor = 0x7f060025;

    public static final int alert_background_color = 0x7f060028;

    public static final int alert_text_color = 0x7f060029;

    public static final int android_default_text_color = 0x7f06002a;

    public static final int authentication_button_border_light = 0x7f06002d;

    public static final int authentication_text_dark = 0x7f06002e;

    public static final int authentication_text_light = 0x7f06002f;

    public static final int bt_error_red = 0x7f060044;

    public static final int bt_very_light_gray = 0x7f060045;

    /**
     * colorAccent at 0x7f060053 sorts before colorDataThemeAccent at 0x7f060055 because capital A
     * precedes capital D, and colorPrimary is a different constant from ec_colorPrimary.
     */
    public static final int colorAccent = 0x7f060053;

    public static final int colorDataThemeAccent = 0x7f060055;

    public static final int colorMenuText = 0x7f060056;

    public static final int colorPrimary = 0x7f060057;

    public static final int colorPrimaryDark = 0x7f060058;

    public static final int default_dot_color = 0x7f060073;

    public static final int default_selected_dot_color = 0x7f060074;

    public static final int disabled_text_color = 0x7f0600a0;

    public static final int ec_action_bar = 0x7f0600a1;

    public static final int ec_action_bar_accent = 0x7f0600a2;

    public static final int ec_camera_take = 0x7f0600a3;

    public static final int ec_camera_take_focus = 0x7f0600a4;

    public static final int ec_camera_take_pressed = 0x7f0600a5;

    public static final int ec_camera_video_take = 0x7f0600a6;

    public static final int ec_camera_video_take_focus = 0x7f0600a7;

    public static final int ec_camera_video_take_pressed = 0x7f0600a8;

    /**
     * ec_colorOnPrimary gets 0x7f0600a9, right after the ec_camera entries, since 'co' sorts after
     * 'ca'; capital O before P also puts it ahead of ec_colorPrimary at 0x7f0600aa.
     */
    public static final int ec_colorOnPrimary = 0x7f0600a9;

    public static final int ec_colorPrimary = 0x7f0600aa;

    public static final int ec_default_background = 0x7f0600ab;

    public static final int ec_default_divider_dark = 0x7f0600ac;

    public static final int ec_default_on_background = 0x7f0600ad;

    public static final int ec_default_on_background_secondary = 0x7f0600ae;

    public static final int ec_default_red = 0x7f0600af;

    public static final int ec_prompt_success_bg = 0x7f0600b0;

    /**
     * The four ec_refresh_color_scheme values run from 0x7f0600b1 to 0x7f0600b4 in suffix order,
     * and naming each one directly keeps a caller correct where neighbours in the file are not one
     * apart.
     */
    public static final int ec_refresh_color_scheme_1 = 0x7f0600b1;

    public static final int ec_refresh_color_scheme_2 = 0x7f0600b2;

    public static final int ec_refresh_color_scheme_3 = 0x7f0600b3;

    public static final int ec_refresh_color_scheme_4 = 0x7f0600b4;

    public static final int ec_report_add_photo_tint = 0x7f0600b5;

    public static final int ec_report_popup_selection_arrow_tint = 0x7f0600b6;

    public static final int ec_report_selected_tint = 0x7f0600b7;

    public static final int ec_report_submit_end = 0x7f0600b8;

    public static final int ec_report_submit_end_focus = 0x7f0600b9;

    public static final int ec_report_submit_end_pressed = 0x7f0600ba;

    public static final int ec_report_submit_start = 0x7f0600bb;

    public static final int ec_report_submit_start_focus = 0x7f0600bc;

    public static final int ec_report_submit_start_pressed = 0x7f0600bd;

    public static final int ec_report_submit_text = 0x7f0600be;

    public static final int ec_report_toggle_selected_tint = 0x7f0600bf;

    public static final int ec_report_toggle_thumb_selected_tint = 0x7f0600c0;

    public static final int ec_report_toggle_thumb_unselected_tint = 0x7f0600c1;

    public static final int ec_report_toggle_unselected_tint = 0x7f0600c2;

    public static final int ec_report_unselected_tint = 0x7f0600c3;

    public static final int ec_statusBarTint = 0x7f0600c4;

    /**
     * errorIndicatorColor at 0x7f0600c5 comes after every ec_ entry because 'er' sorts after 'ec'.
     */
    public static final int errorIndicatorColor = 0x7f0600c5;

    public static final int facebook_background = 0x7f0600c9;

    public static final int fare_medium_status_bg_color = 0x7f0600ca;

    public static final int fare_medium_status_text_color = 0x7f0600cb;

    public static final int gray_theme_background = 0x7f0600ce;

    public static final int gray_theme_border_line = 0x7f0600cf;

    public static final int gray_theme_disabled = 0x7f0600d0;

    public static final int gray_theme_label = 0x7f0600d1;

    public static final int iconTintColorWithAlpha = 0x7f0600d4;

    public static final int indicator_theme_error_background = 0x7f0600d6;

    public static final int indicator_theme_success_background = 0x7f0600d7;

    public static final int indicator_theme_warning_background = 0x7f0600d8;

    public static final int input_placeholder_color_state_list = 0x7f0600da;

    public static final int input_placeholder_text_color = 0x7f0600db;

    /**
     * light_gray at 0x7f0600dd and light_grey at 0x7f0600de are two constants with different
     * values, so each spelling must be used exactly as it stands.
     */
    public static final int light_gray = 0x7f0600dd;

    public static final int light_grey = 0x7f0600de;

    /**
     * lockedPassColor at 0x7f0600e2 is followed by message_details_icon_tint at 0x7f060290, a jump
     * of 0x1ae, so fields next to each other in the file can be far apart in value.
     */
    public static final int lockedPassColor = 0x7f0600e2;

    public static final int message_details_icon_tint = 0x7f060290;

    public static final int nonActivePassColor = 0x7f0602c5;

    /**
     * The org colors come in groups of four per area (Accent, Background, PrimaryText,
     * SecondaryText) with consecutive values, for example orgAccentAccentColor at 0x7f0602ce
     * through orgAccentSecondaryTextColor at 0x7f0602d1.
     */
    public static final int orgAccentAccentColor = 0x7f0602ce;

    public static final int orgAccentBackgroundColor = 0x7f0602cf;

    public static final int orgAccentPrimaryTextColor = 0x7f0602d0;

    public static final int orgAccentSecondaryTextColor = 0x7f0602d1;

    public static final int orgBackgroundAccentColor = 0x7f0602d2;

    public static final int orgBackgroundBackgroundColor = 0x7f0602d3;

    public static final int orgBackgroundPrimaryTextColor = 0x7f0602d4;

    public static final int orgBackgroundSecondaryTextColor = 0x7f0602d5;

    public static final int orgCollectionAccentColor = 0x7f0602d6;

    public static final int orgCollectionBackgroundColor = 0x7f0602d7;

    public static final int orgCollectionPrimaryTextColor = 0x7f0602d8;

    public static final int orgCollectionSecondaryTextColor = 0x7f0602d9;

    public static final int orgDataAccentColor = 0x7f0602da;

    public static final int orgDataBackgroundColor = 0x7f0602db;

    public static final int orgDataPrimaryTextColor = 0x7f0602dc;

    public static final int orgDataSecondaryTextColor = 0x7f0602dd;

    /**
     * orgErrorColor sits between the Data and Header groups, so orgHeaderAccentColor is
     * 0x7f0602df, five above orgDataAccentColor at 0x7f0602da rather than four, and a fixed stride
     * across groups would land on the wrong constant.
     */
    public static final int orgErrorColor = 0x7f0602de;

    public static final int orgHeaderAccentColor = 0x7f0602df;

    public static final int orgHeaderBackgroundColor = 0x7f0602e0;

    public static final int orgHeaderPrimaryTextColor = 0x7f0602e1;

    public static final int orgHeaderSecondaryTextColor = 0x7f0602e2;

    public static final int orgNavigationAccentColor = 0x7f0602e3;

    public static final int orgNavigationBackgroundColor = 0x7f0602e4;

    public static final int orgNavigationPrimaryTextColor = 0x7f0602e5;

    public static final int orgNavigationSecondaryTextColor = 0x7f0602e6;

    /**
     * orgSuccessColor at 0x7f0602e7 and orgWarningColor at 0x7f0602e8 follow the Navigation group,
     * placed by name order.
     */
    public static final int orgSuccessColor = 0x7f0602e7;

    public static final int orgWarningColor = 0x7f0602e8;

    public static final int row_details_icon_tint = 0x7f0602fe;

    /**
     * selectionBackgroundColor at 0x7f060303 precedes selector_text_color_radio_button_amount at
     * 0x7f060304 because 'selecti' sorts before 'selecto'.
     */
    public static final int selectionBackgroundColor = 0x7f060303;

    public static final int selector_text_color_radio_button_amount = 0x7f060304;

    public static final int splashScreenBackgroundColor = 0x7f060308;

    public static final int statusbarColor = 0x7f060309;

    public static final int subscription_error_bg = 0x7f060352;

    public static final int text_dark = 0x7f06035e;

    public static final int warm_grey = 0x7f060390;

    public static final int warm_white = 0x7f060391;

    /**
     * The private constructor keeps the class from being instantiated, so its fields are only read
     * statically.
     */
    private R$color() {}
}
