/*
 * Holds one integer identifier per drawable name, all in the 0x7f08 range, giving callers fixed
 * names for values they pass around as plain ints. Values rise with the names in character order,
 * so upper-case NOTIFICATION_ICON comes first at 0x7f080009 and youtube_color last at 0x7f080266.
 * Because the fields are compile-time constants, the compiler copies each value into the code that
 * uses it, and the values can be case labels in a switch. No two fields share a value, so such a
 * switch never has a duplicate label.
 */
package co.tallato;

@SuppressWarnings("all")
public final class R$drawable {

    /**
     * 'N' has character code 0x4E, below any lower-case letter, which is why this upper-case name
     * takes the lowest value in the class.
     */
    public static final int NOTIFICATION_ICON = 0x7f080009;

    /**
     * account_photo_sample at 0x7f080059 is 0x50 above NOTIFICATION_ICON at 0x7f080009, so an
     * identifier can't be computed by adding an offset to a neighbour.
     */
    public static final int account_photo_sample = 0x7f080059;

    public static final int activate_button = 0x7f08005a;

    public static final int activate_fare_rectangle = 0x7f08005b;

    public static final int add_a_photo_material = 0x7f08005c;

    public static final int add_ticket_material = 0x7f08005d;

    /**
     * american_express_small at 0x7f08005e and amex_card_type at 0x7f08005f are separate
     * constants, ordered because 'amer' sorts before 'amex'.
     */
    public static final int american_express_small = 0x7f08005e;

    public static final int amex_card_type = 0x7f08005f;

    public static final int android_pay_payment_mark = 0x7f080060;

    public static final int authentication_buttons_bg = 0x7f080061;

    public static final int authentication_buttons_bg_filled = 0x7f080062;

    public static final int autoload_detailed = 0x7f080064;

    public static final int available_passes_empty_state = 0x7f080065;

    /**
     * The apple, facebook and google sign-in button backgrounds sit at 0x7f080068, 0x7f08006a and
     * 0x7f08006b, with background_border_barcode at 0x7f080069 between the first two by name
     * order.
     */
    public static final int background_apple_sign_in_button = 0x7f080068;

    public static final int background_border_barcode = 0x7f080069;

    public static final int background_facebook_sign_in_button = 0x7f08006a;

    public static final int background_google_sign_in_button = 0x7f08006b;

    public static final int badge_circle = 0x7f08006c;

    public static final int bg_status = 0x7f08006e;

    public static final int bg_subscription_error_status = 0x7f08006f;

    public static final int bottom_sheet_rounded = 0x7f080070;

    public static final int box_material = 0x7f080071;

    public static final int bt_ic_paypal = 0x7f080072;

    public static final int bt_ic_vaulted_jcb = 0x7f080073;

    public static final int button_border = 0x7f08007d;

    public static final int cancel_material = 0x7f08007f;

    public static final int card_selected_background = 0x7f080080;

    public static final int card_status_bg = 0x7f080081;

    /**
     * cards at 0x7f080082 comes after card_selected_background at 0x7f080080 and card_status_bg at
     * 0x7f080081, since '_' (0x5F) sorts before 's' (0x73).
     */
    public static final int cards = 0x7f080082;

    public static final int cart_material = 0x7f080083;

    /**
     * check_box_with_cross at 0x7f080084 and check_box_with_tick at 0x7f080085 are one apart
     * because 'c' sorts before 't'.
     */
    public static final int check_box_with_cross = 0x7f080084;

    public static final int check_box_with_tick = 0x7f080085;

    public static final int check_material = 0x7f080086;

    /**
     * circle_drawable at 0x7f080087 precedes circle_drawable_white at 0x7f080088, since a name
     * that is a prefix of another sorts first.
     */
    public static final int circle_drawable = 0x7f080087;

    public static final int circle_drawable_white = 0x7f080088;

    public static final int cirrus_light = 0x7f080089;

    public static final int cross_material = 0x7f0800b4;

    public static final int device_material = 0x7f0800bb;

    public static final int dinersclub_light = 0x7f0800bc;

    public static final int discover_card_type = 0x7f0800bd;

    public static final int discover_small = 0x7f0800be;

    public static final int download_pass_material = 0x7f0800bf;

    public static final int edittext_rounded_border = 0x7f0800c0;

