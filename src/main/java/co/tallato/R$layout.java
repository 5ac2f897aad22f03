/*
 * Holds the integer IDs of the app's layout resources as public static final int constants, one
 * per layout, in a class that cannot be instantiated. Code that builds a screen, dialog or list
 * row passes one of these IDs to an Android inflation call such as Activity.setContentView(int) or
 * LayoutInflater.inflate(int, ViewGroup, boolean), which finds the matching layout and builds its
 * view tree. The class keeps no state and needs no call order. Every value here is unique and the
 * values rise in declaration order.
 */
package co.tallato;

/**
 * Declared final and given only static members, so it serves purely as a namespace for the IDs,
 * which callers read as R$layout.name.
 */
public final class R$layout {
    /**
     * The private constructor stops other classes from creating an instance, which would carry no
     * data; all access goes through the static fields.
     */
    private R$layout() {}

    /**
     * Each field is a compile-time constant, so javac copies the literal value into every class
     * that reads it. If a value here changes, classes compiled against the old value keep using it
     * until they are recompiled. Being constants, these IDs can also serve as case labels in a
     * switch.
     */
    public static final int account_delete_grid_items = 2131492892;

    /**
     * The IDs are plain ints, so the type system cannot stop a layout ID from being passed where a
     * string, menu or drawable ID is expected. The mistake only shows at run time, typically as a
     * Resources.NotFoundException.
     */
    public static final int activate_fare_item = 2131492893;

    public static final int active_tickets_single_row = 2131492894;

    public static final int activity_acknowledgements = 2131492895;

    /**
     * When an ID is given to Activity.setContentView(int), the inflated tree replaces the window's
     * content. findViewById on the activity can reach views from that layout only after this call.
     */
    public static final int activity_activate_fare = 2131492896;

    public static final int activity_add_payment_card = 2131492897;

    public static final int activity_add_payment_methods = 2131492898;

    public static final int activity_add_wallet = 2131492899;

    public static final int activity_authentication = 2131492900;

    public static final int activity_autoload = 2131492901;

    public static final int activity_available_passes = 2131492902;

    public static final int activity_biometric_settings = 2131492903;

    public static final int activity_buy_tickets = 2131492904;

    public static final int activity_card_action = 2131492905;

    public static final int activity_card_history = 2131492906;

    public static final int activity_fare_capping = 2131492907;

    public static final int activity_image_renderer = 2131492908;

    public static final int activity_init_fare_capping = 2131492909;

    /**
     * Never derive one ID from another by arithmetic. For example, activity_main + 1 is
     * 2131492911, which happens to be activity_manage_cards, but activity_notification + 1 is
     * 2131492917, which no field here holds.
     */
    public static final int activity_main = 2131492910;

    public static final int activity_manage_cards = 2131492911;

    public static final int activity_more_info = 2131492912;

    public static final int activity_multi_factor_authentication = 2131492913;

    public static final int activity_native_app_support = 2131492914;

    public static final int activity_new_shopping_cart = 2131492915;

    public static final int activity_notification = 2131492916;

    public static final int activity_payment_methods = 2131492918;

    public static final int activity_pdf_renderer = 2131492921;

    public static final int activity_product_details = 2131492922;

    public static final int activity_purchase_history = 2131492923;

    public static final int activity_receipt = 2131492924;

    public static final int activity_retailer_details = 2131492925;

    public static final int activity_rewards = 2131492926;

    public static final int activity_schedules = 2131492927;

    public static final int activity_security_question = 2131492928;

    public static final int activity_select_agency = 2131492929;

    public static final int activity_select_retailer = 2131492930;

    public static final int activity_settings = 2131492931;

    public static final int activity_shopping_cart = 2131492932;

    public static final int activity_subscriptions = 2131492933;

    public static final int activity_tabs = 2131492934;

    public static final int activity_ticket_details = 2131492935;

    public static final int activity_ticket_storage = 2131492936;

