/*
 * Keeps the SDK's process-wide state in one lazily created singleton: the application context,
 * environment URLs, the cached auth token, aii, user info, and the injected repositories.
 * initInBackground must run first. It stores the context, builds the Dagger component, loads the
 * token and aii off the main thread, then calls updateFirebaseTokenAndConfig and starts the remote
 * config updater. Many accessors return null or false until that point. doLogin stores a token,
 * registers the device installation and fetches the user. logout goes through BMSessionManager and
 * then cleanUpSession, which wipes the databases, preferences and cookies and broadcasts LOGOUT.
 * The nested SDKUtility and ResponseCode classes read the same static fields.
 */
package co.tallato.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.core.os.ConfigurationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.tallato.sdk.Api.ApiUtility;
import co.tallato.sdk.data.identifiers.IdentifiersRepository;
import co.tallato.sdk.data.userAccount.UserAccountRepository;
import co.tallato.sdk.di.DaggerSdkComponent;
import co.tallato.sdk.di.SdkComponent;
import co.tallato.sdk.di.modules.SDKModule;
import co.tallato.sdk.model.common.Response;
import co.tallato.sdk.model.common.User;
import co.tallato.sdk.model.config.Conf;
import co.tallato.sdk.model.config.PassViewRowConfiguration;
import co.tallato.sdk.pojo.V3Configuration;
import co.tallato.sdk.post_body.PutDeviceAppInstallations;
import co.tallato.sdk.remote_config.RemoteConfig;
import co.tallato.sdk.remote_config.RemoteConfigHelper;
import co.tallato.sdk.remote_config.RemoteConfigUpdater;
import co.tallato.sdk.serializers.CalendarSerializer;
import co.tallato.sdk.serializers.TimezoneSerializer;
import co.tallato.sdk.session.BMSessionManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import javax.inject.Inject;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Completable;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public final class TallatoSDK {

    /**
     * Action of the local broadcast sent once doLogin's chain succeeds; OAUTH_TOKEN is the extra
     * key under which that broadcast carries the token.
     */
    public static final String LOGIN = "LOGIN";
    public static final String PASS_ACTIVATION_EVENT="TicketActivationEvent";
    /**
     * Key in default shared preferences. cleanUpSession clears all default preferences, so this
     * flag reads false again after a logout finishes.
     */
    public static final String AWAITING_LOGOUT = "AWAITING_LOGOUT";
    public static final String OAUTH_TOKEN = "OAUTH_TOKEN";

    private static final String TAG = "TallatoSDK";
    /**
     * Application context, assigned only in initInBackground. Every SharedPreferences helper and
     * resource lookup below dereferences it, so calling them before initialisation throws
     * NullPointerException.
     */
    private static Context context;
    private static final int databaseVersion = 329;
    private static String baseApiUrl;
    private static String baseAccountUrl;
    private static String exchangeUrl;
    private static String redirectUri;
    private static String clientId;
    private static String organization;
    private static String organization_name;
    /**
     * Starts as the wall-clock time when the class loads; no code in this class changes it.
     */
    public static long diffTime = System.currentTimeMillis();
    private SdkComponent sdkComponent;
    /**
     * In-memory copy of the token; isLoggedIn treats null here as logged out. It is filled
     * asynchronously by getAuthToken(), by setAuthToken or by SDKUtility.getAuthToken, and nulled
     * by cleanUpSession.
     */
    private String oauthToken;
    private User userInfo;
    private UserPhoto userPhoto;
    private String deviceOsi;
    /**
     * Cached aii. It is loaded by the getAII Completable during init or lazily by
     * SDKUtility.getAii, and sent as "" in installation bodies while still null.
     */
    private String aii;
    /**
     * Asset holding the fallback remote config that getDefaultRemoteConfig parses and hands to
     * RemoteConfigUpdater.
     */
    public static final String ORG_CONFIG_DEFAULT_FILE = "default_org_config.json";


    private Conf conf;
    /**
     * Requests registered through addApiRequest so that cleanUpSession can cancel them. The list
     * exists only after initInBackground; before that, add and remove return early through
     * isInitialized.
     */
    private ArrayList<ApiRequest> apiRequests;

    /**
     * Created by whichever runs first, initInBackground or SDKUtility.setConf. Both reuse an
     * existing instance, so a Conf set before init survives initialisation.
     */
    private static TallatoSDK INSTANCE;
    /**
     * Only initInBackground sets this true. An instance created by setConf alone still reports
     * isInitialized() == false.
     */
    private boolean initialized;
    private RemoteConfigHelper remoteConfigHelper;
    private AlertDialog updateDialog;
    /**
     * Set to true by updateFirebaseTokenAndConfig, and changeable through setAlertOnErrors once
     * initialised.
     */
    private boolean alertOnErrors;
    private String appVersion;

    /**
     * Parsed once from the "v3config.conf" asset by SDKUtility.getV3Configuration. It stays null
     * after a failed parse, so the next call tries again.
     */
    private static V3Configuration v3Configuration;
    /**
     * Cleared by SDKUtility.setAuthToken, so each new token starts with the unauthorised-error
     * state unhandled.
     */
    private boolean handledUnAuthorisedError = false;
    private AlertDialog deviceLostDialog;

    /**
     * Millisecond units used by getElapsedTime. DAY is 86,400,000, which still fits in an int.
     */
    private static final int SECOND = 1000;
    private static final int MINUTE = SECOND * 60;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;

    /**
     * In-memory mirror of the "securityquestions" preference. updateFirebaseTokenAndConfig loads
     * it, setIsUserUpdatedSecurityQuestions writes both copies, and cleanUpSession resets it to
     * false.
     */
    private static boolean securityQuestionsUpdated;
    /**
     * Injected by sdkComponent.inject(INSTANCE) in initInBackground and null before then. getAii,
     * the DAIU helpers and the getAII Completable read through it.
     */
    @Inject
    IdentifiersRepository repository;

    /**
     * Also injected during initInBackground. It stores the auth token and last access time, and
     * every token read or write in this class goes through it.
     */
    @Inject
    UserAccountRepository userAccountRepository;

    /**
     * Read and written only through SDKUtility's guarded accessors. Setting it false fires the
     * batch-finished callbacks.
     */
    private boolean passUseBatchSyncInProgress;

    /**
     * A single builder and a lazily built Gson shared by all getGson callers.
     */
    private static final GsonBuilder gsonBuilder = new GsonBuilder();

    private static Gson gson = null;

    private TallatoSDK() {
        initialized = false;
    }

    /**
     * RuntimeException that carries a server or SDK error code. errorHandlingTransformer raises it
     * for the first error of a response, and updateUserInfoDatabase raises it on an expired
     * session.
     */
    public static class SpecialException extends RuntimeException {
        private int errorCode;
        public SpecialException(int errorCode, String errorMessage) {
            super(errorMessage);
            this.errorCode = errorCode;
        }
        public int getErrorCode(){
            return errorCode;
        }
    }

    /**
     * Codes from 100 to 131 (plus SUCCESS) are raised by the SDK itself; the larger values match
     * codes returned in API error lists.
     */
    public static class ResponseCode {
        public static final int API_ERROR = 101;
        public static final int ACCOUNT_COLLISION = 8000;

        public static final int ERROR_ACCOUNT_CREATION_VERIFY_EMAIL = 60509;

        public static final int ERROR_INVALID_CREDENTIALS = 50000;
        public static final int ERROR_CODE_PIN_MISMATCH = 70011;
        public static final int PHOTO_STATUS_REJECTED = 50130;

        /**
         * SUCCESS is -1, so it cannot collide with any positive SDK or server code.
         */
        public static final int SUCCESS = -1;
        public static final int SDK_NOT_INITIALIZED = 100;
        public static final int UNEXPECTED_ERROR = 102;
        public static final int UNABLE_TO_DISPLAY = 103;
        public static final int NO_PASS_SPECIFIED = 104;
        public static final int USER_CANCELLED = 105;
        public static final int NOT_AUTHENTICATED = 106;
        public static final int NETWORK_NOT_AVAILABLE = 107;
        public static final int ORDER_NOT_VALID = 108;
        public static final int CONNECTION_NOT_AVAILABLE = 109;
        public static final int PARAMETERS_INVALID = 110;
        public static final int EVENT_EXPIRED = 111;
        public static final int PASS_NOT_FOUND = 112;
        public static final int PASS_EXPIRED = 113;
        public static final int PASS_USES_GONE = 114;
        public static final int PASS_UNAVAILABLE = 115;
        public static final int PASS_NOT_STACKABLE = 116;
        public static final int INVALID_API_RESPONSE = 117;
        public static final int SDK_FEATURE_NOT_AVAILABLE = 118;
        public static final int NO_EVENT_SPECIFIED = 119;
        public static final int V3_DISPLAY_DURATION_EXPIRED = 120;
        public static final int PASS_REQUIRED_ENABLER_MISSING = 121;
        public static final int TIME_INCONSISTENCY_DETECTED = 122;
        public static final int SDK_VERSION_OUT_OF_DATE = 10000;
        public static final int API_SYNC_REQUIRED = 124;
        public static final int LOW_CONNECTIVITY = 125;
        public static final int PASS_EVENTS_DO_NOT_MATCH = 126;
        public static final int PHOTO_STATUS_ERROR = 127;
        public static final int ACTIVATION_REQUIRE_NETWORK = 128;
        public static final int COULD_NOT_GENERATE_QR_CODE = 129;
        public static final int PASS_ACTIVATION_RESTRICTION = 130;
        public static final int EMPTY_REQUEST_VALUE = 131;

        public static final int ERROR_CODE_FAREMEDIA_IN_BLOCKED_LIST = 607099;
        public static final int PASS_REQUIRED_ENABLER_MISSING_API = 50202;
        public static final int PASS_ACTIVATION_RESTRICTION_API= 50203;
        public static final int ERROR_CODE_UPASS_NOT_ELIGIBLE = 607028;
        public static final int ERROR_CODE_UPASS_LINKED_ANOTHER_CARD = 607026;
        public static final int ERROR_CODE_UPASS_INVALID_INVITE_CODE = 607047;
        public static final int ERROR_CODE_UPASS_ACCOUNT_ALREADY_LINKED = 7;

        public static final int CARD_CVV_REQUIRED = 24001;
        public static final int VOUCHER_CODE_INVALID = 66704;
        public static final int SESSION_EXPIRED = 50020;
        public static final int ACCOUNT_INFORMATION_NOT_FOUND = 50011;
        public static final int CLIENT_NOT_FOUND = 50160;
        public static final int ACCOUNT_ACTIVATION_REQUIRED = 10150030;
        public static final int DEVICE_LOST_OR_STOLEN = 50011;


        /**
         * Maps a code to a localized string through the static context, so the SDK must have been
         * initialised. Two codes can share one string: 50202 (the API form) and 121 both yield
         * v3_popup_pass_required_enabler_missing, and 50203 and 130 both yield
         * v3_pass_activation_restriction.
         */
        public static String getResultMessage(int result) {
            switch (result) {
                case PASS_REQUIRED_ENABLER_MISSING_API:
                    return context.getString(R.string.v3_popup_pass_required_enabler_missing);
                case PASS_ACTIVATION_RESTRICTION_API:
                    return context.getString(R.string.v3_pass_activation_restriction);
                case SDK_VERSION_OUT_OF_DATE:
                    return context.getString(R.string.sdk_version_out_of_date);
                case ACCOUNT_COLLISION:
                    return context.getString(R.string.account_collision);
                case SUCCESS:
                    return context.getString(R.string.success);
                case SDK_NOT_INITIALIZED:
                    return context.getString(R.string.sdk_not_initialized);
                case API_ERROR:
                    return context.getString(R.string.v3_popup_api_error);
                case UNEXPECTED_ERROR:
                    return context.getString(R.string.v3_unexpected_error);
                case UNABLE_TO_DISPLAY:
                    return context.getString(R.string.unable_to_display);
                case NO_PASS_SPECIFIED:
                    return context.getString(R.string.v3_popup_no_pass_specified);
                case USER_CANCELLED:
                    return context.getString(R.string.user_cancelled);
                case NOT_AUTHENTICATED:
                    return context.getString(R.string.not_authenticated);
                case NETWORK_NOT_AVAILABLE:
                    return context.getString(R.string.network_not_available);
                case ORDER_NOT_VALID:
                    return context.getString(R.string.order_not_valid);
                case CONNECTION_NOT_AVAILABLE:
                    return context.getString(R.string.connection_not_available);
                case PARAMETERS_INVALID:
                    return context.getString(R.string.parameters_invalid);
                case EVENT_EXPIRED:
                    return context.getString(R.string.event_expired);
                case PASS_NOT_FOUND:
                    return context.getString(R.string.pass_not_found);
                case PASS_EXPIRED:
                    return context.getString(R.string.v3_popup_pass_expired);
                case PASS_USES_GONE:
                    return context.getString(R.string.pass_uses_gone);
                case PASS_UNAVAILABLE:
                    return context.getString(R.string.pass_unavailable);
                case PASS_NOT_STACKABLE:
                    return context.getString(R.string.pass_not_stackable);
                case INVALID_API_RESPONSE:
                    return context.getString(R.string.invalid_api_response);
                case SDK_FEATURE_NOT_AVAILABLE:
                    return context.getString(R.string.sdk_feature_not_available);
                case NO_EVENT_SPECIFIED:
                    return context.getString(R.string.v3_popup_no_event_specified);
                case V3_DISPLAY_DURATION_EXPIRED:
                    return context.getString(R.string.v3_display_duration_expired);
                case PASS_REQUIRED_ENABLER_MISSING:
                    return context.getString(R.string.v3_popup_pass_required_enabler_missing);
                case TIME_INCONSISTENCY_DETECTED:
                    return context.getString(R.string.v3_popup_time_inconsistancy);
                case API_SYNC_REQUIRED:
                    return context.getString(R.string.api_sync_required);
                case LOW_CONNECTIVITY:
                    return context.getString(R.string.low_connectivity);
                case PASS_EVENTS_DO_NOT_MATCH:
                    return context.getString(R.string.v3_pass_events_dont_match);
                case PHOTO_STATUS_ERROR:
                    return context.getString(R.string.photo_status_error);
                case ACTIVATION_REQUIRE_NETWORK:
                    return context.getString(R.string.activation_requires_network);
                case COULD_NOT_GENERATE_QR_CODE:
                    return context.getString(R.string.cloud_not_generate_qr_code);
                case PASS_ACTIVATION_RESTRICTION:
                    return context.getString(R.string.v3_pass_activation_restriction);
                case CARD_CVV_REQUIRED:
                    return context.getString(R.string.card_cvv_required);
                case CLIENT_NOT_FOUND:
                    return context.getString(R.string.client_not_found);
                case ACCOUNT_INFORMATION_NOT_FOUND://DEVICE_LOST_OR_STOLEN has same value
                    return context.getString(R.string.device_lost_stolen_title);
                // Codes without a case, for example ERROR_INVALID_CREDENTIALS (50000) or
                // VOUCHER_CODE_INVALID, give an empty string rather than null.
                default:
                    return "";
            }
        }
    }


    /**
     * On the first call, registers the Calendar and TimeZone serializers as type-hierarchy
     * adapters, so subclasses such as GregorianCalendar use them too. It then builds and caches
     * the Gson, and later calls return that same instance.
     */
    public static Gson getGson() {
        if (gson == null) {
            gsonBuilder.registerTypeHierarchyAdapter(Calendar.class, new CalendarSerializer());
            gsonBuilder.registerTypeHierarchyAdapter(TimeZone.class, new TimezoneSerializer());
            gson = gsonBuilder.create();
        }
        return gson;
    }

    /**
     * Static helpers built on the outer class's context and INSTANCE. Most persisted flags live in
     * the private "SHARED_PREFS" file, while the first-open data lives in default preferences.
     */
    public static class SDKUtility {
        public static final String FIRST_OPEN_STATUS = "first_open_status";
        public static final String FIRST_OPEN_TIMESTAMP = "first_open_timestamp";
        private static Boolean isConnectedToInternet;
        /**
         * Values stored under FIRST_OPEN_STATUS: NEED_LOGGING until the first open is recorded,
         * LOGGED afterwards, and TRACKED once doLogin runs.
         */
        public static final int NEED_LOGGING = 0;
        public static final int LOGGED = 1;
        public static final int TRACKED = 2;

        /**
         * Returns true when the pass view row list is empty, or when any link in the conf chain is
         * null (caught as NullPointerException). Returns false when no conf is set. getConf itself
         * dereferences INSTANCE, so INSTANCE must exist.
         */
        public static boolean shouldDisablePasses() {
            if (getConf()!=null)
                try {
                    return getConf().getOrganization().getPassConfiguration().getPassViewRowConfiguration().isEmpty();
                }catch (NullPointerException ex) {
                    return true;
                }
            return false;
        }
        /**
         * A null Boolean from the organization counts as disabled. A Conf must already be set,
         * because getConf() is dereferenced directly.
         */
        public static boolean isElertEnabled() {

            return getConf().getOrganization().isElertSdkEnabled() != null
                    && getConf().getOrganization().isElertSdkEnabled();
        }

        /**
         * Reports true while the SDK is not initialised, so callers treat an uninitialised SDK as
         * busy with a sync.
         */
        protected static boolean isPassUseBatchSyncInProgress() {

            if (!isInitialized()) {
                return true;
            }
            return INSTANCE.passUseBatchSyncInProgress;
        }

        /**
         * When not initialised, this does nothing and sends no notification. Setting false runs
         * every registered callback's onFinish on the calling thread.
         */
        protected static void setPassUseBatchSyncInProgress(boolean inProgress) {

            if (!isInitialized())  {
                return;
            }
            INSTANCE.passUseBatchSyncInProgress = inProgress;
            if (!inProgress)
                notifyBatchRequestFinished();
        }

        /**
         * Synchronized list. Iteration in notifyBatchRequestFinished holds its lock so that
         * concurrent adds and removes wait.
         */
        static final List<SendBatchPassUsesRequest.SendBatchPassCallback> sSendPassCallbacks = Collections.synchronizedList(new ArrayList<SendBatchPassUsesRequest.SendBatchPassCallback>());

        public static void addSendBatchPassCallback(SendBatchPassUsesRequest.SendBatchPassCallback cb) {

            synchronized (sSendPassCallbacks) {
                sSendPassCallbacks.add(cb);
            }

        }

        /**
         * Removal is posted 500 ms later on a Handler bound to the calling thread's Looper, so the
         * calling thread must have a Looper. A callback can still get onFinish during that delay.
         */
        public static void removeSendBatchPassCallback(SendBatchPassUsesRequest.SendBatchPassCallback cb) {
            synchronized (sSendPassCallbacks) {
                new Handler().postDelayed(() -> sSendPassCallbacks.remove(cb), 500L);
            }
        }

        /**
         * Walks the list under its lock and skips null entries. Each onFinish runs synchronously
         * on the thread that cleared the in-progress flag.
         */
        public static void notifyBatchRequestFinished() {

            synchronized (sSendPassCallbacks) {
                for (SendBatchPassUsesRequest.SendBatchPassCallback cb : sSendPassCallbacks) {
                    if (cb != null) {
                        Timber.tag("SDKUtility").d("notifyBatchRequestFinished: " + sSendPassCallbacks.size());
                        cb.onFinish();
                    }
                }
            }

        }


        /**
         * Reads the "appinstalluuid" key in SHARED_PREFS and returns "" when it is absent.
         * saveDeviceAppInstallationUUID, getDeviceAppInstallationUUID and the outer deprecated
         * pair all use the same key, so they share one value.
         */
        static public String getAppInstallationId() {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            return sharedPreferences.getString("appinstalluuid", "");
        }

        public static void saveAppInstallationId(String appInstallUuid) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("appinstalluuid", appInstallUuid).apply();
        }

        /**
         * The passes reach V3_Activity through its static setter before the activity starts, not
         * through Intent extras.
         */
        public static void displayTickets(Context context, ArrayList<Pass> passes) {
            Intent intent = new Intent(context, V3_Activity.class);
            V3_Activity.setPasses(passes);
            context.startActivity(intent);
        }

        /**
         * Concatenates the parts without URL-encoding them and needs the account URL to end with
         * "/". With base "B/", client "C" and redirect "R", the result is
         * "B/oauth2/authorize?client_id=C&redirect_uri=R&response_type=token". Returns null before
         * init.
         */
        public static String getLoginUrl() {
            if (!isInitialized()) return null;
            String query = "";

            query = getBaseAccountUrl();
            query += "oauth2/authorize";
            query += "?client_id=" + getClientId();
            query += "&redirect_uri=" + getRedirectUri();
            query += "&response_type=" + "token";

            return query;
        }

        /**
         * Saves the token, then reads it back from the repository into memory. The result is true
         * only when the stored copy equals the input. It also deletes the notifications database
         * (failures are only printed) and clears the unauthorised-error flag. Returns false for a
         * null token or an uninitialised SDK.
         */
        public static boolean setAuthToken(Context context, String oauthToken) {

            if (!isInitialized() || oauthToken == null) {
                return false;
            }
            INSTANCE.userAccountRepository.insertOrUpdateAuthToken(oauthToken);
            INSTANCE.oauthToken = INSTANCE.userAccountRepository.getAuthToken();
            try {
                NotificationsDatabaseManager.getInstance(context, false).deleteDb();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setUnAuthorisedErrorStatus(false);

            return INSTANCE.oauthToken != null && INSTANCE.oauthToken.equals(oauthToken);
        }


        public static void setIsUserUpdatedSecurityQuestions(boolean value) {
            securityQuestionsUpdated = value;
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("securityquestions", value).apply();
        }


        /**
         * Returns only the in-memory flag. The stored preference is copied into it by
         * updateFirebaseTokenAndConfig.
         */
        public static boolean getIsUserUpdatedSecurityQuestions() {
            return securityQuestionsUpdated;
        }

        /**
         * Lazily reads "aii" from the identifiers repository once and caches it. A null read is
         * not cached, so the next call reads again.
         */
        public static String getAii() {
            if (!isInitialized()) {
                return null;
            }
            if (INSTANCE.aii != null) {
                return INSTANCE.aii;
            }
            INSTANCE.aii = INSTANCE.repository.getAttribute("aii");
            return INSTANCE.aii;
        }

        /**
         * The force-update check runs before the cache. The flag is turned off here, so this
         * branch runs once each time the flag is set. Otherwise a missing in-memory token is
         * loaded from the repository.
         */
        public static String getAuthToken() {
            if (!isInitialized()) {
                return null;
            } else if (isFirstTimeLaunchAfterForceUpdate()) {
                //This is the case of Force update. If the app got force updated,
                //The token is reset and the user needs to authenticate again.
                disableFirstLaunchFlagForForceUpdate();
                INSTANCE.oauthToken = null;
            } else if (INSTANCE.oauthToken == null) {
                INSTANCE.oauthToken = INSTANCE.userAccountRepository.getAuthToken();
            }
            return INSTANCE.oauthToken;
        }

        /**
         * Returns the text after the last '/'. For "x/y/abc", that is "abc". A token with no '/'
         * comes back whole, because lastIndexOf gives -1 and the substring starts at 0. A null
         * token throws.
         */
        protected static String getPassUuidFromToken(String token) {
            return token.substring(token.lastIndexOf("/") + 1);
        }

        /**
         * Like most getters below, this returns null until initInBackground has run, even if
         * setupEnvironment already stored the value.
         */
        public static String getBaseApiUrl() {
            if (!isInitialized()) return null;

            return baseApiUrl;
        }

        public static String getBaseAccountUrl() {
            if (!isInitialized()) return null;

            return baseAccountUrl;
        }

        public static String getClientId() {
            if (!isInitialized()) return null;

            return clientId;
        }

        /**
         * Unlike its siblings, this has no initialisation check, so it returns whatever
         * setupEnvironment stored.
         */
        public static String getOrganization() {
            return organization;
        }

        public static String getRedirectUri() {
            if (!isInitialized()) return null;

            return redirectUri;
        }

        public static RemoteConfigHelper getRemoteConfigHelper() {
            if (!isInitialized()) return null;
            return INSTANCE.remoteConfigHelper;
        }

        /**
         * Needs INSTANCE to exist. The photo is cached in memory before the check, but persistence
         * happens, and true is returned, only once initialised; the && short-circuits otherwise.
         */
        public static boolean setUserPhoto(UserPhoto userImage) {
            INSTANCE.userPhoto = userImage;
            return isInitialized() && UserPhotoDatabaseManager.getInstance(context, INSTANCE.oauthToken).save(userImage);
        }

        /**
         * Always reloads from the photo database keyed by the current token and replaces the
         * cached photo, even when one is already held.
         */
        public static UserPhoto getUserPhoto() {
            if (!isInitialized()) return null;

            INSTANCE.userPhoto = UserPhotoDatabaseManager.getInstance(context, INSTANCE.oauthToken).getUserPhotoFromDB();
            return INSTANCE.userPhoto;
        }

        public static String getDeviceOsi() {
            if (!isInitialized()) return null;

            return INSTANCE.deviceOsi;
        }

        public static void setUserInfo(User user) {
            if (!isInitialized()) return;

            INSTANCE.userInfo = user;
        }

        /**
         * Returns null when not initialised or when no token is held. Otherwise it serves the
         * cached user, falling back to the database keyed by the current token and caching that
         * result.
         */
        public static User getUserInfo() {
            if (!isInitialized() || !isLoggedIn()) return null;

            // If user is not null return the cached user info
            if (INSTANCE.userInfo != null)
                return INSTANCE.userInfo;
            // Otherwise retrieve if from the database
            else {
                INSTANCE.userInfo = UserInfoDatabaseManager.getInstance(context, getAuthToken()).getUserFromDB();
                return INSTANCE.userInfo;
            }
        }

        public static boolean getUnAuthorisedErrorStatus() {
            if (!isInitialized()) return false;
            return INSTANCE.handledUnAuthorisedError;
        }

        public static void setUnAuthorisedErrorStatus(boolean statusHolder) {
            if (!isInitialized()) return;

            INSTANCE.handledUnAuthorisedError = statusHolder;
        }

        /**
         * Uses a plain Gson, so the Calendar and TimeZone adapters from getGson do not apply. Any
         * read or parse failure is printed, and null is returned.
         */
        public static V3Configuration getV3Configuration() {
            if (v3Configuration == null) {

                try {
                    InputStream ins = context.getAssets().open("v3config.conf");
                    v3Configuration = new Gson().fromJson(streamToString(ins), V3Configuration.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return v3Configuration;
        }

        /**
         * When OpenUDID is not ready, this can block the calling thread for up to three sync
         * attempts of 1 s sleep each. If OpenUDID still yields nothing, it falls back to
         * TallatoUDID and marks that as the default source, so later calls return at the first
         * check.
         */
        public static String getOSI(Context context) {

            if (TallatoUDID.getInstance(context).isDefaultUDIDSource()) {
                return TallatoUDID.getInstance(context).getUDID();
            }
            int retryCount = 0; //retry three times
            while (!OpenUDID_manager.isInitialized() && retryCount < 3) {
                OpenUDID_manager.sync(context);
                SystemClock.sleep(1000);
                retryCount++;
            }
            String openUDID = OpenUDID_manager.getOpenUDID();
            // An empty string is treated like null, so both fall back to TallatoUDID and make it
            // the default source.
            if (openUDID == null || openUDID.isEmpty()) {
                openUDID = TallatoUDID.getInstance(context).getUDID();
                TallatoUDID.getInstance(context).setDefaultUDIDSource(context,true);
            }
            return openUDID;
        }

        /**
         * Needs INSTANCE.repository, which is only injected during initInBackground.
         */
        protected static void insertNewDAIUToken(String daiuToken, Context context) {
            UserDaiuDatabase.getInstance(context, INSTANCE.repository).insertOrUpdateDAIUToken(daiuToken);
        }

        public static String getDaiuToken(Context context) {

            return UserDaiuDatabase.getInstance(context, INSTANCE.repository).getDAIUToken();
        }


        /**
         * Scans the errors in order. SDK_VERSION_OUT_OF_DATE logs out, offers an update dialog and
         * returns true at once. TIME_INCONSISTENCY_DETECTED logs out and stops the scan but
         * returns false. Any other code leaves the session untouched. Both dialog buttons cast
         * context to Activity, so an Activity must be passed.
         */
        public static boolean handleSpecialErrors(final Context context, BMErrors bmErrors) {

            /* Log out the user to handle the errors*/
            for (BMError bmerror : bmErrors.getErrors()) {
                if (bmerror.getCode() == ResponseCode.SDK_VERSION_OUT_OF_DATE) {
                    TallatoSDK.logout(context);
                    if (INSTANCE.updateDialog == null || !INSTANCE.updateDialog.isShowing()) {
                        DialogExtensionsKt.showMaterialDialog(context,
                                "Update Required",
                                bmerror.getMessage(),
                                "Update",
                                "Exit",
                                0,
                                0,
                                true,
                                (dialog, which) -> {
                                    // Opens the store listing for this package through
                                    // ACTION_VIEW, then finishes the calling activity.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + context.getPackageName())));
                                    ((Activity) context).finish();
                                    return Unit.INSTANCE;
                                },
                                (dialog, which) -> {
                                    // Exit cancels the dialog and finishes the activity. The
                                    // session was already logged out before the dialog appeared.
                                    dialog.cancel();
                                    ((Activity) context).finish();
                                    return Unit.INSTANCE;
                                });
                    }

                    return true;
                } else if (bmerror.getCode() == ResponseCode.TIME_INCONSISTENCY_DETECTED) {
                    TallatoSDK.logout(context);
                    break;
                }
            }

            return false;
        }


        /**
         * setDeviceToken and getDeviceToken share the "deviceToken" key. The getter returns ""
         * rather than null when nothing is stored, which updateFirebaseTokenAndConfig relies on.
         */
        public static void setDeviceToken(String refreshedToken) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("deviceToken", refreshedToken).apply();
        }

        public static String getDeviceToken() {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            return sharedPreferences.getString("deviceToken", "");
        }

        /**
         * Writes the same "appinstalluuid" key as saveAppInstallationId.
         */
        protected static void saveDeviceAppInstallationUUID(String uuid) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("appinstalluuid", uuid).apply();
        }

        public static String getDeviceAppInstallationUUID() {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            return sharedPreferences.getString("appinstalluuid", "");
        }

        protected static boolean getAlertOnErrors() {
            if (!isInitialized()) return false;
            return INSTANCE.alertOnErrors;
        }

        /**
         * Emits days, hours, minutes and optionally seconds, using strict > comparisons. For
         * 90,061,000 ms, that is 1 day, then 3,661,000 left gives 1 hour, then 61,000 gives 1
         * minute. The remaining 1,000 is not greater than SECOND, so no seconds appear. Exactly
         * 60,000 ms skips minutes and shows "60" seconds when seconds are enabled, and 1,000 ms or
         * less gives "".
         */
        public static String getElapsedTime(long timeInMillis, boolean shouldDisplaySeconds) {
            StringBuffer result = new StringBuffer();

            int plurality;
            if (timeInMillis > DAY) {
                plurality = (int) (timeInMillis / DAY);
                // The count is passed twice: once to choose the plural form and once as the format
                // argument.
                result.append(context.getResources().getQuantityString(R.plurals.v3_activation_time_in_day, plurality, plurality));
                timeInMillis %= DAY;
            }
            if (timeInMillis > HOUR) {
                if (result.length() > 0) result.append(" ");
                plurality = (int) (timeInMillis / HOUR);
                result.append(context.getResources().getQuantityString(R.plurals.v3_activation_time_in_hr, plurality, plurality));
                timeInMillis %= HOUR;
            }
            if (timeInMillis > MINUTE) {
                if (result.length() > 0) result.append(" ");
                plurality = (int) (timeInMillis / MINUTE);
                result.append(context.getResources().getQuantityString(R.plurals.v3_activation_time_in_min, plurality, plurality));
                timeInMillis %= MINUTE;
            }

            if (shouldDisplaySeconds && timeInMillis > SECOND) {
                if (result.length() > 0) result.append(" ");
                plurality = (int) (timeInMillis / SECOND);
                result.append(context.getResources().getQuantityString(R.plurals.v3_activation_time_in_sec, plurality, plurality));
                timeInMillis %= SECOND;

            }

            return result.toString();
        }

        public static String getAppVersion() {
            if (!isInitialized()) return null;
            return INSTANCE.appVersion;
        }


        /**
         * Creates INSTANCE without marking it initialised, so a Conf can be set before
         * initInBackground, which then reuses this instance.
         */
        public static void setConf(Conf conf) {
            if (INSTANCE == null) {
                INSTANCE = new TallatoSDK();
            }
            INSTANCE.conf = conf;
        }

        /**
         * Throws NullPointerException when neither setConf nor initInBackground has created
         * INSTANCE. It may still return null before a Conf is set.
         */
        public static Conf getConf() {
            return INSTANCE.conf;
        }


        public static SdkComponent getSdkComponent() {
            return INSTANCE.sdkComponent;
        }

        /**
         * The flags below are stored in SHARED_PREFS. Boolean ones default to false and string
         * ones to "", so each getter returns a value even on a fresh install.
         */
        public static Boolean isTransferVirtualCardEnabled() {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("TransferVirtualCardEnabled", false);
        }

        public static void setTransferVirtualCardEnabled(boolean enable) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("TransferVirtualCardEnabled", enable).apply();
        }

        public static void setDeviceTokenSentToElerts(boolean deviceTokenSentToElerts) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("isDeviceTokenSent", deviceTokenSentToElerts).apply();
        }

        public static Boolean isDeviceTokenSentToElerts() {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("isDeviceTokenSent", false);
        }

        public static Boolean isClientAndOrgRegisteredForElerts() {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("isOrgRegisteredForElerts", false);
        }
        public static void setOrgRegisteredForElerts(boolean orgRegisteredForElerts) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("isOrgRegisteredForElerts", orgRegisteredForElerts).apply();
        }
        public static String getorigin() {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            return sharedPreferences.getString("origin", "");
        }

        public static void setorigin(String origin) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("origin", origin).apply();
        }

        public static String getdestination() {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            return sharedPreferences.getString("destination", "");
        }

        public static void setDestination(String destination) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("destination", destination).apply();
        }

        /**
         * The locale flags work as a pair. isLocaleSent stops updateFirebaseTokenAndConfig and
         * doLogin from sending again, while isLocaleSentPending makes the network observer retry
         * once a connection is back.
         */
        public static Boolean isLocaleSent() {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("isLocaleSent", false);
        }
        public static void setIsLocaleSent(boolean isLocaleSent) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("isLocaleSent", isLocaleSent).apply();
        }
        public static Boolean isLocaleSentPending() {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("isLocaleSentPending", false);
        }
        public static void setIsLocaleSentPending(boolean isLocaleSentPending) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("isLocaleSentPending", isLocaleSentPending).apply();
        }


        /**
         * Returns the fixed version string whatever context is passed.
         */
        public static String getSdkVersion(Context context) {
            return "1.1.5";
        }

        /**
         * Returns 0 until checkAndLogFirstOpen records a time. Because cleanUpSession clears
         * default preferences, a logout also resets this to 0.
         */
        public static long getFirstOpenTimeStamp() {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            return sharedPreferences.getLong(FIRST_OPEN_TIMESTAMP, 0);
        }

        /**
         * Records the current time only in the NEED_LOGGING state, and writes the timestamp and
         * the LOGGED status in one apply. After a logout, the cleared status means the next call
         * records a fresh timestamp.
         */
        public static void checkAndLogFirstOpen() {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            int firstOpenStatus = sharedPreferences.getInt(FIRST_OPEN_STATUS, NEED_LOGGING);
            if (firstOpenStatus == NEED_LOGGING) {

                Calendar calendar = Calendar.getInstance();
                long timeInMillSeconds = calendar.getTimeInMillis();
                sharedPreferences.edit().putLong(FIRST_OPEN_TIMESTAMP, timeInMillSeconds).putInt(FIRST_OPEN_STATUS, LOGGED).apply();
            }
        }

        /**
         * doLogin stores TRACKED here, so later checkAndLogFirstOpen calls do nothing until
         * preferences are cleared.
         */
        public static void changeFirstLoggingStatus(int firsLoggingStatus) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPreferences.edit().putInt(FIRST_OPEN_STATUS, firsLoggingStatus).apply();
        }


    }

    /**
     * Does nothing when not initialised, because the list is only created in initInBackground.
     */
    protected static void addApiRequest(ApiRequest apiRequest) {
        if (!isInitialized()) return;

        INSTANCE.apiRequests.add(apiRequest);
    }

    /**
     * Appends one slash only when it is missing: "a" becomes "a/" and "a/" stays as it is. A null
     * url throws.
     */
    public static String fixUrl(String url) {
        return !url.endsWith("/") ? url + "/" : url;
    }

    public static boolean setAlertOnErrors(boolean alertOnErrors) {
        if (!isInitialized()) return false;
        INSTANCE.alertOnErrors = alertOnErrors;
        return true;
    }

    /**
     * The try-with-resources closes the reader and the wrapped stream. Line breaks are dropped, so
     * the lines are joined directly, and bytes are decoded with the platform default charset.
     */
    private static String streamToString(InputStream inputStream) throws IOException {
        // Read the stream line by line into a single string.
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(inputStream))) {
            while ((line = in.readLine()) != null) {
                stringBuilder.append(line);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Synchronized on the class. The context is stored first because everything after it reads the
     * static field. The component must be built and injected before the merged Completables run,
     * since they read the injected repositories. updateFirebaseTokenAndConfig then runs on the
     * main thread after both finish, or after an error. The remote config updater starts
     * synchronously and can run before either load completes.
     */
    public static synchronized void initInBackground(Context applicationContext, String fireBasetoken, String subAppKey) throws UnsupportedEncodingException {
        CookieSyncManager.createInstance(applicationContext);
        // Stores the application context rather than the caller's, so the static reference
        // outlives any Activity passed in.
        context = applicationContext.getApplicationContext();

        OpenUDID_manager.sync(applicationContext);

        if (INSTANCE == null) {
            INSTANCE = new TallatoSDK();
        }

        // The flag is set before the component is built, so guarded accessors pass from here on,
        // including while injection is still running.
        INSTANCE.initialized = true;
        INSTANCE.sdkComponent = DaggerSdkComponent.builder()
                .sDKModule(new SDKModule(applicationContext, subAppKey))
                .build();
        INSTANCE.sdkComponent.inject(INSTANCE);

        INSTANCE.apiRequests = new ArrayList<>();

        INSTANCE.apiRequests = new ArrayList<ApiRequest>();

        // merge runs both loads in parallel. Each body catches its own exceptions and completes,
        // so the error branch only handles failures outside those try blocks, and it still
        // continues with the same token update.
        Completable.merge(
                getAuthToken(),
                getAII())//get aii from db
                .subscribe(
                        () -> updateFirebaseTokenAndConfig(fireBasetoken),
                        error -> {
                            error.printStackTrace();
                            updateFirebaseTokenAndConfig(fireBasetoken);
                        });
        initilizeRemoteConfigUpdater();
    }


    /**
     * Needs the SDK to be initialised and setupEnvironment to have run, because it reads the
     * component and the client id. updateConfig runs before the helper wraps the updater's
     * database, so the helper reads whatever that call has stored so far.
     */
    public static void initilizeRemoteConfigUpdater() {
        RemoteConfigUpdater remoteConfigUpdater = new RemoteConfigUpdater(INSTANCE.sdkComponent, SDKUtility.getClientId(), getDefaultRemoteConfig());
        remoteConfigUpdater.updateConfig();
        INSTANCE.remoteConfigHelper = new RemoteConfigHelper(remoteConfigUpdater.remoteConfigDatabase);
    }

    /**
     * Only stores static values and has no initialisation check. organization and
     * organization_name both receive the same name. Its URL getters stay null until
     * initInBackground marks the SDK initialised.
     */
    public static void setupEnvironment(String organizationName, String client_id, String apiUrl, String accountUrl, String subAppRedirectUri) {
        organization_name = organizationName;
        organization = organization_name;
        clientId = client_id;

        baseApiUrl = apiUrl;
        baseAccountUrl = accountUrl;
        redirectUri = subAppRedirectUri;
    }

    public static boolean isInitialized() {
        return INSTANCE != null && INSTANCE.initialized;
    }


    /**
     * Checks only the in-memory token. Right after initInBackground returns, this can report false
     * until the background token load has finished.
     */
    public static boolean isLoggedIn() {
        if (!isInitialized()) return false;

        return INSTANCE.oauthToken != null;
    }

    /**
     * Does nothing unless the SDK is initialised and logged in. BMSessionManager gets the static
     * application context, while cleanUpSession runs in its callback with the caller's context.
     */
    public static void logout(Context context) {
        if (!isInitialized()) return;

        if (!isLoggedIn()) return;

        new BMSessionManager(TallatoSDK.context, INSTANCE.oauthToken, INSTANCE.conf, INSTANCE.sdkComponent).logout(() -> cleanUpSession(context));

    }

    /**
     * Same lookup as SDKUtility.getDaiuToken, and it needs the injected repository as well.
     */
    @Deprecated
    public static String retrieveDaiuToken(Context context) {
        return UserDaiuDatabase.getInstance(context, INSTANCE.repository).getDAIUToken();
    }

    @Deprecated
    protected static void insertNewDAIUToken(String daiuToken, Context context) {
        UserDaiuDatabase.getInstance(context, INSTANCE.repository).insertOrUpdateDAIUToken(daiuToken);
    }

    /**
     * Runs after BMSessionManager's logout. Its databases are opened with the still-present token
     * (PassCache through getAuthToken), so they are deleted before the token is cleared further
     * down. Reordering those steps would open them keyed by a null token.
     */
    private static void cleanUpSession(Context context) {
        //for Facebook
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        //Cancel all the running requests
        for (int i = 0; i < INSTANCE.apiRequests.size(); i++) {
            if (INSTANCE.apiRequests.get(i) != null)
                INSTANCE.apiRequests.get(i).cancel();
        }
        try {
            // Calls a static logout(Application) on the optional elerts class by reflection. When
            // the class or method is absent, the exception is only printed and cleanup continues.
            Class.forName("co.tallato.elerts.ElertsUtil").getMethod("logout", Application.class).invoke(null, context.getApplicationContext());
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        //clear shared pref data

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Clears all default preferences, including AWAITING_LOGOUT and the first-open status and
        // timestamp. SHARED_PREFS is a separate file and is not cleared here.
        sharedPreferences.edit().clear().apply();

        // clear privateKey database contents
        PrivateKeyDatabaseManager.getInstance(context, INSTANCE.oauthToken).deleteAll();
        // clear passcache database
        PassCacheDatabaseManager.getInstance(context, SDKUtility.getAuthToken(), SDKUtility.getAii()).deleteDb();
        // clear userinfo database
        UserInfoDatabaseManager.getInstance(context, INSTANCE.oauthToken).deleteDb();
        // clear user photo database
        UserPhotoDatabaseManager.getInstance(context, INSTANCE.oauthToken).deleteDb();

        //Clear auth token from database
        INSTANCE.userAccountRepository.deleteAuthToken();
        //Clear oauth token member variables
        INSTANCE.oauthToken = null;
        INSTANCE.userPhoto = null;
        INSTANCE.userInfo = null;

        SDKUtility.setIsUserUpdatedSecurityQuestions(false);

        // Removes every WebView cookie, so a later web login starts without a session cookie.
        CookieManager.getInstance().removeAllCookie();

        // Listeners for "LOGOUT" are notified only after the databases, token and cookies are
        // gone.
        Intent intent = new Intent("LOGOUT");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // Resets the elerts registration flags, so both the registration and the token upload are
        // redone after the next login.
        SDKUtility.setOrgRegisteredForElerts(false);
        SDKUtility.setDeviceTokenSentToElerts(false);

    }

    /**
     * Always stores the device token first. Logged in, it PUTs the installation as the current
     * user. Logged out, it POSTs with clientId only when the conf enables remote notifications;
     * otherwise the token is just stored. A missing conf counts as disabled.
     */
    public static void sendRegistrationToServer(String deviceToken) {
        SDKUtility.setDeviceToken(deviceToken);
        boolean remoteNotificationEnabled = false;
        if (SDKUtility.getConf() != null) {
            remoteNotificationEnabled = SDKUtility.getConf().getClients().getCustomerMobile().getRemoteNotificationEnabled();
        }

        if (isLoggedIn()) {
            // The empty handlers subscribe and discard any error, so registration failures stay
            // silent.
            updateAppInstallationId().subscribe(response -> { }, throwable -> { });
        } else if (remoteNotificationEnabled) {
            try {
                PutDeviceAppInstallations putDeviceAppInstallations = new PutDeviceAppInstallations(
                        Objects.toString(INSTANCE.appVersion, ""),
                        Objects.toString(INSTANCE.aii, ""),
                        TallatoUDID.getInstance(context).getUDID(),
                        URLEncoder.encode(android.os.Build.MODEL, "UTF-8"),
                        "android",
                        android.os.Build.VERSION.RELEASE,
                        deviceToken,
                        URLEncoder.encode(ApiUtility.getSFromCalendar(new GregorianCalendar()), "UTF-8"),
                        clientId, "",
                        URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));

                // On success, saves the returned installation UUID. Either way it records the app
                // version in the package-named preferences, which is the value
                // updateFirebaseTokenAndConfig compares against.
                RestClientImpl.getRestClient(false).postDeviceAppInstallation(putDeviceAppInstallations)
                        .subscribeOn(Schedulers.io())
                        .doOnNext(response -> {
                            if (response.getErrors().isEmpty()) {
                                SDKUtility.saveAppInstallationId(response.getData().deviceAppInstallation.getUuid());
                            }
                            SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), 0);
                            String versionName = context.getPackageName() + ".version";
                            sharedPref.edit().putString(versionName, INSTANCE.appVersion).apply();
                        }).doOnError(throwable -> Timber.tag(TAG).e(throwable.getMessage())).subscribe(response -> { }, throwable -> { });
            } catch (UnsupportedEncodingException e) {
                Timber.tag(TAG).e(e.getLocalizedMessage());
            }
        }
    }


    /**
     * Starts a batch pass-use upload only when a Conf is present and pass view rows are
     * configured.
     */
    private static void sendBatchPassUses() {
        if(SDKUtility.getConf() != null) {

            List<PassViewRowConfiguration> passViewRowConfigurations = SDKUtility.getConf().getOrganization().getPassConfiguration().getPassViewRowConfiguration();
            if (passViewRowConfigurations != null && !passViewRowConfigurations.isEmpty()) {
                new SendBatchPassUsesRequest(context).execute();
            }
        }
    }

    /**
     * Flushes pending pass uses, then replaces the token (setAuthToken also wipes notifications),
     * marks first-open TRACKED and sends the locale once. Nothing else runs until the returned
     * Observable is subscribed. A null oAuth throws at once.
     */
    public static Observable<Response> doLogin(final String oAuth) {
        Objects.requireNonNull(oAuth, "oAuth cannot be null");
        sendBatchPassUses();
        NotificationsDatabaseManager.getInstance(context, false).deleteDb();
        SDKUtility.setAuthToken(context, oAuth);
        SDKUtility.changeFirstLoggingStatus(SDKUtility.TRACKED);

        if (!SDKUtility.isLocaleSent() && isLoggedIn()) {
            try {
                updateUserLocaleInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // concat runs the installation PUT first and the user fetch second. The transformer turns
        // the first response carrying errors into a SpecialException, so an installation error
        // stops the chain before the user is fetched. last() passes on only the final response,
        // and the LOGIN broadcast is sent on the main thread only on success.
        return Observable.concat(
                updateAppInstallationId(),
                updateUserInfoDatabase()
        )
                .compose(errorHandlingTransformer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .last()
                .doOnNext(response -> {
                    Intent intent = new Intent(LOGIN);
                    intent.putExtra(OAUTH_TOKEN, oAuth);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                })
                .doOnError(error -> Timber.tag(TAG).e(error.getMessage()));

    }

    /**
     * Same pattern as getAuthToken(): any repository failure leaves aii null, and the Completable
     * still completes.
     */
    public static Completable getAII() {
        return Completable.create(subscriber -> {
            try {
                INSTANCE.aii = INSTANCE.repository.getAttribute("aii");
            } catch (Exception e) {
                INSTANCE.aii = null;
                Timber.tag("SDK").d("failed to get aii from db");
                e.printStackTrace();
            } finally {
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The body always ends in onCompleted. A repository failure leaves oauthToken null, so the
     * user appears logged out. The repository read runs on io, and the completion is delivered
     * on the main thread.
     */
    public static Completable getAuthToken() {
        return Completable.create(subscriber -> {
            try {
                INSTANCE.oauthToken = INSTANCE.userAccountRepository.getAuthToken();
            } catch (Exception e) {
                INSTANCE.oauthToken = null;
                Timber.tag("SDK").d("failed to get authtoken from db");
                e.printStackTrace();
            } finally {
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Ignored when the SDK is not initialised.
     */
    protected static void removeApiRequest(ApiRequest apiRequest) {
        if (!isInitialized()) return;

        INSTANCE.apiRequests.remove(apiRequest);
    }

    /**
     * The notifications database is opened with the current logged-in state as its flag.
     */
    public static Notification getNewestNotification(Context context) {
        return NotificationsDatabaseManager.getInstance(context, isLoggedIn()).getNewestNotification();
    }

    /**
     * The pass cache is opened for the current token and aii, and filters by the given UTC time.
     */
    public static ArrayList<Pass> getActivePasses(Context context, Calendar timeInUTC) {
        PassCacheDatabaseManager passCacheDatabaseManager = PassCacheDatabaseManager.getInstance(context, SDKUtility.getAuthToken(), SDKUtility.getAii());
        return passCacheDatabaseManager.getActivePasses(timeInUTC);
    }

    /**
     * Stores the current time only when no last access time exists yet, so the first value is
     * kept. With no scheduler, the body runs synchronously on the subscribing thread, and the
     * emitter never signals completion.
     */
    public static void updateLastAccessedTime() {
        Observable.create(emitter -> {
            if (INSTANCE.userAccountRepository.getLastAccessTime() == null) {
                INSTANCE.userAccountRepository.insertOrUpdateLastAccessTime(new GregorianCalendar());
            }
        }, Emitter.BackpressureMode.NONE)
                .subscribe();
    }

    /**
     * Unlike updateLastAccessedTime, this always overwrites the stored value.
     */
    public static boolean saveLastAccessTime(Calendar lastAccessTime) {
        return INSTANCE.userAccountRepository.insertOrUpdateLastAccessTime(lastAccessTime);
    }

    public static Calendar getLastAccessTime(Context context) {
        return INSTANCE.userAccountRepository.getLastAccessTime();
    }


    public static int getDbVersion() {
        return databaseVersion;
    }

    /**
     * Each connectivity change into CONNECTED retries the locale upload when one is pending. Every
     * call adds a new subscription, and updateFirebaseTokenAndConfig makes this call each time it
     * runs.
     */
    public static void initializeNetworkStateObserver() {
        ReactiveNetwork.observeNetworkConnectivity(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    Timber.tag(TAG).e("call: " + throwable.getMessage());
                })
                .subscribe(connectivity -> {
                    if (connectivity != null && connectivity.getState().equals(NetworkInfo.State.CONNECTED)) {
                        if (SDKUtility.isLocaleSentPending())
                            TallatoSDK.updateUserLocaleInfo();
                    }
                });
    }

    /**
     * The asset is wrapped in the base Response envelope, so it is parsed as
     * Response<RemoteConfig> and only getData() is returned. Any failure is printed, and null is
     * returned.
     */
    public static RemoteConfig getDefaultRemoteConfig() {
        Type baseResponseType = TypeToken.getParameterized(co.tallato.sdk.base.Response.class, RemoteConfig.class).getType();
        RemoteConfig data = null;
        try {
            InputStream ins = context.getAssets().open(ORG_CONFIG_DEFAULT_FILE);
            data = (RemoteConfig) ((co.tallato.sdk.base.Response) new Gson().fromJson(streamToString(ins), baseResponseType)).getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Deprecated
    public static String getSdkVersion(Context context) {
        return "1.1.5";
    }

    @Deprecated
    public static String getAppInstallationId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        return sharedPreferences.getString("appinstalluuid", "");
    }

    @Deprecated
    protected static void saveAppInstallationId(String appInstallUuid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("appinstalluuid", appInstallUuid).apply();
    }

    /**
     * Turns off the force-update flag that SDKUtility.getAuthToken checks. Nothing in this class
     * sets it to true.
     */
    @Deprecated
    protected static void disableFirstLaunchFlagForForceUpdate() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("IsFirstTimeLaunchAfterForceUpdate", false).apply();
    }

    @Deprecated
    public static Boolean isFirstTimeLaunchAfterForceUpdate() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IsFirstTimeLaunchAfterForceUpdate", false);
    }


    /**
     * Builds a body with empty client fields and PUTs it as the current user's installation. The
     * request is cold and goes out only when subscribed. When encoding fails, it returns an empty
     * Observable, which doLogin's concat simply skips. aii is sent as "" when not yet loaded.
     */
    public static Observable<Response> updateAppInstallationId() {
        try {
            String token = SDKUtility.getDeviceToken();
            PutDeviceAppInstallations installations = new PutDeviceAppInstallations(
                    Objects.toString(INSTANCE.appVersion, ""),
                    Objects.toString(INSTANCE.aii, ""),
                    TallatoUDID.getInstance(context).getUDID(),
                    URLEncoder.encode(Build.MODEL, "UTF-8"),
                    "android",
                    Build.VERSION.RELEASE,
                    token,
                    URLEncoder.encode(ApiUtility.getSFromCalendar(new GregorianCalendar()), "UTF-8"),
                    "", "",
                    URLEncoder.encode(Build.MODEL, "UTF-8"));
          return RestClientImpl.getRestClient(false).putDeviceAppInstallationSelf(installations)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(response -> {
                        // The UUID is saved only on an error-free response, but the app version is
                        // recorded either way, so a failing response still stops version-change
                        // resends.
                        if (response.getErrors().isEmpty()) {
                            SDKUtility.saveAppInstallationId(response.getData().deviceAppInstallation.getUuid());
                        }
                        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), 0);
                        String versionName = context.getPackageName() + ".version";
                        sharedPref.edit().putString(versionName, INSTANCE.appVersion).apply();
                    }).doOnError(throwable -> Timber.tag(TAG).e("" + throwable.getMessage()));
        } catch (UnsupportedEncodingException e) {
            return Observable.empty();
        }
    }

    /**
     * Runs only when the conf enables sending the locale and a user is available, and requires a
     * non-null Conf. The tag joins language and country, for example "en" and "US" give "en-US";
     * an empty country gives "en-". A blank mobile is sent as null.
     */
    public static void updateUserLocaleInfo() {
        User user = SDKUtility.getUserInfo();
        if (SDKUtility.getConf().getClients().getCustomerMobile().getSendLocaleToBackend() && user != null) {
            Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
            user.setLocale(locale.getLanguage() + "-" + locale.getCountry());
            if (TextUtils.isEmpty(user.getMobile())) {
                user.setMobile(null);
            }
            RestClientImpl.getRestClient(false).updateUserLocale(user)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(response -> {
                        // Success marks the locale sent and clears the pending retry. Error
                        // responses and failures only mark it unsent, leaving any pending flag for
                        // the network observer.
                        if (response.getErrors().isEmpty()) {
                            SDKUtility.setIsLocaleSent(true);
                            SDKUtility.setIsLocaleSentPending(false);
                        } else {
                            SDKUtility.setIsLocaleSent(false);
                        }
                    })
                    .doOnError(error -> SDKUtility.setIsLocaleSent(false))
                    .subscribe(response -> { }, error -> Timber.tag(TAG).e(error.getMessage()));
        }
    }

    /**
     * Builds the body with org.json and reparses it into a Gson JsonObject. org.json drops a key
     * whose value is null, so an uninitialised SDK (null client id and osi) produces a body
     * without those fields. Returns null only when a JSONException occurs.
     */
    public static JsonObject wrapUserForLogin(String tag, String usernameOrEmail, String passwordOrOAuth){

        JSONObject user = new JSONObject();

        try {
            user.put("action", tag);
            user.put("client_id", SDKUtility.getClientId());
            user.put("username", usernameOrEmail);
            user.put("password", passwordOrOAuth);
            user.put("osi", SDKUtility.getDeviceOsi());

            String strUser = user.toString();
            return (JsonObject) new JsonParser().parse(strUser);
        } catch (JSONException e) {
            Timber.tag("SDK").e("error wrapping user: " + e.toString());
        }

        return null;
    }

    /**
     * Same construction as wrapUserForLogin, with the registration field names. Null arguments are
     * likewise omitted from the result.
     */
    public static JsonObject wrapUserForRegister(String tag, String passwordOrOAuth,
                                                 String passwordConfirmation,
                                                 String firstname,
                                                 String lastname,
                                                 String email,
                                                 String emailConfirmation) {

        JSONObject user = new JSONObject();
        try {

            user.put("action", tag);
            user.put("client_id", SDKUtility.getClientId());
            user.put("first_name", firstname);
            user.put("last_name", lastname);
            user.put("signup_email", email);
            user.put("confirm_signup_email", emailConfirmation);
            user.put("set_password", passwordOrOAuth);
            user.put("confirm_password", passwordConfirmation);
            user.put("osi", SDKUtility.getDeviceOsi());

            String strUser = user.toString();
            return (JsonObject) new JsonParser().parse(strUser);
        } catch (JSONException e) {
            Timber.tag("SDK").e("error wrapping user: " + e.toString());
        }
        return null;
    }

    /**
     * Builds a reset body of three fields in the same way, returning null if JSON building fails.
     */
    public static JsonObject wrapUserForReset(String tag, String usernameOrEmail){
        JSONObject user = new JSONObject();

        try {
            user.put("action", tag);
            user.put("client_id", SDKUtility.getClientId());
            user.put("forgot_email", usernameOrEmail);

            String strUser = user.toString();
            return (JsonObject) new JsonParser().parse(strUser);
        }catch (JSONException e){
            Timber.tag("SDK").e("Error creating jsonObject for password reset: " + e.toString());
        }
        return null;
    }

    /**
     * Fetches the user on io. SESSION_EXPIRED as the first error logs out and emits a
     * SpecialException. Other error responses pass through unchanged, and the caller's transformer
     * raises them. On success, the user is saved to the database keyed by the current token and
     * cached in memory.
     */
    public static Observable<Response> updateUserInfoDatabase() {
        return RestClientImpl
                .getRestClient(false)
                .getUser()
                .subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    if (!response.getErrors().isEmpty()) {
                        if (response.getErrors().get(0).getCode() == ResponseCode.SESSION_EXPIRED) {
                            TallatoSDK.logout(context);
                            return Observable.error(new SpecialException(ResponseCode.SESSION_EXPIRED, response.getErrors().get(0).getMessage()));
                        }
                        return Observable.just(response);
                    }
                    User user = response.getData().user;
                    // A missing MFA enrollment status is stored as 0. A null security-questions
                    // flag counts as false through Boolean.TRUE.equals.
                    user.setMfaEnrollmentStatus(response.getData().mfaEnrollmentStatus != null ? response.getData().mfaEnrollmentStatus : 0);
                    UserInfoDatabaseManager
                            .getInstance(context, INSTANCE.oauthToken)
                            .saveUser(user, context, INSTANCE.oauthToken);
                    SDKUtility.setUserInfo(user);
                    SDKUtility.setIsUserUpdatedSecurityQuestions(Boolean.TRUE.equals(user.getSecurityQuestionsUpdated()));
                    return Observable.just(response);
                })
                .doOnError(error -> Timber.tag(TAG).e(error.getMessage()));
    }


    /**
     * Only the first error is converted, keeping its code and message. The check runs on the main
     * thread, and downstream work then moves to the computation scheduler unless the caller moves
     * it again.
     */
    public static Observable.Transformer<Response, Response> errorHandlingTransformer = observable -> observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(throwable -> Timber.tag(TAG).e("Transformer: " + throwable.getMessage()))
            .map(response -> {
                List<BMError> errors = response.getErrors();
                if (errors != null && !errors.isEmpty()) {
                    throw Exceptions.propagate(new SpecialException(errors.get(0).getCode(), errors.get(0).getMessage()));
                }
                return response;
            })
            .observeOn(Schedulers.computation());

    /**
     * Reads the flag from default preferences. cleanUpSession's clear() resets it, since this
     * class has no explicit reset.
     */
    public static final boolean isAwaitingLogout(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AWAITING_LOGOUT, false);

    }

    public static void setAwaitingLogout(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(AWAITING_LOGOUT, true).apply();
    }

    /**
     * Runs after the token and aii loads in initInBackground. It records the first access time,
     * takes deviceOsi from TallatoUDID, re-registers the installation when the app version
     * changed, settles the device token, sends the locale once and loads the security-question
     * flag. The network observer starts last.
     */
    public static void updateFirebaseTokenAndConfig(String firebaseToken) {
        updateLastAccessedTime();

        TallatoSDK.INSTANCE.alertOnErrors = true;

        try {

            if (TallatoUDID.getInstance(context).isDefaultUDIDSource()) {
                INSTANCE.deviceOsi = TallatoUDID.getInstance(context).getUDID();
            } else {
                INSTANCE.deviceOsi = TallatoUDID.getInstance(context).getUDID();
                // When TallatoUDID gives null, it is asked again and marked as the default source,
                // which getOSI checks first.
                if (INSTANCE.deviceOsi == null) {
                    INSTANCE.deviceOsi = TallatoUDID.getInstance(context).getUDID();
                    TallatoUDID.getInstance(context).setDefaultUDIDSource(context, true);
                }

            }


            SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), 0);
            String savedVersionName = sharedPref.getString(context.getPackageName() + ".version", null);

            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            INSTANCE.appVersion = versionName;

            // A re-PUT happens only when the stored version is missing or differs, the network is
            // available and the user is logged in. The saved version is written when that response
            // arrives, so a later call with the same version skips this.
            if ((savedVersionName == null || !versionName.equals(savedVersionName)) && ApiUtility.internetIsAvailable(context) && TallatoSDK.isLoggedIn()) {
                updateAppInstallationId().subscribe(response -> { }, throwable -> { });
            }

            String deviceToken = SDKUtility.getDeviceToken();


            // A Firebase token is adopted only when no device token is stored. A stored token is
            // kept even if the Firebase token differs.
            if ((deviceToken == null
                    || deviceToken.isEmpty())
                    && (firebaseToken != null
                    && !firebaseToken.isEmpty())) {
                // No stored token: store and use the firebase token
                SDKUtility.setDeviceToken(firebaseToken);
                deviceToken = firebaseToken;
            }

            // getDeviceToken returns "" rather than null, so this check cannot meet a null. Logged
            // out, the token goes through sendRegistrationToServer; logged in, the installation is
            // PUT directly.
            if (!deviceToken.isEmpty()) {
                if (!TallatoSDK.isLoggedIn()) {
                    sendRegistrationToServer(deviceToken);
                } else {
                    TallatoSDK.updateAppInstallationId().subscribe(response -> { }, throwable -> { });
                }
            }

            if (!SDKUtility.isLocaleSent() && isLoggedIn()) {
                TallatoSDK.updateUserLocaleInfo();
            }

            // Copies the stored flag into memory for getIsUserUpdatedSecurityQuestions.
            securityQuestionsUpdated = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("securityquestions", false);

            initializeNetworkStateObserver();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