    /**
     * elert_notification_icon at 0x7f0800c1 is used by this exact name, and it sorts after
     * edittext_rounded_border because 'el' follows 'ed'.
     */
    public static final int elert_notification_icon = 0x7f0800c1;

    public static final int elevation_background = 0x7f0800c2;

    public static final int empty_cart_material = 0x7f0800c3;

    public static final int error_material = 0x7f0800c4;

    /**
     * fare_medium_selector_drawable at 0x7f0800c6 precedes faremedia_card_type_bg at 0x7f0800c7
     * because '_' (0x5F) is lower than 'm' (0x6D).
     */
    public static final int fare_medium_selector_drawable = 0x7f0800c6;

    public static final int faremedia_card_type_bg = 0x7f0800c7;

    public static final int filled_cart_material = 0x7f0800c8;

    public static final int foursquare_color = 0x7f0800cb;

    /**
     * google_pay_button_border at 0x7f0800cc sorts ahead of the googlepay_ entries starting at
     * 0x7f0800cf because '_' (0x5F) is lower than 'p' (0x70).
     */
    public static final int google_pay_button_border = 0x7f0800cc;

    public static final int googlepay_button_content = 0x7f0800cf;

    public static final int googlepay_button_content_black = 0x7f0800d0;

    public static final int googlepay_button_no_shadow_background = 0x7f0800d1;

    public static final int googlepay_button_no_shadow_background_image = 0x7f0800d2;

    public static final int googlepay_button_overlay = 0x7f0800d3;

    /**
     * The ic_ entries form a long run from ic_account_photo_filled at 0x7f0800d6 to ic_zones_image
     * at 0x7f080177, and within it an _empty variant precedes the _filled one of the same stem,
     * for example ic_bus_empty at 0x7f0800eb and ic_bus_filled at 0x7f0800ec.
     */
    public static final int ic_account_photo_filled = 0x7f0800d6;

    public static final int ic_add_card = 0x7f0800d7;

    public static final int ic_add_circle = 0x7f0800d8;

    public static final int ic_add_icon = 0x7f0800d9;

    public static final int ic_add_to_cart_empty = 0x7f0800da;

    public static final int ic_add_to_cart_filled = 0x7f0800db;

    public static final int ic_alarm_filled = 0x7f0800dc;

    public static final int ic_alert = 0x7f0800dd;

    public static final int ic_apple_logo = 0x7f0800de;

    public static final int ic_arrow_back_icon = 0x7f0800e0;

    public static final int ic_arrow_drop_down_black_24dp = 0x7f0800e2;

    public static final int ic_assistant_filled = 0x7f0800e3;

    public static final int ic_at_filled = 0x7f0800e4;

    public static final int ic_autoload_filled = 0x7f0800e5;

    public static final int ic_award_empty = 0x7f0800e6;

    public static final int ic_award_filled = 0x7f0800e7;

    public static final int ic_bell_filled = 0x7f0800e8;

    public static final int ic_biometric_filled = 0x7f0800e9;

    public static final int ic_block_filled = 0x7f0800ea;

    public static final int ic_bus_empty = 0x7f0800eb;

    public static final int ic_bus_filled = 0x7f0800ec;

    /**
     * ic_camera_filled at 0x7f0800f3 precedes ic_cancel at 0x7f0800f4 because 'cam' sorts before
     * 'can'.
     */
    public static final int ic_camera_filled = 0x7f0800f3;

    public static final int ic_cancel = 0x7f0800f4;

    public static final int ic_card_history_filled = 0x7f0800f5;

    /**
     * ic_card_history_filled at 0x7f0800f5 comes before ic_cart_filled at 0x7f0800f6 because 'd'
     * precedes 't' at the fourth letter of the stem.
     */
    public static final int ic_cart_filled = 0x7f0800f6;

    public static final int ic_chevron_left_black_24dp = 0x7f0800f7;

    public static final int ic_chevron_right_black_24dp = 0x7f0800f8;

    public static final int ic_clock_empty = 0x7f0800fa;

    public static final int ic_clock_filled = 0x7f0800fb;

    public static final int ic_cloud_filled = 0x7f0800fe;

    public static final int ic_commuter_benefits_card = 0x7f0800ff;

    public static final int ic_compare_arrows = 0x7f080100;