    public static final int activity_transfer_balance = 2131492937;

    public static final int activity_transfer_pass = 2131492938;

    public static final int activity_transfer_virtual_card = 2131492939;

    public static final int activity_unattached_tickets = 2131492940;

    public static final int activity_upass_validation = 2131492941;

    public static final int activity_use_tickets_new = 2131492942;

    public static final int activity_user_photo = 2131492943;

    public static final int activity_voucher_redeem = 2131492945;

    /**
     * Distinct from webview_activity further down (2131493421) despite the similar name; each ID
     * inflates a different layout, so pick by exact name.
     */
    public static final int activity_webview = 2131492946;

    /**
     * When a row layout like this is inflated for a RecyclerView or ListView, pass the parent
     * ViewGroup with attachToRoot false. The parent lets the root's layout_width and layout_height
     * apply, while the list attaches the view itself. RecyclerView rejects a view that already has
     * a parent.
     */
    public static final int add_payment_method_item = 2131492949;

    public static final int added_a_new_card_remove_view = 2131492951;

    public static final int added_a_new_card_select_view = 2131492952;

    public static final int adding_wallet_progress = 2131492953;

    public static final int app_bar_master = 2131492955;

    public static final int appliedfilter_row_item = 2131492956;

    public static final int autoload_payment = 2131492958;

    public static final int available_tickets_single_row = 2131492959;

    public static final int card_blocked_alert_message = 2131492967;

    public static final int card_details_item_template = 2131492971;

    public static final int card_fund_transfer_item = 2131492972;

    public static final int card_history_item = 2131492973;

    public static final int card_item = 2131492975;

    public static final int card_view = 2131492979;

    public static final int card_view_buy_tickets = 2131492980;

    public static final int card_view_products = 2131492981;

    public static final int checkmark_row_item_layout = 2131492983;

    public static final int content_add_payment_methods = 2131492989;

    public static final int content_add_wallet = 2131492990;

    public static final int content_buy_tickets = 2131492991;

    /**
     * If one layout is included several times in the same host, its child view IDs repeat and
     * findViewById returns only the first match. Each include then needs its own android:id so the
     * copies can be told apart.
     */
    public static final int content_divider_view = 2131492992;

    public static final int content_more_info = 2131492993;

    public static final int content_payment_methods = 2131492994;

    public static final int content_product_details = 2131492995;

    public static final int content_rewards = 2131492996;

    public static final int content_schedules = 2131492997;

    public static final int content_settings = 2131492998;

    public static final int content_shopping_cart = 2131492999;

    public static final int content_shopping_cart_new = 2131493000;

    /**
     * An ID like this can go straight to AlertDialog.Builder.setView(int), which inflates the
     * layout when the dialog is created. Views inside it are reachable through the dialog's
     * findViewById only after the dialog is created or shown.
     */
    public static final int custom_dialog_title = 2131493006;

    public static final int default_focused_action_layout = 2131493009;

    public static final int device_lost_or_stolen_view = 2131493025;

    public static final int device_time_error_view = 2131493026;

    public static final int dot_pay_item = 2131493028;

    public static final int double_item_pass_view = 2131493029;

    public static final int double_item_row = 2131493030;

    /**
     * A bottom-sheet layout given to BottomSheetDialog.setContentView(int) is placed inside the
     * sheet's own container. Sizing therefore comes from that container rather than from the
     * activity window.
     */
    public static final int elerts_bottom_sheet = 2131493031;

    public static final int empty_shopping_cart_view = 2131493032;

    public static final int empty_state_view = 2131493033;

    public static final int error_loading_categories = 2131493034;

    public static final int error_loading_product_list = 2131493035;

    public static final int fare_item = 2131493037;

    public static final int fare_item_row = 2131493038;

    public static final int fare_media_card_details_item = 2131493039;

    public static final int fare_medium_actions = 2131493040;

    public static final int fare_medium_fare_details_dialog_view = 2131493041;

