package co.tallato.sdk;

public final class R {
    private R() {}

    public static final class anim {
        public static final int exit = 2130771998;
        public static final int splash_enter_animation = 2130772012;
        public static final int splash_exit_animation = 2130772013;

        private anim() {}
    }

    public static final class attr {
        public static final int dotColor = 2130968998;
        public static final int dotCount = 2130968999;
        public static final int dotRadius = 2130969000;
        public static final int dotSeparation = 2130969001;
        public static final int fadingDotCount = 2130969105;
        public static final int selectedDotColor = 2130969694;
        public static final int selectedDotRadius = 2130969695;
        public static final int supportRTL = 2130969789;

        private attr() {}
    }

    public static final class color {
        public static final int Black = 2131099648;
        public static final int FAB_normal_color = 2131099649;
        public static final int FAB_pressed_color = 2131099650;
        public static final int Gray = 2131099651;
        public static final int active_pass_tile_img_bg = 2131099686;
        public static final int active_pass_tile_title_bg = 2131099687;
        public static final int available_pass_tile_img_bg = 2131099696;
        public static final int available_pass_tile_title_bg = 2131099697;
        public static final int black_overlay = 2131099705;
        public static final int button_color = 2131099718;
        public static final int buy_ticket_tile_img_bg = 2131099721;
        public static final int buy_ticket_tile_title_bg = 2131099722;
        public static final int cap_metro_blue = 2131099725;
        public static final int colorAccent = 2131099731;
        public static final int colorControlHighlight = 2131099732;
        public static final int colorPrimary = 2131099735;
        public static final int colorPrimaryDark = 2131099736;
        public static final int error_hint_red = 2131099848;
        public static final int input_placeholder_text_color = 2131099867;
        public static final int local_tile_img_bg = 2131099872;
        public static final int local_tile_title_bg = 2131099873;
        public static final int notification_tile_img_bg = 2131100361;
        public static final int notification_tile_title_bg = 2131100362;
        public static final int offer_tile_img_bg = 2131100363;
        public static final int offer_tile_title_bg = 2131100364;
        public static final int regional_events_tile_img_bg = 2131100410;
        public static final int regional_events_tile_title_bg = 2131100411;
        public static final int separator = 2131100421;
        public static final int special_events_tile_img_bg = 2131100422;
        public static final int special_events_tile_title_bg = 2131100423;
        public static final int text_dark = 2131100510;
        public static final int v3_black_text = 2131100538;
        public static final int v3_divider_background = 2131100539;
        public static final int v3_photo_gray = 2131100540;
        public static final int v3_photo_green = 2131100541;
        public static final int v3_photo_red = 2131100542;
        public static final int v3_photo_white = 2131100543;
        public static final int v3_photo_yellow = 2131100544;
        public static final int v3_white_background = 2131100545;
        public static final int v3_white_text = 2131100546;
        public static final int white = 2131100562;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131166229;
        public static final int activity_vertical_margin = 2131166231;
        public static final int fab_margin = 2131166355;

        private dimen() {}
    }

    public static final class drawable {
        public static final int bg_border = 2131230829;
        public static final int close_x = 2131230858;
        public static final int example_qr = 2131230917;
        public static final int ic_close = 2131230972;
        public static final int ic_close_black_24dp = 2131230973;
        public static final int ic_info = 2131231009;
        public static final int ic_keyboard_arrow_left_black_24dp = 2131231014;
        public static final int ic_keyboard_arrow_right_black_24dp = 2131231015;
        public static final int ic_left_pager_arrow = 2131231018;
        public static final int ic_right_pager_arrow = 2131231067;
        public static final int warning_alert = 2131231329;

        private drawable() {}
    }

