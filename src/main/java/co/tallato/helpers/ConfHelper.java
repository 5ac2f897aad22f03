package co.tallato.helpers;

import android.app.Application;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import org.ridemetro.qticketing.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.model.config.Conf;
import co.tallato.sdk.model.config.Configuration;
import co.tallato.sdk.model.config.Domain;
import co.tallato.sdk.model.config.Organization;
import co.tallato.sdk.model.config.SplitPaymentConfiguration;
import co.tallato.sdk.model.config.HeaderTheme;
import co.tallato.sdk.remote_config.RemoteConfigHelper;
import co.tallato.sdk.model.config.CustomerMobile;
import co.tallato.sdk.model.config.PassViewRowConfiguration;
import co.tallato.sdk.model.menu.MenuItem;
import okhttp3.HttpUrl;

/**
 * Answers questions about the app's configuration (assets/conf.json, as set on the SDK at start):
 * the organization and the theme colours.
 */
public class ConfHelper {
    private final Application application;

    public ConfHelper(Application application) {
        this.application = application;
    }

    public Conf getConf() {
        return TallatoSDK.SDKUtility.getConf();
    }

    public Organization getOrganization() {
        Conf conf = getConf();
        return conf != null ? conf.getOrganization() : null;
    }

    /**
     * The uuid that keys the organization's remote-config rows; null without a configuration.
     */
    public String getOrganizationUuid() {
        Organization organization = getOrganization();
        return organization != null ? organization.getUuid() : null;
    }

    /** The app's name as the launcher shows it. */
    public String getAppName() {
        return application.getString(R.string.app_name);
    }

    /** The id of the app's drawable with the given name (e.g. a menu's static image); 0 when there is none. */
    public int getDrawableRes(String name) {
        return application.getResources().getIdentifier(name, "drawable", application.getPackageName());
    }

    /** The purchase currency's ISO code (conf.json organization.purchase_currency_code, default USD). */
    public String getConfigurationPurchaseOptionsCurrencyCode() {
        Organization organization = getOrganization();
        return organization != null && organization.getPurchaseCurrencyCode() != null ? organization.getPurchaseCurrencyCode() : "USD";
    }

    /** An amount in cents with the currency symbol, e.g. 1250 as "$12.50" and -150 as "-$1.50". */
    public String getConfigurationPurchaseOptionsCurrencySymbol(Integer amount) {
        int cents = amount == null ? 0 : amount;
        Organization organization = getOrganization();
        String symbol = organization != null && organization.getPurchaseCurrencySymbol() != null ? organization.getPurchaseCurrencySymbol() : "$";
        return (cents < 0 ? "-" : "") + symbol + String.format(Locale.US, "%d.%02d", Math.abs(cents) / 100, Math.abs(cents) % 100);
    }

    /** The Google Pay merchant id of the organization with this uuid (conf.json, the app's organization only), or null. */
    public Object getGooglePayMerchantId(String organizationUuid) {
        Organization organization = getOrganization();
        return organization != null && organizationUuid != null && organizationUuid.equals(organization.getUuid()) ? organization.getGooglePayMerchantId() : null;
    }

    /** The Google Pay gateway of the organization with this uuid, or null. */
    public Object getGooglePayGateway(String organizationUuid) {
        Organization organization = getOrganization();
        return organization != null && organizationUuid != null && organizationUuid.equals(organization.getUuid()) ? organization.getGooglePayGateway() : null;
    }

    /** The display name of the organization with this uuid (the app's organization's name otherwise). */
    public String getOrganizationName(String organizationUuid) {
        Organization organization = getOrganization();
        return organization != null && organization.getDisplayName() != null ? organization.getDisplayName() : getAppName();
    }

    public boolean isPaymentMandatory() {
        Organization organization = getOrganization();
        return organization != null && Boolean.TRUE.equals(organization.isPaymentMandatory());
    }

    /** The configuration offers no promo codes on wallet loads. */
    public boolean isLoadMoneyPromotionalCodesAllowed() {
        return false;
    }

    /** The configuration has no split payments. */
    public SplitPaymentConfiguration getSplitPaymentsConfig() {
        return null;
    }

    /** Orders go through the current orders endpoint. */
    public boolean isUsingOldOrdersEndPoint() {
        return false;
    }

    /** The scheme of the client's redirect URI (e.g. "org.ridemetro.qticketing"). */
    public String getScheme() {
        Conf conf = getConf();
        String redirectUri = conf != null && conf.getClients() != null
                ? conf.getClients().getCustomerMobile().getRedirectUri() : null;
        return redirectUri != null && redirectUri.contains(":") ? redirectUri.substring(0, redirectUri.indexOf(':')) : application.getPackageName();
    }