    public static final int ic_connections_filled = 0x7f080101;

    public static final int ic_delete = 0x7f080102;

    public static final int ic_document_filled = 0x7f080103;

    public static final int ic_dot_pay = 0x7f080104;

    public static final int ic_email_filled = 0x7f080105;

    public static final int ic_enlarge = 0x7f080106;

    public static final int ic_enter_filled = 0x7f080107;

    public static final int ic_error_alert = 0x7f080108;

    public static final int ic_exit_filled = 0x7f080109;

    public static final int ic_expiration = 0x7f08010a;

    /**
     * ic_facebook_color, ic_facebook_filled and ic_facebook_logo are three constants, 0x7f08010b
     * to 0x7f08010d, ordered by their suffixes.
     */
    public static final int ic_facebook_color = 0x7f08010b;

    public static final int ic_facebook_filled = 0x7f08010c;

    public static final int ic_facebook_logo = 0x7f08010d;

    public static final int ic_farecapping_check = 0x7f08010e;

    public static final int ic_farecapping_cross = 0x7f08010f;

    public static final int ic_farecapping_filled = 0x7f080110;

    public static final int ic_feedback_filled = 0x7f080111;

    public static final int ic_flickr_color = 0x7f080112;

    public static final int ic_gear_empty = 0x7f080113;

    public static final int ic_gear_filled = 0x7f080114;

    /**
     * ic_google at 0x7f080115 precedes ic_google_logo at 0x7f080116 because it is a prefix of it,
     * and ic_google_logo precedes ic_google_pay_logo at 0x7f080117 since 'l' sorts before 'p'.
     */
    public static final int ic_google = 0x7f080115;

    public static final int ic_google_logo = 0x7f080116;

    public static final int ic_google_pay_logo = 0x7f080117;

    public static final int ic_google_pay_mark = 0x7f080118;

    public static final int ic_help_filled = 0x7f08011a;

    public static final int ic_home_empty = 0x7f08011b;

    public static final int ic_home_filled = 0x7f08011c;

    public static final int ic_ideal = 0x7f08011e;

    public static final int ic_incomm = 0x7f08011f;

    public static final int ic_info_empty = 0x7f080122;

    public static final int ic_info_filled = 0x7f080123;

    public static final int ic_instagram_color = 0x7f080124;

    public static final int ic_keyboard_arrow_down_black_24dp = 0x7f080125;

    public static final int ic_keyboard_arrow_right_white_24dp = 0x7f080128;

    public static final int ic_load_money = 0x7f08012b;

    public static final int ic_location = 0x7f08012c;

    public static final int ic_lost_and_found_filled = 0x7f08012d;

    public static final int ic_maestro = 0x7f080131;

    public static final int ic_map_points_empty = 0x7f080132;

    public static final int ic_map_points_filled = 0x7f080133;

    /**
     * The six ic_menu_ entries run from 0x7f080134 to 0x7f080139 in suffix order: camera, gallery,
     * manage, send, share, slideshow.
     */
    public static final int ic_menu_camera = 0x7f080134;

    public static final int ic_menu_gallery = 0x7f080135;

    public static final int ic_menu_manage = 0x7f080136;

    public static final int ic_menu_send = 0x7f080137;

    public static final int ic_menu_share = 0x7f080138;

    public static final int ic_menu_slideshow = 0x7f080139;

    public static final int ic_multiple_tickets_empty = 0x7f08013e;

    public static final int ic_multiple_tickets_filled = 0x7f08013f;

    public static final int ic_nfc = 0x7f080140;

    public static final int ic_no_retailer_logo = 0x7f080141;

    public static final int ic_notification_setting_filled = 0x7f080142;

    public static final int ic_order_history_filled = 0x7f080143;

    public static final int ic_origindestination_image = 0x7f080144;

    public static final int ic_parking_filled = 0x7f080145;

    /**
     * ic_payment_card at 0x7f080146 and ic_payment_card_filled at 0x7f080147 are separate values,
     * and ic_payment_empty at 0x7f080148 follows because 'card' sorts before 'empty'.
     */
    public static final int ic_payment_card = 0x7f080146;

    public static final int ic_payment_card_filled = 0x7f080147;

    public static final int ic_payment_empty = 0x7f080148;

    public static final int ic_payment_filled = 0x7f080149;