    public static final int fare_medium_fare_info_item_view = 2131493042;

    public static final int fare_medium_selection_bottom_sheet = 2131493043;

    public static final int fare_medium_selection_item_row_detailed = 2131493044;

    public static final int fare_medium_selection_item_row_minimal = 2131493045;

    public static final int fare_medium_single_row = 2131493046;

    public static final int fare_service_level_item = 2131493047;

    public static final int filter_item = 2131493048;

    /**
     * Inflating with a null root drops the root element's layout_* attributes, because
     * LayoutParams are generated only when a parent is supplied. A view inflated that way falls
     * back to whatever default sizing its eventual container gives it.
     */
    public static final int formly_button_item = 2131493050;

    public static final int formly_check_box_item = 2131493051;

    public static final int formly_date_picker_item = 2131493052;

    public static final int formly_email_item = 2131493053;

    public static final int formly_filter_item = 2131493054;

    public static final int formly_input_item = 2131493055;

    public static final int formly_multi_line_text_input = 2131493056;

    public static final int formly_multi_spinner_item = 2131493057;

    public static final int formly_numeric_input_item = 2131493058;

    public static final int formly_password_item = 2131493059;

    public static final int formly_phone_item = 2131493060;

    public static final int formly_simple_spinner_dropdown_item = 2131493061;

    public static final int formly_spinner_custom_input_item = 2131493062;

    public static final int formly_spinner_item = 2131493063;

    public static final int formly_switch_item = 2131493064;

    public static final int formly_text_item = 2131493065;

    /**
     * A Fragment layout inflated in onCreateView should receive the container argument with
     * attachToRoot false. The FragmentManager adds the returned view to the container itself, and
     * attaching it a second time throws IllegalStateException.
     */
    public static final int fragment_account_delete = 2131493066;

    public static final int fragment_account_management = 2131493067;

    public static final int fragment_account_photo = 2131493068;

    public static final int fragment_activate_fare = 2131493069;

    public static final int fragment_active_tickets = 2131493070;

    public static final int fragment_add_payment_methods = 2131493071;

    public static final int fragment_add_wallet = 2131493072;

    public static final int fragment_attach_passes_to_faremedium = 2131493073;

    public static final int fragment_autoload = 2131493074;

    public static final int fragment_available_passes = 2131493075;

    public static final int fragment_available_tickets = 2131493076;

    public static final int fragment_base_feature_toggle = 2131493077;

    public static final int fragment_buy_tickets = 2131493078;

    public static final int fragment_card_action = 2131493079;

    public static final int fragment_card_history = 2131493080;

    public static final int fragment_change_password = 2131493081;

    public static final int fragment_create_virtual_card = 2131493082;

    public static final int fragment_fare_capping = 2131493083;

    public static final int fragment_fare_medium = 2131493084;

    public static final int fragment_forgot_password = 2131493085;

    public static final int fragment_image_renderer = 2131493086;

    public static final int fragment_init_account_delete = 2131493087;

    public static final int fragment_init_fare_capping = 2131493088;

    public static final int fragment_link_existing_card = 2131493089;

    public static final int fragment_manage_cards_new = 2131493090;

    public static final int fragment_manage_options = 2131493091;

    public static final int fragment_manage_pin = 2131493092;

    public static final int fragment_mfa_enrollment = 2131493093;

    public static final int fragment_mfa_type_selection = 2131493094;

    public static final int fragment_mfa_verification = 2131493095;

    public static final int fragment_more_info = 2131493096;

    public static final int fragment_multi_select = 2131493097;

    public static final int fragment_native_app_support = 2131493098;

    public static final int fragment_new_store_filter = 2131493100;

    public static final int fragment_nmi_add_card = 2131493101;

    public static final int fragment_notification = 2131493102;

    public static final int fragment_notification_detail = 2131493103;

    public static final int fragment_notification_settings = 2131493104;

    public static final int fragment_open_loop_link_existing_card = 2131493105;