    /** Origin and destination are shown by their short names. */
    public boolean isDisplayLongNameForOd(String organizationUuid) {
        return false;
    }

    public DateFormat getDateDisplayFormat() {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    }

    public DateFormat getTimeDisplayFormat() {
        return new SimpleDateFormat("h:mm a", Locale.getDefault());
    }

    /** The configuration has no switch for the sign-in logo, so it shows. */
    public boolean isSignInLogoVisible() {
        return true;
    }

    /** The organization's remote-config switch is_mfa_enabled; false without one. */
    public boolean isMultiFactorAuthEnabled() {
        RemoteConfigHelper helper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        String organizationUuid = getOrganizationUuid();
        return helper != null && organizationUuid != null && helper.isMultiFactorAuthEnabled(organizationUuid);
    }

    /** The organization's remote-config switch enable_captcha_signin; false without one. */
    public boolean isSignInCaptchaEnabled() {
        RemoteConfigHelper helper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        String organizationUuid = getOrganizationUuid();
        return helper != null && organizationUuid != null && helper.isSignInCaptchaEnabled(organizationUuid);
    }

    /** How many times a virtual card may move to another device per period (remote config); -1 without one. */
    public int getMaxTransferCount() {
        RemoteConfigHelper helper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        String organizationUuid = getOrganizationUuid();
        return helper != null && organizationUuid != null ? helper.getMaxTransferCount(organizationUuid) : -1;
    }

    /** The days after which a virtual card's transfer count resets (remote config); -1 without one. */
    public int getTransferCountResetPeriod() {
        RemoteConfigHelper helper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        String organizationUuid = getOrganizationUuid();
        return helper != null && organizationUuid != null ? helper.getTransferCountResetPeriod(organizationUuid) : -1;
    }

    /** The hCaptcha site key from the organization's remote config; null without one. */
    public String getHCaptchaSiteKey() {
        RemoteConfigHelper helper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        String organizationUuid = getOrganizationUuid();
        return helper != null && organizationUuid != null ? helper.getHCaptchaSiteKey(organizationUuid) : null;
    }

    /** The organization's remote-config switch enable_captcha_signup; false without one. */
    public boolean isSignupCaptchaEnabled() {
        RemoteConfigHelper helper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        String organizationUuid = getOrganizationUuid();
        return helper != null && organizationUuid != null && helper.isSignupCaptchaEnabled(organizationUuid);
    }

    /** Whether new accounts answer security questions (conf.json organization.security_question). */
    public boolean isSecurityQuestionsEnabled() {
        Organization organization = getOrganization();
        return organization != null && organization.getSecurityQuestion() != null
                && organization.getSecurityQuestion().isEnabled();
    }

    /** The web domain of the configuration (its region picks the settings screen's label); may be null. */
    public Domain getDomain() {
        Conf conf = getConf();
        return conf != null ? conf.getDomain() : null;
    }

    /** Whether the organization reports incidents through the Elerts SDK (conf.json). */
    public boolean isElertSdkEnabled() {
        Organization organization = getOrganization();
        return organization != null && Boolean.TRUE.equals(organization.isElertSdkEnabled());
    }

    /** Whether payment methods go through the V2 calls (conf.json organization.is_v2_payment_methods_enabled). */
    public boolean isV2PaymentMethodsEnabled() {
        Organization organization = getOrganization();
        return organization != null && Boolean.TRUE.equals(organization.isV2PaymentMethodsEnabled());
    }

    /** The device's language as a BCP 47 tag (e.g. "en-US"), for outside pages such as the captcha. */
    public String getSupportedLocaleLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * The data theme's accent colour; the app's colorAccent when the configuration has none or
     * it is not a colour.
     */
    @ColorInt
    public int getDataThemeAccentColor() {
        HeaderTheme dataTheme = getThemes() != null ? getThemes().getDataTheme() : null;
        return parseColor(dataTheme != null ? dataTheme.getAccentColor() : null, R.color.colorAccent);
    }

    /**
     * The header (toolbar) theme's text colour; white when the configuration has none.
     */
    @ColorInt
    public int getHeaderThemePrimaryTextColor() {
        HeaderTheme headerTheme = getThemes() != null ? getThemes().getHeaderTheme() : null;
        return parseColor(headerTheme != null ? headerTheme.getPrimaryColor() : null, android.R.color.white);
    }

