package co.tallato.sdk.model.config

import com.google.gson.annotations.SerializedName

/**
 * Settings of the customer mobile client: its OAuth client id and redirect URI, and the
 * features that the backend turns on for it.
 */
data class CustomerMobile(
    @SerializedName("client_id")
    val clientId: String? = null,
    @SerializedName("redirect_uri")
    val redirectUri: String? = null,
    @SerializedName("send_locale_to_backend")
    val sendLocaleToBackend: Boolean = false,
    @SerializedName("remote_notification_enabled")
    val remoteNotificationEnabled: Boolean = false,
    @SerializedName("is_web_view_location_enabled")
    val isWebViewLocationEnabled: Boolean? = null,
    @SerializedName("social_sign_in_list")
    val socialSignInList: List<String>? = null,
    @SerializedName("fare_media_last_update_label")
    val fareMediaLastUpdateLabel: Map<String, String>? = null,
    @SerializedName("notification_enabled")
    val notificationEnabled: Boolean = false,
    @SerializedName("enable_nfc_reader_mode")
    val enableNFCReaderMode: Boolean = false,
    @SerializedName("host_card_emulation_enabled")
    val hostCardEmulationEnabled: Boolean = false,
    @SerializedName("elert_sdk_enabled_on_tickets_screen")
    val elertSdkEnabledOnTicketsScreen: Boolean = false,
    @SerializedName("gtfs_url")
    val gtfsUrl: String? = null,
    @SerializedName("use_wording_fare")
    val useWordingFare: Boolean = false,
    @SerializedName("show_time_sync_alert")
    val showTimeSyncAlert: Boolean = false,
    @SerializedName("hide_create_virtual_card_button")
    val hideCreateVirtualCardButton: Boolean = false,
    @SerializedName("navigation_menu")
    val navigationMenu: List<co.tallato.sdk.model.menu.MenuItem>? = null,
    /** A card's nickname must be given when creating or linking one. */
    @SerializedName("fare_medium_nickname_mandatory")
    val fareMediumNickNameMandatory: Boolean = false,
    /** Say "link a physical card" rather than "link an existing card". */
    @SerializedName("use_link_physical_card_string")
    val useLinkPhysicalCardString: Boolean = false,
    /** The screens (e.g. "create_virtual_card") whose toolbar has an info icon opening their about dialog. */
    @SerializedName("info_icon_enabled_screens")
    val infoIconEnabledScreens: List<String>? = null,
    /** The add-card form also asks for the card holder's name, city, country and email. */
    @SerializedName("additional_cc_fields_required")
    val additionalCCFieldsRequired: Boolean = false,
    /** Cards are added through the NMI web form instead of the app's own form. */
    @SerializedName("nmi_enabled")
    val nmiEnabled: Boolean = false,
    /** How many characters a printed voucher code has. */
    @SerializedName("voucher_code_length")
    val voucherCodeLength: Int = 8,
    /** The NMI add-card web form, relative to the API host unless absolute. */
    @SerializedName("nmi_form_url")
    val nmiFormUrl: String? = null,
    /** The country the InComm retailer search runs in (prefixed to the typed address). */
    @SerializedName("country_code")
    val countryCode: String = "US",
    /** The ZIP code the InComm retailer search starts with, if any. */
    @SerializedName("default_zip_code")
    val defaultZipCode: String? = null,
    /** The action tabs under the card carousel: groups of card actions (action.screen). */
    @SerializedName("fare_medium_details_menu")
    val fareMediumDetailsMenu: List<co.tallato.sdk.model.menu.MenuGroup>? = null,
    /** A virtual card may be removed from the account too, not only a physical one. */
    @SerializedName("is_remove_virtual_card_enabled")
    val isRemoveVirtualCardEnabled: Boolean = true,
    /** Cards show the time until which a transfer is free. */
    @SerializedName("transfer_time_enabled")
    val transferTimeEnabled: Boolean = false,
    /** The app is a "connect" app: cards are managed on the cards screen rather than the tickets screen. */
    @SerializedName("is_connect_app")
    val isConnectApp: Boolean = false
)