    public static final int fragment_order_history = 2131493107;

    public static final int fragment_pass_selection = 2131493108;

    public static final int fragment_payment_card = 2131493109;

    public static final int fragment_payment_methods = 2131493110;

    public static final int fragment_payments = 2131493111;

    public static final int fragment_pdf_renderer = 2131493116;

    public static final int fragment_product_details = 2131493117;

    public static final int fragment_receipt = 2131493118;

    public static final int fragment_remove_virtual_faremedium = 2131493119;

    public static final int fragment_retailer_detail = 2131493120;

    public static final int fragment_schedules = 2131493121;

    public static final int fragment_security_question = 2131493122;

    public static final int fragment_select_agency = 2131493123;

    public static final int fragment_select_retailer = 2131493124;

    public static final int fragment_settings_dynamic = 2131493125;

    public static final int fragment_shopping_cart = 2131493126;

    public static final int fragment_shopping_cart_new = 2131493127;

    public static final int fragment_sign_in = 2131493128;

    public static final int fragment_sign_up = 2131493129;

    public static final int fragment_store_filter = 2131493130;

    public static final int fragment_subcriptions = 2131493131;

    public static final int fragment_ticket_details = 2131493132;

    public static final int fragment_ticket_history = 2131493133;

    public static final int fragment_ticket_storage = 2131493134;

    public static final int fragment_transfer_balance = 2131493135;

    public static final int fragment_transfer_virtual_card = 2131493136;

    public static final int fragment_unattach_passes = 2131493137;

    public static final int fragment_unattached_tickets = 2131493138;

    public static final int fragment_upass = 2131493139;

    public static final int fragment_user_photo_standards = 2131493141;

    public static final int fragment_user_photo_upload = 2131493142;

    public static final int fragment_velocia_rewards = 2131493146;

    public static final int fragment_voucher_code = 2131493147;

    public static final int fragment_voucher_redeem = 2131493148;

    public static final int fragment_web_view = 2131493149;

    public static final int google_pay_item = 2131493150;

    public static final int ideal_item = 2131493153;

    public static final int image_item_pass_view = 2131493156;

    public static final int incomm_item = 2131493159;

    public static final int item_agency = 2131493162;

    public static final int item_fare_cap_in_progress = 2131493163;

    public static final int item_fare_cap_state_complete = 2131493164;

    public static final int item_fare_cap_state_no_progress = 2131493165;

    public static final int item_fare_capping = 2131493166;

    public static final int item_fare_capping_connect = 2131493167;

    public static final int item_incomm_retailer = 2131493168;

    public static final int item_security_question = 2131493169;

    public static final int layout_action_buttons = 2131493170;

    public static final int layout_change_agency = 2131493171;

    public static final int layout_mobile_with_country_code = 2131493172;

    public static final int loading_payment_methods_view = 2131493181;

    public static final int loading_product_list = 2131493182;

    public static final int loading_use_tickets_view = 2131493183;

    public static final int manage_cards_item = 2131493188;

    /**
     * A layout used as a menu item's action view is reached through MenuItem.getActionView(), not
     * through Activity.findViewById. Clicks on it do not reach onOptionsItemSelected unless a
     * listener forwards them.
     */
    public static final int menu_item_cart_layout = 2131493224;

    public static final int menu_item_notifications_layout = 2131493225;

    public static final int menu_item_page_info_layout = 2131493226;

    public static final int mfa_country_code_dropdown_item = 2131493227;

    public static final int more_info_menu_group_item_template = 2131493230;

    public static final int more_info_menu_item_template = 2131493231;

    public static final int more_options_bottom_sheet = 2131493232;

    public static final int nav_header_master = 2131493264;

    public static final int navigation_menu_item_template = 2131493265;

    public static final int navigation_view = 2131493266;

    public static final int network_connectivity_error_cart = 2131493267;

    public static final int network_connectivity_error_view = 2131493268;

    public static final int new_filters_adapter_item = 2131493269;