    /**
     * The accent theme's background colour (e.g. of switches and buttons); the app's colorAccent
     * when the configuration has none.
     */
    @ColorInt
    public int getAccentThemeBacgroundColor() {
        HeaderTheme accentTheme = getThemes() != null ? getThemes().getAccentTheme() : null;
        return parseColor(accentTheme != null ? accentTheme.getBackgroundColor() : null, R.color.colorAccent);
    }

    /**
     * Whether in-app messages are shown in the app's own dialog (remote config
     * "use_custom_in_app_messaging_ui" of the organization); false without an organization.
     */
    public boolean isUsingCustomInAppMessagingUI() {
        String organizationUuid = getOrganizationUuid();
        RemoteConfigHelper remoteConfigHelper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        return organizationUuid != null && remoteConfigHelper != null
                && remoteConfigHelper.useCustomInAppMessagingUI(organizationUuid, false);
    }

    /**
     * The date and time in the device's locale, e.g. "May 1, 2024 10:15 AM"; with seconds, e.g.
     * "May 1, 2024 10:15:30 AM".
     */
    public String getFormattedDateAndTime(long timeInMillis, boolean withSeconds) {
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                withSeconds ? DateFormat.MEDIUM : DateFormat.SHORT, Locale.getDefault());
        return format.format(new Date(timeInMillis));
    }

    @ColorInt
    public int getBackgroundThemeBackgroundColor() {
        HeaderTheme theme = getThemes() != null ? getThemes().getBackgroundTheme() : null;
        return parseColor(theme != null ? theme.getBackgroundColor() : null, android.R.color.white);
    }

    @ColorInt
    public int getBackgroundThemePrimaryTextColor() {
        HeaderTheme theme = getThemes() != null ? getThemes().getBackgroundTheme() : null;
        return parseColor(theme != null ? theme.getPrimaryColor() : null, android.R.color.black);
    }

    @ColorInt
    public int getBackgroundThemeSecondaryTextColor() {
        HeaderTheme theme = getThemes() != null ? getThemes().getBackgroundTheme() : null;
        return parseColor(theme != null ? theme.getSecondaryColor() : null, android.R.color.white);
    }

    @ColorInt
    public int getBackgroundThemeAccentColor() {
        HeaderTheme theme = getThemes() != null ? getThemes().getBackgroundTheme() : null;
        return parseColor(theme != null ? theme.getAccentColor() : null, R.color.colorAccent);
    }

    @ColorInt
    public int getCollectionThemePrimaryTextColor() {
        HeaderTheme theme = getThemes() != null ? getThemes().getCollectionTheme() : null;
        return parseColor(theme != null ? theme.getPrimaryColor() : null, android.R.color.black);
    }

    @ColorInt
    public int getDataThemeBackgroundColor() {
        HeaderTheme theme = getThemes() != null ? getThemes().getDataTheme() : null;
        return parseColor(theme != null ? theme.getBackgroundColor() : null, android.R.color.white);
    }

    /** Seconds between barcode redraws: the organization's barcode refresh rate, else 30. */
    public long getQrCodeRefreshRate() {
        Organization organization = getOrganization();
        if (organization != null && organization.getPassConfiguration() != null
                && organization.getPassConfiguration().getBarcodeValidation() != null
                && organization.getPassConfiguration().getBarcodeValidation().getRefreshRate() > 0) {
            return organization.getPassConfiguration().getBarcodeValidation().getRefreshRate();
        }
        return 30;
    }

    /** The organization's remote config ("is_card_transfer_enabled"); false without an organization. */
    public boolean isTransferVirtualCardEnabled() {
        String organizationUuid = getOrganizationUuid();
        RemoteConfigHelper remoteConfigHelper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        return organizationUuid != null && remoteConfigHelper != null
                && remoteConfigHelper.isTransferVirtualCardEnabled(organizationUuid);
    }

    /** Say "fare" rather than "ticket". */
    public boolean getUseWordingFare() {
        return getCustomerMobile().getUseWordingFare();
    }

    public boolean shouldShowTimeSyncAlert() {
        return getCustomerMobile().getShowTimeSyncAlert();
    }

    /** With a transferable card, offer only the transfer, not creating one. */
    public boolean getShouldHideCreateButton() {
        return getCustomerMobile().getHideCreateVirtualCardButton();
    }

    /** The card actions sheet on the use screen for the organization or agency (remote config). */
    public boolean isShowFareMediaActionsOnUseScreenEnabled(String organizationOrAgencyUuid) {
        RemoteConfigHelper remoteConfigHelper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        return remoteConfigHelper != null
                && remoteConfigHelper.isFareMediaActionsOnUseScreenEnabled(organizationOrAgencyUuid, false);
    }

    /** The rows that draw the fare media; empty or null when the organization has none. */
    public List<PassViewRowConfiguration> getOrganizationFareMediumConfigs() {
        Organization organization = getOrganization();
        return organization != null && organization.getPassConfiguration() != null
                ? organization.getPassConfiguration().getFareMediumRowConfiguration() : null;
    }

    /** The rows that draw the passes; empty or null when the organization shows no passes. */
    public List<PassViewRowConfiguration> getOrganizationPassRowConfigs() {
        Organization organization = getOrganization();
        return organization != null && organization.getPassConfiguration() != null
                ? organization.getPassConfiguration().getPassViewRowConfiguration() : null;
    }

    public boolean isPhotoValidationEnabled() {
        Organization organization = getOrganization();
        return organization != null && organization.getPassConfiguration() != null
                && organization.getPassConfiguration().getPhotoValidation() != null
                && organization.getPassConfiguration().getPhotoValidation().getPhotoValidationEnabled();
    }

    private CustomerMobile getCustomerMobile() {
        Conf conf = getConf();
        return conf != null && conf.getClients() != null ? conf.getClients().getCustomerMobile() : new CustomerMobile();
    }

    public boolean isNotificationEnabled() {
        return getCustomerMobile().getNotificationEnabled();
    }

    public boolean getEnableNFCReaderMode() {
        return getCustomerMobile().getEnableNFCReaderMode();
    }

    public boolean isHostCardEmulationEnabled() {
        return getCustomerMobile().getHostCardEmulationEnabled();
    }

    /** The timetable database's URL; one given without a host (e.g. "/gtfs/GTFS.db") is on the backend's host. */
    public String getGTFSURL() {
        String url = getCustomerMobile().getGtfsUrl();
        HttpUrl base = url == null || url.isEmpty() ? null : HttpUrl.parse(TallatoSDK.SDKUtility.getBaseApiUrl());
        HttpUrl resolved = base != null ? base.resolve(url) : null;
        return resolved != null ? resolved.toString() : url;
    }

    public boolean isElertSdkEnabledOnTicketsScreen() {
        return getCustomerMobile().getElertSdkEnabledOnTicketsScreen();
    }

    /** The organization is split into agencies (remote config). */
    public boolean isMultiAgencyOrganisation() {
        String uuid = getOrganizationUuid();
        RemoteConfigHelper remoteConfigHelper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        return uuid != null && remoteConfigHelper != null && remoteConfigHelper.isMultiAgencyOrganisation(uuid);
    }

    /** Visual validation on the use screen for the organization or agency (remote config). */
    public boolean isShowVisualValidationOnUseScreenEnabled(String organizationOrAgencyUuid) {
        RemoteConfigHelper remoteConfigHelper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        return organizationOrAgencyUuid != null && remoteConfigHelper != null
                && remoteConfigHelper.isShowVisualValidationOnUseScreenEnabled(organizationOrAgencyUuid, false);
    }

    /** The title of the navigation menu item that opens this screen (e.g. "settings"), or null. */
    public String getNavigationMenuScreenTitleFromTheConfig(String screen) {
        List<MenuItem> items = getCustomerMobile().getNavigationMenu();
        if (items != null) {
            for (MenuItem item : items) {
                if (item.getAction() != null && screen.equalsIgnoreCase(item.getAction().getScreen())) {
                    return item.getTitle();
                }
            }
        }
        return null;
    }

    /**
     * The title of the menu item that opens this screen from the settings or navigation menu; the
     * navigation menu of conf.json names it, or null.
     */
    public String getSettingsMenuScreenTitleFromTheConfig(boolean fromSettings, boolean fallBackToNavigation, String screen) {
        return getNavigationMenuScreenTitleFromTheConfig(screen);
    }

    /** Whether a card's nickname must be given to create or link it (conf.json). */
    public boolean isFareMediumNickNameFieldMandatory() {
        return getCustomerMobile().getFareMediumNickNameMandatory();
    }

    /** The add-card form also asks for name, city, country and email (conf.json). */
    public boolean isAdditionalCCFieldsRequired() {
        return getCustomerMobile().getAdditionalCCFieldsRequired();
    }

    /** Cards are added through the NMI web form (conf.json). */
    public boolean isNMIEnabled() {
        return getCustomerMobile().getNmiEnabled();
    }

    /**
     * The NMI add-card web form (conf.json customer_mobile.nmi_form_url), resolved against the
     * API's base URL when it is relative.
     */
    public String getNmiFormUrl() {
        String url = getCustomerMobile().getNmiFormUrl();
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return TallatoSDK.SDKUtility.getBaseApiUrl() + url;
    }

    /** The country the InComm retailer search runs in (conf.json customer_mobile.country_code). */
    public String getCountryCode() {
        return getCustomerMobile().getCountryCode();
    }

    /** The ZIP code the InComm retailer search starts with (conf.json customer_mobile.default_zip_code), or null. */
    public String getZipCode() {
        return getCustomerMobile().getDefaultZipCode();
    }

    /** How many characters a voucher code has (conf.json customer_mobile.voucher_code_length). */
    public int getVoucherCodeLength() {
        return getCustomerMobile().getVoucherCodeLength();
    }

    /** Say "link a physical card" rather than "link an existing card" (conf.json). */
    public boolean getUseLinkPhysicalCardString() {
        return getCustomerMobile().getUseLinkPhysicalCardString();
    }

    /** Whether the screen's toolbar has the info icon that opens its about dialog (conf.json). */
    public boolean isInfoIconEnabledFor(String screen) {
        List<String> screens = getCustomerMobile().getInfoIconEnabledScreens();
        return screens != null && screens.contains(screen);
    }

    /** Bank cards can be linked as fare media for the organization (remote config). */
    public boolean isOpenLoopEnabled(String organizationUuid) {
        RemoteConfigHelper remoteConfigHelper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        return organizationUuid != null && remoteConfigHelper != null && remoteConfigHelper.isOpenLoopEnabled(organizationUuid);
    }

    /** A new virtual card keeps the default category; the user cannot pick another (remote config). */
    public boolean shouldDisableFareCategorySelection() {
        String uuid = getOrganizationUuid();
        RemoteConfigHelper remoteConfigHelper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        return uuid != null && remoteConfigHelper != null && remoteConfigHelper.shouldDisableFareCategorySelection(uuid);
    }

    @ColorInt
    public int getHeaderThemeSecondaryTextColor() {
        HeaderTheme headerTheme = getThemes() != null ? getThemes().getHeaderTheme() : null;
        return parseColor(headerTheme != null ? headerTheme.getSecondaryColor() : null, R.color.orgHeaderSecondaryTextColor);
    }

    @ColorInt
    public int getHeaderThemeAccentColor() {
        HeaderTheme headerTheme = getThemes() != null ? getThemes().getHeaderTheme() : null;
        return parseColor(headerTheme != null ? headerTheme.getAccentColor() : null, R.color.orgHeaderAccentColor);
    }

    /** The navigation drawer's text colour (conf.json navigation_theme); the app's own without one. */
    @ColorInt
    public int getNavigationThemePrimaryTextColor() {
        HeaderTheme theme = getThemes() != null ? getThemes().getNavigationTheme() : null;
        return parseColor(theme != null ? theme.getPrimaryColor() : null, R.color.orgNavigationPrimaryTextColor);
    }

    /** The navigation drawer's accent colour, of the current screen's row (conf.json navigation_theme). */
    @ColorInt
    public int getNavigationThemeAccentColor() {
        HeaderTheme theme = getThemes() != null ? getThemes().getNavigationTheme() : null;
        return parseColor(theme != null ? theme.getAccentColor() : null, R.color.orgNavigationAccentColor);
    }

    /**
     * The configuration has no switch for the sign-in mode: the app signs in on its own screens
     * (AuthenticationActivity), so account and password items open native screens too.
     */
    public boolean isNativeLogin() {
        return true;
    }

    private co.tallato.sdk.model.config.Themes getThemes() {
        Conf conf = getConf();
        Configuration configuration = conf != null ? conf.getConfiguration() : null;
        return configuration != null ? configuration.getThemes() : null;
    }

    @ColorInt
    private int parseColor(String hex, int fallbackColorRes) {
        if (hex != null) {
            try {
                return Color.parseColor(hex);
            } catch (IllegalArgumentException e) {
                // not a colour: use the app's own
            }
        }
        return ContextCompat.getColor(application, fallbackColorRes);
    }

    /** An amount in currency units with the organization's currency symbol, e.g. 2.5 as "$2.50". */
    public String getConfigurationPurchaseOptionsCurrencySymbol(double amount) {
        return getConfigurationPurchaseOptionsCurrencySymbol(Integer.valueOf((int) Math.round(amount * 100)));
    }

    @ColorInt
    public int getDataThemePrimaryTextColor() {
        HeaderTheme theme = getThemes() != null ? getThemes().getDataTheme() : null;
        return parseColor(theme != null ? theme.getPrimaryColor() : null, android.R.color.black);
    }

    @ColorInt
    public int getAccentThemePrimaryTextColor() {
        HeaderTheme theme = getThemes() != null ? getThemes().getAccentTheme() : null;
        return parseColor(theme != null ? theme.getPrimaryColor() : null, android.R.color.white);
    }

    /** The colour of success indicators (e.g. the recent-passes button): green. */
    @ColorInt
    public int getIndicatorsSuccess() {
        return Color.rgb(0x43, 0xA0, 0x47);
    }

    /** The configuration's error indicator colour (configuration.indicators.error); red without one. */
    @ColorInt
    public int getIndicatorsError() {
        Conf conf = getConf();
        Configuration configuration = conf != null ? conf.getConfiguration() : null;
        return parseColor(configuration != null && configuration.getIndicators() != null
                ? configuration.getIndicators().getError() : null, android.R.color.holo_red_dark);
    }

    /** Whether a card's balance is split into general and commuter-benefit funds (remote config); false without one. */
    public boolean isCommuterBenefitFundsAllowed() {
        RemoteConfigHelper helper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        String organizationUuid = getOrganizationUuid();
        return helper != null && organizationUuid != null && helper.isCommuterBenefitFundsAllowed(organizationUuid);
    }

    /** The same switch as isCommuterBenefitFundsAllowed, under the name the card carousel reads. */
    public boolean isCommuterBenefitsFundsAllowed() {
        RemoteConfigHelper helper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        String organizationUuid = getOrganizationUuid();
        return helper != null && organizationUuid != null && helper.isCommuterBenefitsFundsAllowed(organizationUuid);
    }

    /** The card carousel's action tabs (conf.json customer_mobile.fare_medium_details_menu); none without them. */
    public java.util.List<co.tallato.sdk.model.menu.MenuGroup> getFareMediumDetailsMenu() {
        java.util.List<co.tallato.sdk.model.menu.MenuGroup> groups = getCustomerMobile().getFareMediumDetailsMenu();
        return groups != null ? groups : new java.util.ArrayList<>();
    }

    /** Whether a virtual card may be removed (conf.json customer_mobile.is_remove_virtual_card_enabled, default true). */
    public boolean isRemoveVirtualCardEnabled() {
        return getCustomerMobile().isRemoveVirtualCardEnabled();
    }

    /** The date and time spelled out for screen readers, e.g. "May 1, 2024 10:15:30 AM". */
    public String getFormattedDateAndTimeForAccessibility(long timeInMillis) {
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, Locale.getDefault()).format(new Date(timeInMillis));
    }

    /** The date pattern, time pattern and locale a card's last update is shown in. */
    public kotlin.Triple<String, String, Locale> getDateTimeLocaleFormatTriple() {
        return new kotlin.Triple<>("MMM d, yyyy", "h:mm a", Locale.getDefault());
    }

    /** Whether cards show their transfer time (conf.json customer_mobile.transfer_time_enabled). */
    public boolean isTransferTimeEnabled() {
        return getCustomerMobile().getTransferTimeEnabled();
    }

    /** Whether this is a "connect" app, which opens the cards screen in place of tickets (conf.json customer_mobile.is_connect_app, default false). */
    public boolean isConnectApp() {
        return getCustomerMobile().isConnectApp();
    }

    /** The app's drawable of this name; throws Resources.NotFoundException when there is none. */
    public android.graphics.drawable.Drawable getDrawableByName(String name) {
        int id = application.getResources().getIdentifier(name, "drawable", application.getPackageName());
        android.graphics.drawable.Drawable drawable = ContextCompat.getDrawable(application, id);
        if (drawable == null) throw new android.content.res.Resources.NotFoundException(name);
        return drawable;
    }

    /** Whether the organization hides the create-virtual-card tab from users who have a card (remote config). */
    public boolean shouldHideCreateVirtualCardTab(String organizationUuid) {
        RemoteConfigHelper helper = TallatoSDK.SDKUtility.getRemoteConfigHelper();
        return helper != null && organizationUuid != null && helper.shouldHideCreateVirtualCardTab(organizationUuid, false);
    }
}