    public static final int ic_paypal = 0x7f08014a;

    public static final int ic_phone_filled = 0x7f08014b;

    public static final int ic_photo_camera = 0x7f08014c;

    public static final int ic_pin_empty = 0x7f08014d;

    public static final int ic_pin_filled = 0x7f08014e;

    public static final int ic_pinterest_color = 0x7f08014f;

    public static final int ic_pinterest_filled = 0x7f080150;

    public static final int ic_profile_filled = 0x7f080152;

    public static final int ic_push_notification_filled = 0x7f080153;

    public static final int ic_refresh = 0x7f080154;

    public static final int ic_remaining_uses = 0x7f080155;

    public static final int ic_remove_circle = 0x7f080156;

    public static final int ic_report_problem_filled = 0x7f080157;

    /**
     * ic_report_problem_filled at 0x7f080157 and ic_report_transit_security_issue_filled at
     * 0x7f080158 sort by the letter after ic_report_, 'p' before 't'.
     */
    public static final int ic_report_transit_security_issue_filled = 0x7f080158;

    public static final int ic_retailer = 0x7f080159;

    public static final int ic_rider_type = 0x7f08015a;

    /**
     * ic_security at 0x7f08015c comes before ic_security_filled at 0x7f08015d and ic_security_lock
     * at 0x7f08015e: the bare stem is first, then the suffixes in letter order.
     */
    public static final int ic_security = 0x7f08015c;

    public static final int ic_security_filled = 0x7f08015d;

    public static final int ic_security_lock = 0x7f08015e;

    public static final int ic_shield_key_filled = 0x7f08015f;

    public static final int ic_shield_question_filled = 0x7f080160;

    public static final int ic_stripe = 0x7f080161;

    public static final int ic_subscription_ticket_filled = 0x7f080162;

    public static final int ic_success = 0x7f080163;

    public static final int ic_support_filled = 0x7f080164;

    public static final int ic_survey_filled = 0x7f080165;

    public static final int ic_swap_icon = 0x7f080166;

    public static final int ic_terms_filled = 0x7f080167;

    public static final int ic_tiktok_color = 0x7f080168;

    public static final int ic_transfer_balance_filled = 0x7f080169;

    public static final int ic_transfer_passes_filled = 0x7f08016a;

    public static final int ic_transfer_virtual_card_filled = 0x7f08016b;

    public static final int ic_trash_filled = 0x7f08016c;

    public static final int ic_twitter_color = 0x7f08016d;

    public static final int ic_twitter_filled = 0x7f08016e;

    public static final int ic_unattach_pass = 0x7f08016f;

    public static final int ic_unblock = 0x7f080170;

    public static final int ic_unlock_filled = 0x7f080171;

    public static final int ic_voucher_code_filled = 0x7f080172;

    public static final int ic_wallet = 0x7f080173;

    public static final int ic_wallet_colored = 0x7f080174;

    public static final int ic_warning_filled = 0x7f080175;

    public static final int ic_youtube_filled = 0x7f080176;

    /**
     * ic_zones_image at 0x7f080177 ends the ic_ run, and interac_card_type follows at 0x7f08017a.
     */
    public static final int ic_zones_image = 0x7f080177;

    public static final int interac_card_type = 0x7f08017a;

    public static final int locked_material = 0x7f08017b;

    /**
     * master_card_type at 0x7f080184 precedes mastercard_small at 0x7f080185 because '_' (0x5F) is
     * lower than 'c' (0x63).
     */
    public static final int master_card_type = 0x7f080184;

    public static final int mastercard_small = 0x7f080185;

    public static final int more_dots_material = 0x7f08019d;

    public static final int more_dots_vertical_material = 0x7f08019e;

    /**
     * notification_material at 0x7f0801b2 and notificaton_material at 0x7f0801b7 are distinct
     * constants five apart, and a one-letter slip in a caller can still compile if it lands on the
     * other name, yielding the other value.
     */
    public static final int notification_material = 0x7f0801b2;

    public static final int notificaton_material = 0x7f0801b7;

    public static final int outdated_ticket_material = 0x7f0801b9;

    public static final int pay_near_me_logo = 0x7f0801be;

    public static final int photo_restricted_material = 0x7f0801bf;

    public static final int pinterest_material = 0x7f0801c0;

