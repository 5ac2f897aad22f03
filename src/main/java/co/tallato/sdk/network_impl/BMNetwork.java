/*
 * Wraps the SDK's pass, key and payment-method REST calls in callbacks. Each call builds a
 * PassesApi from Retrofit on the current base URL and runs it on an io thread. Results are
 * delivered on the main thread through onMain. For most calls, a non-empty errors list in the
 * reply goes to the error callback, data goes to the success callback, and a thrown error becomes
 * a code-0 error or an unexpected-error callback. getRecentActivePasses instead turns every
 * failure into an empty list. getPasses also shares state with PassCacheManager's in-memory cache
 * and the on-device pass database.
 */
package co.tallato.sdk.network_impl;

import android.content.Context;

import java.util.ArrayList;

import co.tallato.sdk.BMErrors;
import co.tallato.sdk.GetActivePasses;
import co.tallato.sdk.GetPaymentMethods;
import co.tallato.sdk.GetAvailablePasses;
import co.tallato.sdk.GetPasses;
import co.tallato.sdk.GetRecentActivePasses;
import co.tallato.sdk.Pass;
import co.tallato.sdk.PassCacheDatabaseManager;
import co.tallato.sdk.Passes;
import co.tallato.sdk.RestClientImpl;
import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.passcache.PassCacheManager;
import co.tallato.sdk.model.common.Data;
import co.tallato.sdk.model.payment_methods.PaymentMethods;
import co.tallato.sdk.post_body.PostCard;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The SDK's callback-style network calls. Results and errors arrive on the main thread.
 */
public class BMNetwork {

    /**
     * Built anew on every call, so a base URL changed through TallatoSDK applies to the next
     * request.
     */
    private PassesApi api() {
        return RestClientImpl.retrofit(TallatoSDK.SDKUtility.getBaseApiUrl()).create(PassesApi.class);
    }