    public static final class id {
        public static final int RelativeLayout = 2131296264;
        public static final int bodySurfaceView = 2131296471;
        public static final int buttonClose = 2131296522;
        public static final int buttonCloseDataScreen = 2131296523;
        public static final int container = 2131296703;
        public static final int coordinatorLayout = 2131296714;
        public static final int dataItemRecyclerView = 2131296754;
        public static final int dataScreenContent = 2131296755;
        public static final int destination = 2131296787;
        public static final int firstDivider = 2131296975;
        public static final int footerBottomText = 2131296989;
        public static final int footerSurfaceView = 2131296990;
        public static final int footerTopText = 2131296991;
        public static final int frameLayout = 2131297025;
        public static final int frameLayoutContainer = 2131297026;
        public static final int headerCenterText = 2131297067;
        public static final int headerPercentRL = 2131297069;
        public static final int headerSurfaceView = 2131297070;
        public static final int imageButtonPhoto = 2131297099;
        public static final int imageButtonQrCode = 2131297100;
        public static final int imageButtonShowData = 2131297101;
        public static final int imageview_photo_close_x = 2131297141;
        public static final int imageview_qr_close_x = 2131297142;
        public static final int indicator_text = 2131297149;
        public static final int label = 2131297188;
        public static final int label_close = 2131297193;
        public static final int leftButtonDataScreen = 2131297202;
        public static final int leftPagerArrow = 2131297203;
        public static final int linearLayoutHeader = 2131297236;
        public static final int message = 2131297373;
        public static final int miniPhoto = 2131297398;
        public static final int miniQR = 2131297399;
        public static final int moreInformation = 2131297420;
        public static final int name = 2131297450;
        public static final int origin = 2131297520;
        public static final int pagerIndicator = 2131297529;
        public static final int passLabel = 2131297540;
        public static final int percentRelativeLayout = 2131297574;
        public static final int photo = 2131297575;
        public static final int photoViewPager = 2131297577;
        public static final int photo_label_close = 2131297578;
        public static final int preactivationscreen = 2131297594;
        public static final int progressBar = 2131297611;
        public static final int progress_bar = 2131297617;
        public static final int qrHolder = 2131297628;
        public static final int qrListContent = 2131297629;
        public static final int qr_left_button = 2131297630;
        public static final int qr_right_button = 2131297631;
        public static final int recyclerView = 2131297647;
        public static final int recyclerViewDataScreen = 2131297648;
        public static final int relativeLayout = 2131297661;
        public static final int relativeLayoutContent = 2131297662;
        public static final int relativeLayoutOverlay = 2131297663;
        public static final int rightButtonDataScreen = 2131297683;
        public static final int rightPagerArrow = 2131297684;
        public static final int secondDivider = 2131297736;
        public static final int serialNumber = 2131297769;
        public static final int status = 2131297857;
        public static final int textViewFooterBottom = 2131297980;
        public static final int textViewFooterTop = 2131297981;
        public static final int textViewHeaderCenter = 2131297983;
        public static final int textViewHeaderLeft = 2131297984;
        public static final int textViewHeaderRight = 2131297985;
        public static final int textViewLabel = 2131297988;
        public static final int textViewPhotoStatus = 2131298007;
        public static final int textViewShowCode = 2131298021;
        public static final int textViewShowPhoto = 2131298022;
        public static final int textViewUserName = 2131298035;
        public static final int txtShowCode = 2131298204;
        public static final int txtShowPhoto = 2131298205;
        public static final int v3Container = 2131298232;
        public static final int v3ViewPager = 2131298233;
        public static final int v3_photo_close_x_layout = 2131298234;
        public static final int v3_qr_close_x_layout = 2131298235;
        public static final int value = 2131298239;
        public static final int viewFooterDivider = 2131298249;
        public static final int viewHeaderDivider = 2131298250;
        public static final int webView = 2131298277;
        public static final int wrapper_miniPhoto = 2131298294;
        public static final int xOfx = 2131298298;

        private id() {}
    }

    public static final class layout {
        public static final int activity_v3 = 2131492944;
        public static final int content_use_passes_v3 = 2131493001;
        public static final int content_v3 = 2131493002;
        public static final int content_v3_html_viewimpl = 2131493003;
        public static final int data_screen_item = 2131493007;
        public static final int data_screen_value_item = 2131493008;
        public static final int dialog_progress = 2131493027;
        public static final int fragment_native_v3 = 2131493099;
        public static final int fragment_use_passes_v3 = 2131493140;
        public static final int fragment_v3__photo = 2131493143;
        public static final int fragment_v3_html_viewimpl = 2131493144;
        public static final int fragment_v3_qr2 = 2131493145;
        public static final int native_v3 = 2131493263;
        public static final int qr_code_list_item = 2131493330;

        private layout() {}
    }

    public static final class plurals {
        public static final int v3_activation_time_in_day = 2131755023;
        public static final int v3_activation_time_in_hr = 2131755024;
        public static final int v3_activation_time_in_min = 2131755025;
        public static final int v3_activation_time_in_sec = 2131755026;