    public static final int no_available_products = 2131493270;

    public static final int no_payment_methods_view = 2131493271;

    public static final int no_use_tickets_view = 2131493272;

    public static final int no_virtual_fare_medium_view = 2131493273;

    public static final int notification_item = 2131493276;

    public static final int notification_not_logged_in = 2131493279;

    public static final int notification_settings_sub_category = 2131493280;

    public static final int order_history_footer_item = 2131493292;

    public static final int order_history_item = 2131493293;

    public static final int order_receipt_item_row = 2131493294;

    public static final int order_successful = 2131493295;

    public static final int origin_destination_item_pass_view = 2131493296;

    public static final int other_payment_methods_header_item = 2131493297;

    public static final int pass_view = 2131493298;

    public static final int pay_near_me_item = 2131493299;

    public static final int payments_methods_supplementary_view = 2131493304;

    public static final int paypal_item = 2131493305;

    public static final int placing_your_order = 2131493306;

    public static final int progress_frame_layout_empty_view = 2131493324;

    public static final int progress_frame_layout_error_view = 2131493325;

    public static final int progress_frame_layout_loading_view = 2131493326;

    public static final int promo_code_layout = 2131493327;

    /**
     * When a custom view inflates its own layout with View.inflate(context, id, this), the
     * children are attached to the custom view at once, because a non-null root means attach. A
     * merge root element avoids an extra level of nesting.
     */
    public static final int pulse_animation_custom_view = 2131493328;

    public static final int purchase_history_item = 2131493329;

    public static final int receipt_card_item = 2131493331;

    public static final int receipt_ticket_item = 2131493332;

    public static final int remove_card_view = 2131493334;

    public static final int schedules_adapter_row = 2131493335;

    public static final int second_level_filter_fragment = 2131493336;

    public static final int section_header = 2131493337;

    public static final int select_card_view = 2131493338;

    public static final int send_ticket_to_user_dialog = 2131493342;

    public static final int settings_menu_group_item_template = 2131493343;

    public static final int settings_menu_item_template = 2131493344;

    public static final int shopping_cart_total_details = 2131493349;

    /**
     * This name matches a layout in android.R.layout, but the field here is the app's own
     * resource. android.R.layout.simple_dropdown_item_1line is a separate constant, so swapping
     * one for the other changes which layout inflates.
     */
    public static final int simple_dropdown_item_1line = 2131493350;

    public static final int simple_dropdown_item_multi_line = 2131493351;

    public static final int simple_row_item_pass_view = 2131493352;

    public static final int simple_spinner_dropdown_item = 2131493353;

    /**
     * If this ID is given to an ArrayAdapter without a text-view ID, the root of the layout must
     * itself be a TextView. Otherwise ArrayAdapter throws IllegalStateException when it builds a
     * row.
     */
    public static final int simple_spinner_item = 2131493354;

    public static final int single_item_pass_view = 2131493356;

    public static final int spinner_item = 2131493357;

    public static final int spinner_tv = 2131493359;

    public static final int storage_location_dialog = 2131493361;

    public static final int store_filter_chip_item = 2131493362;

    public static final int store_filter_drop_down = 2131493363;

    public static final int store_filter_item = 2131493364;

    public static final int stripe_pay_item = 2131493383;

    public static final int subscriptions_row_item = 2131493386;

    public static final int text_view = 2131493399;

    public static final int ticket_storage_item_view = 2131493405;

    public static final int ticket_storage_tutorial = 2131493406;

    public static final int upass_institution_selection_row = 2131493414;

    public static final int use_tickets_not_logged_in = 2131493415;

    public static final int virtual_card_selection_dialog = 2131493416;

    public static final int wallet_item = 2131493417;

    public static final int wallet_transfer_item = 2131493419;

    /**
     * Not interchangeable with activity_webview above (2131492946); the two IDs name separate
     * layouts.
     */
    public static final int webview_activity = 2131493421;
}