    /**
     * subscribeOn puts the request on the io scheduler, and observeOn moves both onNext and
     * onError to the Android main thread, so callbacks may touch views.
     */
    private static <T> Observable<T> onMain(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static BMErrors errorsOf(ArrayList<co.tallato.sdk.BMError> errors) {
        return new BMErrors(errors);
    }

    /**
     * Code 0 marks a failure that carries no server error, such as an exception from the request
     * or parsing. The message is the throwable's own and may be null.
     */
    private static BMErrors unexpected(Throwable throwable) {
        BMErrors errors = new BMErrors();
        errors.add(new co.tallato.sdk.BMError(0, throwable.getMessage()));
        return errors;
    }

    /**
     * The passes kept on the device first (onLocalPasses), then the server's list (onCloudPasses).
     * The server's passes locked to this installation are kept on the device, and only those. Both
     * come from the in-memory cache until it is emptied.
     */
    public void getPasses(Context context, GetPasses.GetPassesCallback callback) {
        // The network is skipped only when both lists are cached; a half-filled cache still goes
        // to the server.
        PassCacheManager cache = PassCacheManager.get();
        if (cache.getLocalPasses() != null && cache.getCloudPasses() != null) {
            callback.onLocalPasses(cache.getLocalPasses());
            callback.onCloudPasses(cache.getCloudPasses());
            return;
        }
        // Opened before the request so that both the success path and the offline path can read
        // it.
        PassCacheDatabaseManager store = PassCacheDatabaseManager.getInstance(context,
                TallatoSDK.SDKUtility.getAuthToken(), TallatoSDK.SDKUtility.getAii());
        onMain(api().getPasses()).subscribe(envelope -> {
            if (envelope.errors != null && !envelope.errors.isEmpty()) {
                callback.onError(errorsOf(envelope.errors));
                return;
            }
            Passes passes = envelope.data;
            String installationId = TallatoSDK.SDKUtility.getAppInstallationId();
            ArrayList<String> lockedHere = new ArrayList<>();
            for (Pass pass : passes.getPasses()) {
                // An empty installation id matches no pass, so nothing is saved on the device
                // while no id is set.
                if (!installationId.isEmpty() && installationId.equals(pass.getLockedToDeviceAppInstallationId())) {
                    store.savePass(pass);
                    lockedHere.add(pass.getUuid());
                }
            }
            // Device copies of passes no longer locked here (moved to the cloud) are dropped.
            for (Pass pass : store.getPasses()) {
                if (!lockedHere.contains(pass.getUuid())) store.deletePass(pass.getUuid());
            }
            // Re-read after the saves and deletes so that the cached list is exactly what the
            // store now holds.
            ArrayList<Pass> local = store.getPasses();
            cache.putLocalPasses(local);
            cache.putCloudPasses(passes);
            // Local passes are reported before cloud ones, the same order as the cached path
            // above.
            callback.onLocalPasses(local);
            callback.onCloudPasses(passes);
        }, error -> {
            // Offline: what the device holds.
            callback.onLocalPasses(store.getPasses());
            // A failure still reports the stored passes first. The cache stays unfilled, so the
            // next call tries the server again.
            callback.onError(unexpected(error));
        });
    }

    /** One page of the server's passes with the status, as cloud passes. */
    public void getAvailablePasses(Context context, GetAvailablePasses.GetPassesCallback callback,
                                   String status, String pageSize, String pageNumber) {
        // status, pageSize and pageNumber are sent as given; this path neither reads nor fills the
        // in-memory cache.
        onMain(api().getPasses(status, pageSize, pageNumber)).subscribe(envelope -> {
            if (envelope.errors != null && !envelope.errors.isEmpty()) {
                callback.onError(errorsOf(envelope.errors));
            } else {
                callback.onCloudPasses(envelope.data);
            }
        }, error -> callback.onError(unexpected(error)));
    }

    /** One page of the passes in use, as cloud passes. */
    public void getActivePasses(Context context, GetActivePasses.GetPassesCallback callback,
                                String pageSize, String pageNumber) {
        // Same as getAvailablePasses, with the status fixed to "using".
        onMain(api().getPasses("using", pageSize, pageNumber)).subscribe(envelope -> {
            if (envelope.errors != null && !envelope.errors.isEmpty()) {
                callback.onError(errorsOf(envelope.errors));
            } else {
                callback.onCloudPasses(envelope.data);
            }
        }, error -> callback.onError(unexpected(error)));
    }

    /** The passes used most recently; empty on any error. */
    public void getRecentActivePasses(Context context, GetRecentActivePasses.GetRecentActivePassesCallback callback) {
        onMain(api().getRecentActivePasses()).subscribe(envelope -> {
            ArrayList<Pass> passes = new ArrayList<>();
            // Data is used only when there are no errors. Server errors and request failures both
            // yield an empty list, so callers cannot tell them apart from having no recent passes.
            if (envelope.data != null && (envelope.errors == null || envelope.errors.isEmpty())) {
                passes.addAll(envelope.data);
            }
            callback.setRecentActivePasses(passes);
        }, error -> callback.setRecentActivePasses(new ArrayList<>()));
    }

    /** The organization's private keys for INIT and Kapsch barcodes. */
    public void getPrivateKeys(Context context, BaseNetworkRequestCallback callback) {
        // The data is passed on as a plain Object, with no parsing here.
        onMain(api().getPrivateKeys()).subscribe(envelope -> {
            if (envelope.errors != null && !envelope.errors.isEmpty()) {
                // Only the first server error is passed on; the rest are dropped.
                callback.onNetworkRequestSuccessWithError(envelope.errors.get(0));
            } else {
                callback.onNetworkRequestSuccessWithResponse((Object) envelope.data);
            }
        }, error -> callback.onNetworkRequestSuccessWithUnexpectedError());
    }

    /**
     * Saves a new card. A reply whose first error is TIME_INCONSISTENCY_DETECTED (the device clock
     * is too far from the server's) ends in onNetworkRequestSuccessWithDeviceTimeError.
     */
    public void postPaymentMethod(PostCard postCard, BaseNetworkRequestCallback callback) {
        onMain(api().postPaymentMethod(postCard)).subscribe(envelope -> {
            if (envelope.errors != null && !envelope.errors.isEmpty()) {
                // Only the first error's code is checked, so a time error later in the list goes
                // out as an ordinary error.
                if (envelope.errors.get(0).getCode() == TallatoSDK.ResponseCode.TIME_INCONSISTENCY_DETECTED) {
                    callback.onNetworkRequestSuccessWithDeviceTimeError();
                } else {
                    callback.onNetworkRequestSuccessWithError(envelope.errors.get(0));
                }
            } else {
                callback.onNetworkRequestSuccessWithResponse((Object) envelope.data);
            }
        }, error -> callback.onNetworkRequestSuccessWithUnexpectedError());
    }

    /**
     * The user's payment methods for the organization, handed to onNetworkRequestSuccessWithResponse
     * as a Data (cards, PayPal accounts, wallets...). The returned request can be cancelled.
     */
    public GetPaymentMethods getPaymentMethods(String organizationUuid, BaseNetworkRequestCallback callback) {
        // The returned wrapper holds the Rx subscription itself, so cancelling it stops any
        // callback still to come.
        return new GetPaymentMethods(onMain(api().getPaymentMethods(organizationUuid)).subscribe(envelope -> {
            if (envelope.errors != null && !envelope.errors.isEmpty()) {
                if (envelope.errors.get(0).getCode() == TallatoSDK.ResponseCode.TIME_INCONSISTENCY_DETECTED) {
                    callback.onNetworkRequestSuccessWithDeviceTimeError();
                } else {
                    callback.onNetworkRequestSuccessWithError(envelope.errors.get(0));
                }
            } else {
                // The SDK's Gson decodes the payment_methods member of the reply's data object
                // into PaymentMethods.
                PaymentMethods methods = TallatoSDK.getGson().fromJson(
                        envelope.data.getAsJsonObject().get("payment_methods"), PaymentMethods.class);
                Data data = new Data();
                data.cards = methods.getCards();
                // PayPal accounts are nested one level deeper, so paypalList stays null when
                // paypal_accounts is absent.
                if (methods.getPayPalAccounts() != null) {
                    data.paypalList = methods.getPayPalAccounts().getBraintreePaypalPaymentMethods();
                }
                data.ideal = methods.getIdeal();
                data.googlePay = methods.getGooglePay();
                data.dotPay = methods.getDotPay();
                data.payNearMe = methods.getPayNearMe();
                data.incomm = methods.getIncomm();
                data.storedWallets = methods.getStoredWallets();
                callback.onNetworkRequestSuccessWithResponse((Object) data);
            }
        }, error -> callback.onNetworkRequestSuccessWithUnexpectedError()));
    }
}