        private plurals() {}
    }

    public static final class string {
        public static final int V3_color_changed_to_primary_bottom_voonly = 2131886082;
        public static final int V3_color_changed_to_primary_center_voonly = 2131886083;
        public static final int V3_color_changed_to_secondary_bottom_voonly = 2131886084;
        public static final int V3_color_changed_to_secondary_center_voonly = 2131886085;
        public static final int V3_color_double_tap_to_change_color_voonly = 2131886086;
        public static final int V3_color_double_tap_to_change_toggle_color_voonly = 2131886087;
        public static final int V3_color_double_tap_to_change_toggle_color_voonly_fare = 2131886088;
        public static final int V3_indicator_countdown_text = 2131886089;
        public static final int account_collision = 2131886125;
        public static final int activation_requires_network = 2131886139;
        public static final int activation_requires_network_fare = 2131886140;
        public static final int api_sync_required = 2131886222;
        public static final int api_sync_required_fare = 2131886223;
        public static final int card_cvv_required = 2131886395;
        public static final int client_not_found = 2131886420;
        public static final int cloud_not_generate_qr_code = 2131886424;
        public static final int connection_not_available = 2131886488;
        public static final int device_lost_stolen_body = 2131886533;
        public static final int device_lost_stolen_title = 2131886534;
        public static final int event_expired = 2131886567;
        public static final int invalid_api_response = 2131886785;
        public static final int loading_passes = 2131886819;
        public static final int loading_passes_fare = 2131886820;
        public static final int login_popup_notification_error_ssl_cert_invalid = 2131886833;
        public static final int low_connectivity = 2131886835;
        public static final int network_not_available = 2131886935;
        public static final int not_authenticated = 2131886939;
        public static final int order_not_valid = 2131886951;
        public static final int parameters_invalid = 2131886953;
        public static final int pass_not_found = 2131886968;
        public static final int pass_not_found_fare = 2131886969;
        public static final int pass_not_stackable = 2131886970;
        public static final int pass_not_stackable_fare = 2131886971;
        public static final int pass_unavailable = 2131886972;
        public static final int pass_unavailable_fare = 2131886973;
        public static final int pass_uses_gone = 2131886974;
        public static final int pass_uses_gone_fare = 2131886975;
        public static final int photo_status_error = 2131887118;
        public static final int photo_status_error_fare = 2131887119;
        public static final int sdk_feature_not_available = 2131887240;
        public static final int sdk_not_initialized = 2131887241;
        public static final int sdk_version_out_of_date = 2131887242;
        public static final int something_went_wrong = 2131887420;
        public static final int success = 2131887488;
        public static final int unable_to_display = 2131887657;
        public static final int unable_to_display_fare = 2131887658;
        public static final int unavailable_account_photo_required = 2131887659;
        public static final int unavailable_account_photo_required_fare = 2131887660;
        public static final int unavailable_please_contact_customer_support = 2131887661;
        public static final int unavailable_please_invalid_v3 = 2131887662;
        public static final int unavailable_please_invalid_v3_fare = 2131887663;
        public static final int unavailable_saved_to_another_device = 2131887664;
        public static final int unavailable_saved_to_another_device_fare = 2131887665;
        public static final int unavailable_ticket_data_not_downloaded = 2131887666;
        public static final int unavailable_ticket_data_not_downloaded_fare = 2131887667;
        public static final int unavailable_time_based_restriction = 2131887668;
        public static final int unavailable_time_based_restriction_fare = 2131887669;
        public static final int user_cancelled = 2131887788;
        public static final int v3_accessibility_voonly = 2131887789;
        public static final int v3_accessibility_voonly_fare = 2131887790;
        public static final int v3_close_photo_voonly = 2131887791;
        public static final int v3_close_qr_code_voonly = 2131887792;
        public static final int v3_date_time_format_at = 2131887793;
        public static final int v3_deeplink_pass_activation_message = 2131887794;
        public static final int v3_deeplink_pass_activation_message_fare = 2131887795;
        public static final int v3_display_duration_expired = 2131887796;
        public static final int v3_display_photo_voonly = 2131887797;
        public static final int v3_display_qr_code_voonly = 2131887798;
        public static final int v3_displaying_qr_code_voonly = 2131887799;
        public static final int v3_expirationtext = 2131887800;
        public static final int v3_imageview_qr_close_x_content = 2131887801;
        public static final int v3_imageview_qr_holder_content = 2131887802;
        public static final int v3_label_close = 2131887803;
        public static final int v3_label_qr_code_voonly = 2131887804;
        public static final int v3_label_tap_to_load_data_screen = 2131887805;
        public static final int v3_label_tap_to_load_photo = 2131887806;
        public static final int v3_label_tap_to_load_qr = 2131887807;
        public static final int v3_next_qr_voonly = 2131887808;
        public static final int v3_pass_activation_restriction = 2131887809;
        public static final int v3_pass_activation_restriction_fare = 2131887810;
        public static final int v3_pass_counter = 2131887811;
        public static final int v3_pass_events_dont_match = 2131887812;
        public static final int v3_pass_events_dont_match_fare = 2131887813;
        public static final int v3_popup_activation_warning_multiple_passes = 2131887814;
        public static final int v3_popup_activation_warning_multiple_passes_fare = 2131887815;
        public static final int v3_popup_activation_warning_multiple_passes_new = 2131887816;
        public static final int v3_popup_activation_warning_multiple_passes_new_fare = 2131887817;
        public static final int v3_popup_activation_warning_single_pass = 2131887818;
        public static final int v3_popup_activation_warning_single_pass_fare = 2131887819;
        public static final int v3_popup_activation_warning_single_pass_new = 2131887820;
        public static final int v3_popup_activation_warning_single_pass_new_fare = 2131887821;
        public static final int v3_popup_api_error = 2131887822;
        public static final int v3_popup_error = 2131887823;
        public static final int v3_popup_missing_dependencies = 2131887824;
        public static final int v3_popup_missing_dependencies_fare = 2131887825;
        public static final int v3_popup_no = 2131887826;
        public static final int v3_popup_no_event_specified = 2131887827;
        public static final int v3_popup_no_event_specified_fare = 2131887828;
        public static final int v3_popup_no_pass_specified = 2131887829;
        public static final int v3_popup_no_pass_specified_fare = 2131887830;
        public static final int v3_popup_ok = 2131887831;
        public static final int v3_popup_pass_expired = 2131887832;
        public static final int v3_popup_pass_expired_fare = 2131887833;
        public static final int v3_popup_pass_required_enabler_missing = 2131887834;
        public static final int v3_popup_pass_required_enabler_missing_fare = 2131887835;
        public static final int v3_popup_photo_requirement_not_met = 2131887836;
        public static final int v3_popup_photo_requirement_not_met_fare = 2131887837;
        public static final int v3_popup_photo_status_rejected = 2131887838;
        public static final int v3_popup_photo_status_rejected_fare = 2131887839;
        public static final int v3_popup_time_inconsistancy = 2131887840;
        public static final int v3_popup_yes = 2131887841;
        public static final int v3_previous_qr_voonly = 2131887842;
        public static final int v3_ticket_downloading = 2131887843;
        public static final int v3_ticket_downloading_fare = 2131887844;
        public static final int v3_unexpected_error = 2131887845;
        public static final int v3_user_photo_voonly = 2131887846;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131951658;
        public static final int AppTheme_AppBarOverlay = 2131951659;
        public static final int AppTheme_NoActionBar = 2131951664;
        public static final int AppTheme_PopupOverlay = 2131951665;
        public static final int Base_AppTheme = 2131951672;
        public static final int FullscreenActionBarStyle = 2131951967;
        public static final int FullscreenTheme = 2131951968;
        public static final int Toolbar = 2131952524;
        public static final int V3Theme = 2131952525;

        private style() {}
    }

    public static final class styleable {
        public static final int[] IndefinitePagerIndicator = {2130968998, 2130968999, 2130969000, 2130969001, 2130969105, 2130969694, 2130969695, 2130969789};
        public static final int IndefinitePagerIndicator_dotColor = 0;
        public static final int IndefinitePagerIndicator_dotCount = 1;
        public static final int IndefinitePagerIndicator_dotRadius = 2;
        public static final int IndefinitePagerIndicator_dotSeparation = 3;
        public static final int IndefinitePagerIndicator_fadingDotCount = 4;
        public static final int IndefinitePagerIndicator_selectedDotColor = 5;
        public static final int IndefinitePagerIndicator_selectedDotRadius = 6;
        public static final int IndefinitePagerIndicator_supportRTL = 7;

        private styleable() {}
    }
}