    public static final int police_badge_material = 0x7f0801c1;

    public static final int progress_background = 0x7f0801c3;

    public static final int pulse_circle = 0x7f0801c4;

    /**
     * The receipt_type_ entries run from 0x7f0801c5 to 0x7f0801c7 in the order refund_bg, sale,
     * unpaid.
     */
    public static final int receipt_type_refund_bg = 0x7f0801c5;

    public static final int receipt_type_sale = 0x7f0801c6;

    public static final int receipt_type_unpaid = 0x7f0801c7;

    /**
     * rect_button_accent_bg_enabled, rect_button_bg_disabled and rect_button_bg_enabled are
     * consecutive, 0x7f0801c8 to 0x7f0801ca, because 'accent' sorts before 'bg' and 'disabled'
     * before 'enabled'.
     */
    public static final int rect_button_accent_bg_enabled = 0x7f0801c8;

    public static final int rect_button_bg_disabled = 0x7f0801c9;

    public static final int rect_button_bg_enabled = 0x7f0801ca;

    public static final int rect_button_state_list_drawable = 0x7f0801cb;

    public static final int rect_edit_text = 0x7f0801cc;

    public static final int rect_error_view = 0x7f0801cd;

    public static final int rect_transaction_status = 0x7f0801ce;

    public static final int samsung_pay_payment_mark = 0x7f0801d0;

    public static final int selected_checkmark = 0x7f0801d1;

    public static final int selected_drawable_background = 0x7f0801d2;

    public static final int selected_fare_medium_bg_drawable = 0x7f0801d3;

    public static final int selector_background_radio_button_amount = 0x7f0801d4;

    public static final int service_level_allowed_bg = 0x7f0801d5;

    public static final int service_level_not_allowed_bg = 0x7f0801d6;

    public static final int shape_rectangle_primary_color = 0x7f0801d7;

    public static final int sliders_material = 0x7f0801d8;

    public static final int solo_dark = 0x7f0801d9;

    public static final int sparkle_decoration = 0x7f0801da;

    /**
     * splash_screen_branding_image at 0x7f0801db comes before splash_screen_icon at 0x7f0801dc
     * because 'b' sorts before 'i'.
     */
    public static final int splash_screen_branding_image = 0x7f0801db;

    public static final int splash_screen_icon = 0x7f0801dc;

    /**
     * subscription_switch_track_color_state at 0x7f08023d is 97 (0x61) above splash_screen_icon,
     * the field before it, so adjacent fields are not adjacent in value.
     */
    public static final int subscription_switch_track_color_state = 0x7f08023d;

    /**
     * text_color here is a drawable identifier, 0x7f080240, not a color one, and passing it where
     * a 0x7f06 color value is expected still compiles because both are int.
     */
    public static final int text_color = 0x7f080240;

    public static final int ticket_starred_material = 0x7f080241;

    public static final int ticket_storage = 0x7f080242;

    public static final int tickets_material = 0x7f080243;

    public static final int time_restricted_material = 0x7f080244;

    public static final int timetable_material = 0x7f080245;

    public static final int to_cloud_material = 0x7f080246;

    public static final int to_device_material = 0x7f080247;

    public static final int unionpay_light = 0x7f08025d;

    public static final int user_material = 0x7f08025e;

    public static final int visa_card_type = 0x7f08025f;

    public static final int visa_small = 0x7f080260;

    public static final int warning_material = 0x7f080262;

    /**
     * The three wide_ names are kept as they stand and sort by the characters after wide_, digits
     * before letters: 0x7f080263, 0x7f080264, then 0x7f080265 for the name whose next character is
     * 'b'.
     */
    public static final int wide_9b9c52da_7749_11e9_8a52_0e21858c961a = 0x7f080263;

    public static final int wide_9ef7ce3d_1777_11ee_99e9_12723c7d9237 = 0x7f080264;

    public static final int wide_bc0e00b4_1776_11ee_99e9_12723c7d9237 = 0x7f080265;

    /**
     * youtube_color holds the highest value in the class, 0x7f080266, because 'y' sorts after
     * every other leading character here.
     */
    public static final int youtube_color = 0x7f080266;

    /**
     * The private constructor stops instantiation, and because the class is final it can't be
     * subclassed either, so the fields are reached only statically.
     */
    private R$drawable() {}
}
