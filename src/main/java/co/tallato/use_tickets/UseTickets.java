/*
 * Drives the ticket screen: it loads fare media with their contents and the user's passes, and
 * sorts the passes into active, non-active and locked groups before handing them to the View.
 * loadContent starts two chains at once: loadPrivateKeys leads through checkFlagAndLoadFaremedium
 * to loadFareMediums and loadFareMediumContents, and loadPasses leads through the photo status
 * lookup to a bmNetwork request. The results of that request come back through this presenter's
 * callbacks into handleCloudPasses or handleLocalPasses. Those methods share localPassUuids,
 * userPhotoStatus, the categorising transformer and the expiration timers. initialize must run
 * after the view attaches so download broadcasts arrive, and cleanUp must run on teardown to
 * unregister the receiver and stop timers and pending subscriptions. Receipt resend, pass transfer
 * and credit actions are observed through LiveData and reported back to the fragment or the View.
 */
package co.tallato.use_tickets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArraySet;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import javax.inject.Inject;

import co.tallato.CustomerMobileApp;
import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.domain.error.TallatoException;
import co.tallato.domain.interactor.UseCase;
import co.tallato.domain.interactor.credit_pass.CreditPassUseCase;
import co.tallato.domain.interactor.fare_medium.FareMediaVisualValidationUseCase;
import co.tallato.domain.interactor.fare_medium.FareMediumRequestValues;
import co.tallato.domain.interactor.fare_medium.GetFareMedia;
import co.tallato.domain.interactor.fare_medium.GetFareMediumContents;
import co.tallato.domain.interactor.notification.GetUnreadNotificationsCount;
import co.tallato.domain.interactor.passes.TransferPassUseCaseV1;
import co.tallato.domain.interactor.passes.TransferPassUseCaseValue;
import co.tallato.domain.interactor.resend_receipt.ResendReceiptUseCase;
import co.tallato.domain.interactor.resend_receipt.ResendReceiptUseCaseValue;
import co.tallato.domain.interactor.userphoto.GetUserPhotoStatus;
import co.tallato.domain.model.common.BMError;
import co.tallato.domain.model.common.Data;
import co.tallato.domain.model.common.Result;
import co.tallato.domain.model.credit_pass.CreditPassRequest;
import co.tallato.domain.model.fare_medium.FareMedium;
import co.tallato.domain.model.fare_medium.FareMediumVisualValidation;
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents;
import co.tallato.gtfs.GtfsUpdater_new;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxEventBus;
import co.tallato.helpers.RxUtils;
import co.tallato.mvp.MvpBasePresenter;
import co.tallato.mvp.MvpView;
import co.tallato.sdk.Api.ApiUtility;
import co.tallato.sdk.BMErrors;
import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.Event;
import co.tallato.sdk.GetActivePasses;
import co.tallato.sdk.GetAvailablePasses;
import co.tallato.sdk.GetPasses;
import co.tallato.sdk.GetRecentActivePasses;
import co.tallato.sdk.Pass;
import co.tallato.sdk.PassCacheDatabaseManager;
import co.tallato.sdk.PassEvent;
import co.tallato.sdk.Passes;
import co.tallato.sdk.PassesActivationCalculator;
import co.tallato.sdk.network_impl.BMNetwork;
import co.tallato.sdk.network_impl.BaseNetworkRequestCallback;
import co.tallato.sdk.passcache.PassCacheManager;
import co.tallato.securityquestion.UserSecurityQuestionChecker;
import co.tallato.ticket_storage.TicketStorageHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Contract between the use-tickets view and its presenter.
 */

public interface UseTickets {

    /**
     * The presenter calls into this only through getView(), so each method may be called as soon
     * as the presenter has a view attached, including from inside asynchronous callbacks.
     */
    interface View extends MvpView {

        void setSwipeRefreshingState();

        void setSwipeRefreshingFalse();

        void showLoading();

        void hideLoading();

        void onLoadingStarted();

        /**
         * Receives the user-facing message of a TallatoException; other throwables never reach
         * this method.
         */
        void defaultError(String errorMessage);

        void cloudPassesLoaded();

        void closeSession();

        void hideRefreshIndicatorIfCloudLoaded();

        void showCloudPassesErrorDialog();

        void showDeviceTimeErrorDialog();

        /**
         * The count equals the size of allPasses on success, which is ordered active, then
         * non-active, then locked. On a categorising error the presenter passes 0 and null.
         */
        void localPassesLoaded(int totalWaitingPasses, List<Pass> allPasses);

        /**
         * Called from LoadPassesTask, which runs on the expiration Timer's own background thread
         * rather than the main thread.
         */
        void loadPassesOnExpiration();

        void onRefresh();

        /**
         * Used when a download broadcast carries only a pass uuid and no parcelled pass, so the
         * view's own copy is returned instead.
         */
        Pass getPassFromAdapterWithUuid(String uuid);

        void onPassVPTDownloaded(Pass pass);

        Context getActivityContext();

        void setDeviceAvailablePasses(List<Pass> availablePassesNonUnlimitedForDevice);

        /**
         * fetchContents receives the canRetry flag of the call that produced the list.
         * fareMediumVisualValidation is null unless a complete colour config has been loaded.
         */
        void setFareMediums(List<FareMedium> fareMediums, boolean fetchContents, FareMediumVisualValidation fareMediumVisualValidation);

        void showDeviceLostOrStolenError();

        /**
         * Fed by the cloud path with the non-active passes followed by the locked ones, including
         * the server's locked passes.
         */
        void setAvailablePasses(List<Pass> availablePZssedNonUnlimited);

        /**
         * Called only when at least one activated unlimited pass exists, so the view gets no call
         * for an empty set.
         */
        void setUnlimitedPasses(Set<Pass> unlimitedPasses);

        void showSessionExpiredErrorDialog(String errorMessage);

        void setRecentActivePasses(List<Pass> passes);

        /**
         * Fed only by the device path; the cloud path forwards only activated unlimited passes
         * from its active group.
         */
        void setActivePasses(List<Pass> activePassesNonUnlimitedNonFares);

        void setUnreadNotificationsCount(int unreadNotificationQty);

        void enforceSecurityQuestions();

        void showNoVirtualFareMediumView();

        void showAppUpdateDialog(String message);

        void updateFareMedium(FareMedium fareMedium);

        void showCreditPassDialog(boolean isSuccess, String errMsg);
    }

    /**
     * Passes itself as the callback object to every bmNetwork pass request, so all pass results
     * and errors come back into the methods overridden below.
     */
    class Presenter extends MvpBasePresenter<View> implements
            GetPasses.GetPassesCallback,
            GetAvailablePasses.GetPassesCallback,
            GetRecentActivePasses.GetRecentActivePassesCallback,
            GetActivePasses.GetPassesCallback {

        @Inject
        BMNetwork bmNetwork;

        @Inject
        GetUserPhotoStatus getUserPhotoStatus;

        @Inject
        ConfHelper confHelper;

        @Inject
        RxUtils rxUtils;

        @Inject
        GetFareMedia getFareMedia;

        @Inject
        GetFareMediumContents getFareMediumContents;

        @Inject
        GetUnreadNotificationsCount getUnreadNotificationsCount;

        @Inject
        RxEventBus eventBus;

        @Inject
        ResendReceiptUseCase resendReceiptUseCase;

        @Inject
        TransferPassUseCaseV1 transferPassUseCaseV1;

        @Inject
        UserSecurityQuestionChecker userSecurityQuestionChecker;

        @Inject
        TicketStorageHelper ticketStorageHelper;

        @Inject
        SharedPreferences sharedPreferences;

        @Inject
        CreditPassUseCase creditPassUseCase;

        @Inject
        AnalyticsPlatformAdapter analyticsPlatformAdapter;

        /**
         * Makes sure enforceSecurityQuestions reaches the view at most once for the life of this
         * presenter instance.
         */
        private boolean securityQuestionsEnforced;

        /**
         * Holds the uuids of the latest device delivery. onLocalPasses replaces the whole list,
         * cleanUp empties it, and passFilter reads it to drop cloud passes the device already
         * holds.
         */
        private final List<String> localPassUuids = new ArrayList<>();
        /**
         * Collects the cloud and device categorising subscriptions. clear() in cleanUp
         * unsubscribes them but keeps the container usable if loading starts again.
         */
        private final CompositeSubscription subscriptions = new CompositeSubscription();

        /**
         * Excludes null passes, passes locked to this installation and passes already stored
         * on the device; the latter also triggers a refresh of the view.
         */
        private final Func1<Pass, Boolean> passFilter = pass -> {
            if (pass == null || TallatoSDK.SDKUtility.getAppInstallationId().equals(pass.getLockedToDeviceAppInstallationId())) {
                return false;
            } else {
                // Example: if the device delivery held uuid u1 and the cloud then delivers u1 too,
                // the cloud copy is dropped here and the view is told to refresh.
                if (localPassUuids.contains(pass.getUuid())) {
                    if (isViewAttached()) getView().onRefresh();
                    return false;
                }
                return true;
            }
        };

        /**
         * Registered in initialize and unregistered in cleanUp. If initialize never ran, no
         * download completion is ever observed.
         */
        private final VPTDownloadReceiver vptDownloadReceiver = new VPTDownloadReceiver();

        /**
         * Shared by the cloud and device paths. Each delivery from either source cancels the
         * previous timer, so only the latest delivery's passes have pending reload tasks.
         */
        private Timer expirationTimer;
        /**
         * Both fields are reset per contents batch. fareExpirationTime holds the earliest active
         * fare expiry seen in the batch, and fareExpirationTimer holds the single pending reload
         * for it.
         */
        private Timer fareExpirationTimer = null;
        private Calendar fareExpirationTime = null;

        /**
         * Read only in onCloudPasses. The paged loadContent sets it back to true, and the first
         * qualifying cloud delivery turns it off.
         */
        private boolean firstLoad = true;

        /**
         * Set together by setIncommConfigForAvailable. ticketStorageLocation is an enum ordinal
         * that onCloudPasses compares with 0 and 1.
         */
        private boolean incommConfigured = false;
        private int ticketStorageLocation = 0;

        /**
         * Keeps its last non-empty value from the photo status lookup, starting at "MISSING".
         * isPhotoRequirementsMet compares this value with each pass's allowed statuses.
         */
        private String userPhotoStatus = "MISSING";

        /**
         * When true, the next checkFlagAndLoadFaremedium makes one non-retrying fare media load
         * and then resets the flag, instead of the usual two-pass load.
         */
        boolean retryFareMediumsPending = false;

        /**
         * Field initializers run before this body, so passFilter and the receiver exist before
         * injection. They do not touch injected fields until they are invoked.
         */
        Presenter() {
            CustomerMobileApp.Companion.getComponent().inject(this);
        }

        /**
         * Without an attached view nothing is registered and the call has no effect. It has to be
         * repeated after the view attaches for broadcasts to be received.
         */
        void initialize() {
            if (isViewAttached()) {
                final IntentFilter filter = new IntentFilter("ACTION_VPT_DOWNLOAD_COMPLETE");
                LocalBroadcastManager.getInstance(getView().getActivityContext()).registerReceiver(vptDownloadReceiver, filter);
            }
        }

        /**
         * A null activity skips unregistering but still clears the subscriptions, the local uuids
         * and both timers. Cancelled timers drop all their pending reload tasks.
         */
        void cleanUp(final Activity activity) {
            if (activity != null)
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(vptDownloadReceiver);
            subscriptions.clear();
            localPassUuids.clear();
            if (null != expirationTimer) expirationTimer.cancel();
            if (null != fareExpirationTimer) fareExpirationTimer.cancel();
        }

        /**
         * Loads All contents within the screen.
         *
         * @param refreshFareExpiration Forces reload of fare expiration
         */
        void loadContent(boolean refreshFareExpiration) {
            if (isViewAttached()) {
                // Stored for loadFareMediumContents, which reschedules the fare expiry reload only
                // while this is true.
                this.refreshFareExpiration = refreshFareExpiration;
                getView().onLoadingStarted();
                // The visual validation config is fetched at most until a complete one is stored.
                // An incomplete config leaves visualValidation null, so each forced refresh
                // fetches it again before loading anything else.
                if (refreshFareExpiration && visualValidation == null) {
                    loadFareMedeiumVisualValidationConfigs();
                } else {
                    // Both calls are asynchronous and run side by side. loadPrivateKeys leads to
                    // the fare media, and loadPasses leads to the pass lists.
                    loadPrivateKeys();
                    loadPasses();
                }
            } else {
                Timber.d("Skipped");
            }
        }

        /**
         * Loads the contents for the given pass type, status and page.
         */
        void loadContent(Enum passType, String status, String pageSize, String pageNumber, boolean loadVisualValidation) {
            if (isViewAttached()) {
                // Lets the next qualifying cloud delivery in onCloudPasses trigger its one paged
                // request again.
                firstLoad = true;
                getView().onLoadingStarted();
                // When the config has to be fetched first, that fetch's success path continues
                // with the unpaged loadPasses(), not with a request built from these paging
                // arguments.
                if (loadVisualValidation && visualValidation == null) {
                    loadFareMedeiumVisualValidationConfigs();
                } else {
                    loadPrivateKeys();
                    loadPasses(passType, status, pageSize, pageNumber);
                }
            } else {
                Timber.d("Skipped");
            }
        }

        /**
         * Loads the fare media of type 220; when {@code canRetry} is set, loads them once more with it cleared.
         */
        void loadFareMediums(final boolean canRetry) {
            // Without any organization fare medium config, no request is made and the loading
            // indicators are not touched here.
            if (confHelper.getOrganizationFareMediumConfigs() != null && !confHelper.getOrganizationFareMediumConfigs().isEmpty()) {
                getFareMedia.singleExecute(new FareMediumRequestValues("", canRetry, true), new SingleSubscriber<List<FareMedium>>() {
                    @Override
                    public void onSuccess(List<FareMedium> value) {
                        if (isViewAttached()) {
                            // With canRetry set, this success path updates the view but leaves the
                            // indicators on, then starts a second load with canRetry cleared. That
                            // second load ends the loading state, so a normal refresh issues two
                            // requests and may call setFareMediums twice.
                            if (!value.isEmpty()) {
                                List<FareMedium> fareMediums = new ArrayList<>();
                                for (FareMedium fareMedium : value) {
                                    // Only media of type 220 are kept. Active ones are shown, and
                                    // an inactive one whose state is not 2 sets
                                    // hasInactiveFareMedium, which nothing in this class sets back
                                    // to false.
                                    if (fareMedium.getType() == 220) {
                                        if (fareMedium.getActiveFareMedium()) {
                                            fareMediums.add(fareMedium);
                                        } else if (fareMedium.getState() != 2) {
                                            hasInactiveFareMedium = true;
                                        }
                                    }
                                }
                                if (!fareMediums.isEmpty()) {
                                    // Sorts ascending by state. For example, media with states 3
                                    // and 1 are shown in the order 1, 3.
                                    Collections.sort(fareMediums, new Comparator<FareMedium>() {

                                        @Override
                                        public int compare(FareMedium o1, FareMedium o2) {
                                            return o1.getState() - o2.getState();
                                        }
                                    });
                                    getView().setFareMediums(fareMediums, canRetry, visualValidation);
                                    loadFareMediumContents(fareMediums, canRetry);
                                } else if (!canRetry) {
                                    getView().showNoVirtualFareMediumView();
                                }
                                if (!canRetry) {
                                    getView().hideLoading();
                                    getView().setSwipeRefreshingFalse();
                                }
                            } else if (!canRetry) {
                                getView().hideLoading();
                                getView().setSwipeRefreshingFalse();
                                getView().showNoVirtualFareMediumView();
                            } else {
                                // On the first pass an empty response keeps the loading indicator
                                // up until the retry pass answers.
                                if (isViewAttached()) getView().showLoading();
                            }
                            // The retry happens whatever the first pass returned, as long as the
                            // view is still attached.
                            if (canRetry) {
                                loadFareMediums(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (isViewAttached()) {
                            // Errors that are not a TallatoException show no message. For codes
                            // 10000 and 50020 the indicators stay until the second pass, or until
                            // the lines below run.
                            if (error instanceof TallatoException) {
                                TallatoException tallatoException = (TallatoException) error;
                                if (tallatoException.getStatusCode() == TallatoSDK.ResponseCode.SDK_VERSION_OUT_OF_DATE) {
                                    getView().showAppUpdateDialog(error.getMessage());
                                } else if (tallatoException.getStatusCode() == TallatoSDK.ResponseCode.SESSION_EXPIRED) {
                                    getView().showSessionExpiredErrorDialog(error.getMessage());
                                } else {
                                    getView().hideLoading();
                                    getView().setSwipeRefreshingFalse();
                                    getView().defaultError(tallatoException.getUserFacingMessage());
                                    getView().showNoVirtualFareMediumView();
                                }
                            }
                            // On the final pass the indicators are always hidden, whatever the
                            // error was, including errors that are not a TallatoException.
                            if (canRetry) {
                                loadFareMediums(false);
                            } else {
                                getView().hideLoading();
                                getView().setSwipeRefreshingFalse();
                            }
                        }

                    }
                });
            }
        }

        void loadNotifications() {
            // When notifications are disabled, no request is made and the view's count is left
            // untouched.
            if (!confHelper.isNotificationEnabled()) return;
            getUnreadNotificationsCount.execute(new Subscriber<Integer>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Failures are only logged, and the view keeps whatever count it last showed.
                    Timber.e("Get Unread Notifications: " + e.getMessage());
                }

                @Override
                public void onNext(Integer integer) {
                    // Each emitted value replaces the count on the view; values that arrive after
                    // the view detaches are dropped.
                    if (isViewAttached()) getView().setUnreadNotificationsCount(integer);
                }
            });
        }

        /**
         * Starts one contents request per fare medium, all in parallel. Each success stores the
         * contents on that same FareMedium object and pushes only that medium back to the view.
         */
        private void loadFareMediumContents(final List<FareMedium> fareMediums, final boolean canRetry) {
            // Clearing this makes the expiry timer follow only the media of the current batch, not
            // an expiry left over from an earlier load.
            fareExpirationTime = null;
            for (final FareMedium fareMedium : fareMediums) {
                getFareMediumContents.singleExecute(new FareMediumRequestValues(fareMedium.getUuid(), canRetry), new SingleSubscriber<FareMediumContents>() {
                    @Override
                    public void onSuccess(FareMediumContents value) {
                        fareMedium.setFareMediumContents(value);
                        // Contents that are null or have no active fare do not affect the timer,
                        // and neither does any batch loaded while refreshFareExpiration is false.
                        if (refreshFareExpiration && value != null && value.getActiveFare() != null) {
                            invalidateActiveFareExpirationRefreshTimer(value.getActiveFare().getExpirationTime());
                        }
                        if (isViewAttached()) getView().updateFareMedium(fareMedium);
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (isViewAttached()) {
                            // Errors that are not a TallatoException are dropped silently. A
                            // TallatoException hides only the loading indicator; the swipe refresh
                            // state is not reset here.
                            if (error instanceof TallatoException) {
                                TallatoException tallatoException = (TallatoException) error;
                                getView().hideLoading();
                                getView().defaultError(tallatoException.getUserFacingMessage());
                            }
                        }
                    }
                });
            }
        }

        /**
         * Keeps the earliest expiry seen and reschedules one reload for it. Example: medium A
         * expires at 10:30 and B at 10:15; after A the time is 10:30, after B it becomes 10:15,
         * and each call re-arms the timer for the current earliest time.
         */
        private void invalidateActiveFareExpirationRefreshTimer(String expirationTime) {
            if (expirationTime != null) {
                final Calendar expirationCalendar = ApiUtility.getCalendarFromS(expirationTime);
                // A later expiry never replaces an earlier one, so arrival order does not matter.
                if (fareExpirationTime == null || (fareExpirationTime != null && fareExpirationTime.getTime().after(expirationCalendar.getTime()))) {
                    fareExpirationTime = expirationCalendar;
                }

                // Cancelling first ensures that only one ForceReload can be pending at a time.
                if (fareExpirationTimer != null) {
                    fareExpirationTimer.cancel();
                    fareExpirationTimer.purge();
                }
                fareExpirationTimer = new Timer();
                // If the earliest expiry has already passed, the fresh timer gets no task, so no
                // reload follows from it.
                if (fareExpirationTime.getTime().after(new GregorianCalendar().getTime()))
                    fareExpirationTimer.schedule(new LoadFaresTask(eventBus), fareExpirationTime.getTime());
            }
        }

        private void loadPrivateKeys() {
            if (isViewAttached()) {
                // INIT and KAPSCH payload types need private keys before the fare media load.
                // Every other configuration goes straight to checkFlagAndLoadFaremedium.
                if (isRequiringPrivateKey()) {
                    if (isViewAttached()) getView().showLoading();
                    bmNetwork.getPrivateKeys(getView().getActivityContext(), new BaseNetworkRequestCallback() {

                        @Override
                        public void onNetworkRequestSuccessfullyCompleted() {

                        }

                        @Override
                        public <T> void onNetworkRequestSuccessWithResponse(ArrayList<T> mArrayList) {

                        }

                        @Override
                        public void onNetworkRequestSuccessWithResponse(Object object) {
                            // Only this success variant continues to the fare media. The two
                            // success callbacks above leave the chain where it is.
                            checkFlagAndLoadFaremedium();
                        }

                        @Override
                        public void onNetworkRequestSuccessWithError(co.tallato.sdk.BMError error) {
                            // An out-of-date SDK shows the update dialog and stops here. Lost or
                            // stolen devices and expired sessions also stop, and any other error
                            // code still continues to the fare media.
                            if (TallatoSDK.ResponseCode.SDK_VERSION_OUT_OF_DATE == error.getCode() && isViewAttached()) {
                                getView().showAppUpdateDialog(error.getMessage());
                            } else if (TallatoSDK.ResponseCode.DEVICE_LOST_OR_STOLEN != error.getCode() && TallatoSDK.ResponseCode.SESSION_EXPIRED != error.getCode()) {
                                checkFlagAndLoadFaremedium();
                            }
                        }

                        @Override
                        public void onNetworkRequestSuccessWithDeviceTimeError() {
                            // A device time error shows its dialog and does not continue to the
                            // fare media.
                            if (getView() != null)
                                getView().showDeviceTimeErrorDialog();
                        }

                        @Override
                        public void onNetworkRequestSuccessWithUnexpectedError() {
                            // Unexpected errors do not block the fare media load.
                            checkFlagAndLoadFaremedium();
                        }
                    });
                } else {
                    checkFlagAndLoadFaremedium();
                }
            }
        }

        /**
         * The normal path runs the two-pass load with canRetry true. When a retry is already
         * pending, only the final pass is run. Clearing the flag after the call is fine because
         * the load itself answers asynchronously.
         */
        void checkFlagAndLoadFaremedium() {
            if (retryFareMediumsPending) {
                loadFareMediums(false);
                retryFareMediumsPending = false;
            } else {
                loadFareMediums(true);
            }
        }

        /**
         * Requires pass row configs; without them no pass request is made at all. With photo
         * validation on, the status is fetched first, so the categorising step compares against a
         * fresh userPhotoStatus.
         */
        private void loadPasses(final Enum passType, final String status, final String pageSize, final String pageNumber) {
            if (confHelper.getOrganizationPassRowConfigs() != null && !confHelper.getOrganizationPassRowConfigs().isEmpty()) {
                if(confHelper.isPhotoValidationEnabled()) {
                    getUserPhotoStatus
                            .getObservable()
                            .doOnError(throwable -> {
                                getPasses(passType, status, pageSize, pageNumber);
                            })
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String photoStatus) {
                                    Timber.d("User photo status: %s", photoStatus);
                                    // A null or empty status keeps the earlier value, which starts
                                    // out as "MISSING".
                                    if(!TextUtils.isEmpty(photoStatus))
                                        userPhotoStatus = photoStatus;
                                    getPasses(passType, status, pageSize, pageNumber);
                                }
                            }, Timber::e);
                }else{
                    getPasses(passType, status, pageSize, pageNumber);
                }
            }
        }

        /**
         * Unpaged counterpart of the method above, with the same photo status handling. It ends in
         * the full getPasses request, whose results arrive through onCloudPasses and
         * onLocalPasses.
         */
        private void loadPasses() {
            if (confHelper.getOrganizationPassRowConfigs() != null && !confHelper.getOrganizationPassRowConfigs().isEmpty()) {
                if(confHelper.isPhotoValidationEnabled()) {
                    getUserPhotoStatus
                            .getObservable()
                            .doOnError(throwable -> {
                                doGetPasses();
                            })
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String photoStatus) {
                                    Timber.d("User photo status: %s", photoStatus);
                                    if(!TextUtils.isEmpty(photoStatus))
                                        userPhotoStatus = photoStatus;
                                    doGetPasses();
                                }
                            }, Timber::e);
                }else{
                    doGetPasses();
                }
            }
        }

        private void getPasses(final Enum passType, final String status, final String pageSize, final String pageNumber) {
            // Any pass type other than AVAILABLE is loaded as active passes, and status is used
            // only for the available request.
            if (passType == PassType.AVAILABLE)
                doGetAvailablePasses(status, pageSize, pageNumber);
            else
                doGetActivePasses(pageSize, pageNumber);
        }

        private void doGetAvailablePasses(final String status, final String pageSize, final String pageNumber) {
            // Results come back into this presenter through its GetAvailablePasses callback.
            if (isViewAttached())
                bmNetwork.getAvailablePasses(getView().getActivityContext(), this, status, pageSize, pageNumber);
        }

        private void doGetActivePasses(final String pageSize, final String pageNumber) {
            if (isViewAttached()) {
                // Results come back into this presenter through its GetActivePasses callback.
                bmNetwork.getActivePasses(getView().getActivityContext(), this, pageSize, pageNumber);
            }
        }

        private void doGetPasses() {
            if (isViewAttached()) {
                // This request feeds onCloudPasses and onLocalPasses, and the device path in turn
                // requests recent active passes.
                bmNetwork.getPasses(getView().getActivityContext(), this);
            }
        }

        void downloadGTFS() {
            try {
                // Nothing happens when the GTFS URL is null or empty. Any exception from the
                // updater, or from getView(), is printed and swallowed, so a failure never reaches
                // the screen.
                if (null != confHelper.getGTFSURL() && !confHelper.getGTFSURL().equals(""))
                    GtfsUpdater_new.getInstance(getView().getActivityContext(), confHelper.getGTFSURL()).update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Methods overriden from GetPasses interface.
         */

        @Override
        public void onCloudPasses(Passes passes) {
            // When incomm is configured and the storage ordinal is not 1, cloud passes are not
            // shown. If, in addition, this is the first load and the ordinal is 0, one paged
            // request for usable available passes (size 10, page 1) goes out and incommConfigured
            // is cleared. Example: ordinal 2 with incomm configured drops every cloud delivery and
            // issues nothing.
            if (incommConfigured && ticketStorageLocation != 1) {
                if (firstLoad && ticketStorageLocation == 0) {
                    // This call sets firstLoad to true synchronously, so the false below must come
                    // after it to keep the request from repeating.
                    loadContent(PassType.AVAILABLE, "usable", "10", "1", false);
                    firstLoad = false;
                    incommConfigured = false;
                }
            } else {
                Timber.d("onCloudPasses: passes: %s", passes.getPasses().size());
                // The timer is armed from the full delivery, before passFilter removes anything,
                // so filtered passes can still trigger an expiry reload.
                scheduleExpirationTimer(passes.getPasses());
                handleCloudPasses(passes);
            }
        }

        @Override
        public void onLocalPasses(final ArrayList<Pass> passes) {
            // Arms the timers and categorises the device passes, then requests recent active
            // passes, and finally records the uuids. Cloud passes filtered after this point are
            // compared against this delivery.
            Timber.d("onLocalPasses: passes: %s", passes.size());
            scheduleExpirationTimer(passes);
            handleLocalPasses(passes);
            if (isViewAttached()) bmNetwork.getRecentActivePasses(getView().getActivityContext(), this);
            // The list is replaced rather than merged, so a pass that left the device no longer
            // blocks its cloud copy.
            localPassUuids.clear();
            if (passes.size() > 0) {
                for (final Pass pass : passes) localPassUuids.add(pass.getUuid());
            }
        }

        @Override
        public void setRecentActivePasses(List<Pass> passes) {
            // Fills the recent-active section from this presenter's GetRecentActivePasses
            // callback.
            if (isViewAttached()) getView().setRecentActivePasses(passes);
        }

        @Override
        public void onError(BMErrors errors) {
            // A null or empty error list is ignored completely, and the loading indicators stay as
            // they are.
            if (null == errors || errors.getErrors().isEmpty()) return;
            if (isViewAttached()) {
                // The indicators are reset once before the per-error handling, so codes not listed
                // below still end the loading state.
                getView().setSwipeRefreshingFalse();
                getView().hideLoading();
            }
            // Every error in the list is handled in turn, so one delivery can show more than one
            // dialog or log out more than once.
            for (final co.tallato.sdk.BMError error : errors.getErrors()) {
                switch (error.getCode()) {
                    case TallatoSDK.ResponseCode.SDK_VERSION_OUT_OF_DATE:
                        if (isViewAttached()) {
                            getView().showAppUpdateDialog(error.getMessage());
                        }
                        break;
                    case TallatoSDK.ResponseCode.TIME_INCONSISTENCY_DETECTED:
                        if (isViewAttached()) {
                            getView().showDeviceTimeErrorDialog();
                            getView().setRecentActivePasses(new ArrayList<>());
                        }
                        break;
                    // A plain 401 logs out, empties the recent-active list and closes the session
                    // without showing a dialog.
                    case 401:
                        if (isViewAttached()) {
                            TallatoSDK.logout(getView().getActivityContext());
                            getView().setRecentActivePasses(new ArrayList<>());
                            getView().closeSession();
                        }
                        break;
                    case TallatoSDK.ResponseCode.DEVICE_LOST_OR_STOLEN:
                        if (isViewAttached()) {
                            getView().showDeviceLostOrStolenError();
                            TallatoSDK.logout(getView().getActivityContext());
                            getView().setRecentActivePasses(new ArrayList<>());
                        }
                        break;
                    case TallatoSDK.ResponseCode.SESSION_EXPIRED:
                        if (isViewAttached()) {
                            getView().showSessionExpiredErrorDialog(error.getMessage());
                            TallatoSDK.logout(getView().getActivityContext());
                            getView().setRecentActivePasses(new ArrayList<>());
                        }
                        break;
                    case TallatoSDK.ResponseCode.NETWORK_NOT_AVAILABLE:
                        if (isViewAttached()) {
                            getView().showCloudPassesErrorDialog();
                        }
                        break;
                }
            }
        }

        /**
         * A java.util.Timer runs its tasks on its own background thread. Creating a new one per
         * delivery after cancelling the old one drops any reloads armed for passes that are no
         * longer delivered.
         */
        private void scheduleExpirationTimer(List<Pass> passes) {
            if (null != expirationTimer) {
                expirationTimer.cancel();
                expirationTimer.purge();
            }
            expirationTimer = new Timer();
            for (final Pass pass : passes) {
                // Each pass with an end time still ahead gets its own task (one already past would
                // run at once and reload again on every delivery).
                if (pass.getEarliestPassUseEnd() != null && pass.getEarliestPassUseEnd().after(Calendar.getInstance()))
                    expirationTimer.schedule(new LoadPassesTask(), pass.getEarliestPassUseEnd().getTime());
            }
        }

        /**
         * The cloud pipeline removes duplicates by equals, applies passFilter, categorises the
         * rest, and appends the server's locked passes. It then switches schedulers again before
         * the view is updated.
         */
        private void handleCloudPasses(final Passes cloudPasses) {
            final Subscription subscription = Observable
                    .from(cloudPasses.getPasses())
                    .distinct()
                    .compose(rxUtils.<Pass>applySchedulers())
                    .filter(passFilter)
                    .toList()
                    .compose(passCategoryTransformer("CLOUD"))
                    .map(lockedPassMergeMapper(cloudPasses.getLockedPasses()))
                    .compose(rxUtils.<HashMap<String, List<Pass>>>applySchedulers())
                    .toSingle()
                    .doOnSuccess(passMap -> {
                        if (isViewAttached()) {
                            // The transformer always puts all three keys, so these lookups never
                            // return null.
                            List<Pass> activePass = passMap.get("ACTIVE");
                            List<Pass> nonActivePasses = passMap.get("NONACTIVE");
                            List<Pass> lockedPasses = passMap.get("LOCKED");

                            final List<Pass> availablePassesForCloud = new ArrayList<>();

                            // Available means non-active followed by locked; from the active
                            // group, only activated unlimited passes are sent to the view.
                            availablePassesForCloud.addAll(nonActivePasses);
                            availablePassesForCloud.addAll(lockedPasses);

                            getView().setAvailablePasses(availablePassesForCloud);

                            // Collects only activated unlimited passes. Passes in the active group
                            // because they are in use, without that flag, are not forwarded on
                            // this path.
                            Set<Pass> activatedUnlimitedPasses = new ArraySet<>();
                            // Collect the activated unlimited passes
                            for (Pass pass : activePass) {
                                if (pass.isUnlimitedPassActivated()) activatedUnlimitedPasses.add(pass);
                            }
                            if(activatedUnlimitedPasses.size() > 0)
                                getView().setUnlimitedPasses(activatedUnlimitedPasses);

                            getView().cloudPassesLoaded();
                            getView().setSwipeRefreshingState();
                        }
                    })
                    .doOnError(throwable -> {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().cloudPassesLoaded();
                            getView().setSwipeRefreshingState();
                        }
                    })
                    .subscribe();
            subscriptions.add(subscription);
        }

        /**
         * Reads the storage location at the same moment as the flag. It has to run before a cloud
         * delivery for onCloudPasses to take the paged branch.
         */
        void setIncommConfigForAvailable(boolean incommConfigured){
            this.incommConfigured = incommConfigured;
            ticketStorageLocation = ticketStorageHelper.getTicketStorageLocation().ordinal();
        }

        private void handleLocalPasses(final ArrayList<Pass> localPasses) {

            // Unlike the cloud path, device passes are not filtered and get no server locked list
            // merged in.
            final Subscription subscription = Observable.from(localPasses).distinct()
                    .toList()
                    .compose(passCategoryTransformer("DEVICE"))
                    .compose(rxUtils.<HashMap<String, List<Pass>>>applySchedulers())
                    .toSingle()
                    .doOnSuccess(passMap -> {
                        if (isViewAttached()) {
                            List<Pass> activePass = passMap.get("ACTIVE");
                            List<Pass> nonActivePasses = passMap.get("NONACTIVE");
                            List<Pass> lockedPasses = passMap.get("LOCKED");
                            final List<Pass> availablePasses = new ArrayList<>();
                            final List<Pass> allPasses = new ArrayList<>();

                            availablePasses.addAll(nonActivePasses);
                            availablePasses.addAll(lockedPasses);

                            // Device available passes are the non-active ones followed by the
                            // locked ones, the same order as on the cloud path.
                            getView().setDeviceAvailablePasses(availablePasses);

                            getView().setActivePasses(activePass);

                            // Example: 2 active, 3 non-active and 1 locked give a count of 6 and a
                            // list in that order.
                            allPasses.addAll(activePass);
                            allPasses.addAll(nonActivePasses);
                            allPasses.addAll(lockedPasses);
                            getView().localPassesLoaded(activePass.size() + nonActivePasses.size() + lockedPasses.size(), allPasses);
                        }
                    })
                    .doOnError(throwable -> {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().hideRefreshIndicatorIfCloudLoaded();
                            // On failure the view is told there are no local passes at all, with a
                            // count of 0 and a null list.
                            getView().localPassesLoaded(0, null);
                        }
                    })
                    .subscribe();
            subscriptions.add(subscription);
        }

        Observable<ArrayList<Pass>> getDiskPassObservable() {
            // Collects every offline pass from the cache into one list. getPassLocalManager needs
            // an attached view for its context.
            return getPassLocalManager()
                    .getOfflinePassObservable()
                    .toList()
                    .map(passes -> (ArrayList<Pass>) passes);
        }

        PassCacheDatabaseManager getPassLocalManager() {
            // Needs an attached view, because getView() is dereferenced for the context.
            return PassCacheDatabaseManager.getInstance(getView().getActivityContext(), TallatoSDK.SDKUtility.getAuthToken(), TallatoSDK.SDKUtility.getAii());
        }

        /**
         * A transformer that converts List of {@link Pass} to HashMap with three keys:
         * "ACTIVE", "NONACTIVE" and "LOCKED".
         *
         * @return a HashMap containing the list of categorized passes.
         */
        private Observable.Transformer<List<Pass>, HashMap<String, List<Pass>>> passCategoryTransformer(String key) {
            // Each pass is classified against the current time. The same pass can therefore move
            // between groups from one delivery to the next without any change to its data.
            return listObservable ->
                    listObservable
                            .map(new Func1<List<Pass>, HashMap<String, List<Pass>>>() {

                                /**
                                 * Converts the passed list to a HashMap differentiated by the three keys mentioned above.
                                 * Passes that are neither usable nor in use are left out.
                                 * @param passes the list to be transformed.
                                 * @return HashMap
                                 */
                                @Override
                                public HashMap<String, List<Pass>> call(List<Pass> passes) {
                                    HashMap<String, List<Pass>> map = new HashMap<>();
                                    List<Pass> activePass = new ArrayList<>();
                                    List<Pass> nonActivePasses = new ArrayList<>();
                                    List<Pass> lockedPasses = new ArrayList<>();
                                    for (Pass pass : passes){
                                        boolean hasDataIssue = pass.isDataError();
                                        // Passes without V3 templates count as downloaded without
                                        // a cache lookup.
                                        boolean vptDownloaded = (!pass.hasV3Templates() ? true: vptDownloaded(pass));
                                        boolean activationIssue = pass.isPassActivationRestricted();
                                        // Computed as the negation of hasUpdatedV3 at this moment,
                                        // and checked before any other lock reason.
                                        boolean needsReassignment = !PassesActivationCalculator.hasUpdatedV3( Calendar.getInstance(), pass);
                                        boolean passstolenOrLost = isPassLockedToOtherDevice(pass);
                                        boolean photoValidationIssue = !isPhotoRequirementsMet(pass);

                                        Timber.tag("TAG").d("PASS ACTIVATED STATUS: "+pass.isUnlimitedPassActivated());
                                        String currentPassStatus = PassesActivationCalculator.getCurrentPassStatus(Calendar.getInstance(), pass);

                                        // Statuses other than USABLE and USING add the pass to no
                                        // group, so it reaches the view in none of the lists.
                                        switch (currentPassStatus) {
                                            case "USABLE":
                                                // The lock checks run in a fixed order: reassignment
                                                // gets 5, then lost or stolen 1, data 3, missing VPT
                                                // 2, activation 4 and photo 6. Example: a usable
                                                // pass with both a data error and a missing VPT gets
                                                // reason 3 only.
                                                if (needsReassignment) {
                                                    pass.setLockedReason(5);
                                                    lockedPasses.add(pass);
                                                } else if(passstolenOrLost) {
                                                    pass.setLockedReason(1);
                                                    lockedPasses.add(pass);
                                                } else if (hasDataIssue) {
                                                    pass.setLockedReason(3);
                                                    lockedPasses.add(pass);
                                                } else if (!vptDownloaded) {
                                                    pass.setLockedReason(2);
                                                    lockedPasses.add(pass);
                                                } else if (activationIssue) {
                                                    pass.setLockedReason(4);
                                                    lockedPasses.add(pass);
                                                } else if(photoValidationIssue) {
                                                    pass.setLockedReason(6);
                                                    lockedPasses.add(pass);
                                                } else {
                                                    // A clean usable pass counts as active only when it
                                                    // is an activated unlimited pass; otherwise it is
                                                    // non-active.
                                                    if (pass.isUnlimitedPassActivated()) {
                                                        activePass.add(pass);
                                                    } else {
                                                        nonActivePasses.add(pass);
                                                    }
                                                }
                                                break;
                                            case "USING":
                                                if (needsReassignment) {
                                                    pass.setLockedReason(5);
                                                    lockedPasses.add(pass);
                                                } else if(passstolenOrLost) {
                                                    pass.setLockedReason(1);
                                                    lockedPasses.add(pass);
                                                } else if (hasDataIssue) {
                                                    pass.setLockedReason(3);
                                                    lockedPasses.add(pass);
                                                } else if (!vptDownloaded) {
                                                    pass.setLockedReason(2);
                                                    lockedPasses.add(pass);
                                                } else if (activationIssue) {
                                                    pass.setLockedReason(4);
                                                    lockedPasses.add(pass);
                                                } else if(photoValidationIssue) {
                                                    pass.setLockedReason(6);
                                                    lockedPasses.add(pass);
                                                } else {
                                                    Timber.tag("TAG").d("ACTIVE PASSES added: "+pass.getLabelName());
                                                    // A clean pass in use is always active, whether or
                                                    // not it is unlimited.
                                                    activePass.add(pass);
                                                }
                                                break;
                                        }
                                    }
                                    // All three keys are always put, even with empty lists, so
                                    // callers and lockedPassMergeMapper can read them without null
                                    // checks.
                                    map.put("ACTIVE", activePass);
                                    map.put("NONACTIVE", nonActivePasses);
                                    map.put("LOCKED", lockedPasses);
                                   return map;
                                }

                                // The first pass event with non-empty V3 templates decides the
                                // result. That event's first cached V3 template must have a
                                // non-empty visual template. If no event has templates, or any
                                // lookup throws (for example an empty template list), the result
                                // is false and the pass is locked with reason 2.
                                private boolean vptDownloaded(Pass pass) {
                                    if (!pass.hasV3Templates()) {
                                        return true;
                                    }
                                    try {
                                        final List<PassEvent> pEvents = pass.getPassEvents();
                                        for (final PassEvent pEvent : pEvents) {
                                            final Event event = pEvent.getEvent();
                                            //Check if this is a V3 pass - if so validate V3 contents
                                            if (!event.getV3Templates().isEmpty()) {
                                                final Context context = getView().getActivityContext();
                                                final String templateUuid = PassCacheDatabaseManager.getInstance(context, TallatoSDK.SDKUtility.getAuthToken(), TallatoSDK.SDKUtility.getAii()).getV3template(event.getUuid()).get(0).getUuid();

                                                return !PassCacheDatabaseManager.getInstance(context, TallatoSDK.SDKUtility.getAuthToken(), TallatoSDK.SDKUtility.getAii()).getVisualPassTemplate(templateUuid).isEmpty();
                                            }
                                        }

                                    }catch (Exception e) {
                                        Timber.e(e.toString());
                                    }
                                    return false;
                                }
                            });
        }

        /**
         * Every server-side locked pass is given reason 1 and appended after the passes locked by
         * categorising. The same map instance is modified and returned.
         */
        private Func1<HashMap<String, List<Pass>>, HashMap<String, List<Pass>>> lockedPassMergeMapper(final ArrayList<Pass> lockedPasses) {
            return activeNonActivePasses -> {
                for(Pass pass:lockedPasses) pass.setLockedReason(1);
                List<Pass> list = activeNonActivePasses.get("LOCKED");
                list.addAll(lockedPasses);
                activeNonActivePasses.put("LOCKED", list);
                return activeNonActivePasses;
            };
        }

        private boolean isPassLockedToOtherDevice(Pass pass) {
            // An empty installation id means the pass is not locked to any device. A non-empty id
            // locks the pass unless it matches this installation.
            if (pass.getLockedToDeviceAppInstallationId().length() > 0) {
                return !TallatoSDK.SDKUtility.getAppInstallationId().equals(pass.getLockedToDeviceAppInstallationId());
            }
            return false;
        }

        private boolean isPhotoRequirementsMet(final Pass pass) {
            // The check applies only when photo validation is on and the pass lists allowed
            // statuses. Example: with allowed statuses {A, B} and a user status of C, the pass
            // fails and is locked with reason 6.
            if(confHelper.isPhotoValidationEnabled() && !pass.getAllowedPhotoStatuses().isEmpty()) {
                return pass.getAllowedPhotoStatuses().contains(userPhotoStatus);
            }
            return true;
        }


        /**
         * Runs on the Timer thread. It evicts the whole pass cache first, so the view's reload
         * fetches fresh data instead of cached passes.
         */
        private final class LoadPassesTask extends TimerTask {

            @Override
            public void run() {
                PassCacheManager.get().evictAll();
                if (isViewAttached()) getView().loadPassesOnExpiration();
            }
        }

        /**
         * Fires on the Timer thread and moves the ForceReload post onto the main looper, so bus
         * subscribers receive it on the main thread.
         */
        private class LoadFaresTask extends TimerTask {

            RxEventBus eventBus;

            LoadFaresTask(RxEventBus eventBus) {
                this.eventBus = eventBus;
            }

            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (eventBus != null) {
                        eventBus.postEvent(new UseTicketsEvents.ForceReload());
                    }
                });
            }
        }

        /**
         * On a completed download, the pass cache is evicted right away. The pass's lock reason is
         * then rebuilt 700 ms later on the main thread, and the result goes to both the view and
         * the event bus.
         */
        private final class VPTDownloadReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                // The registered filter already limits deliveries to this action; the comparison
                // here ignores case.
                if (intent.getAction().equalsIgnoreCase("ACTION_VPT_DOWNLOAD_COMPLETE")) {
                    clearPassCache();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                final Pass pass = extractPassFromIntent(intent);
                                if (pass != null) {
                                    // Data and activation reasons are applied first, and a failed
                                    // photo requirement then overrides them with reason 6.
                                    Pass.applyLockedReasonForDataAndActivationError(pass);
                                    if(!isPhotoRequirementsMet(pass)) {
                                        pass.setLockedReason(6);
                                    }
                                    getView().onPassVPTDownloaded(pass);
                                    eventBus.postEvent(new UseTicketsEvents.VptDownloaded(pass));
                                }
                            } else {
                                // A detached view skips the update entirely, so the download is
                                // not reflected until the next load.
                                Timber.e("Skipped screen update due to error in retrieving pass");
                            }
                        }
                    }, 700);
                }
            }
        }

        void clearPassCache() {
            PassCacheManager.get().evictAll();
        }

        private Pass extractPassFromIntent(Intent intent) {
            // A parcelled pass is used when present; otherwise the view's adapter copy is looked
            // up by uuid.
            final Pass pass = intent.getParcelableExtra("EXTRA_KEY_PASS");
            final String passUuid = intent.getStringExtra("EXTRA_KEY_PASS_UUID");
            final boolean shouldUpdate = pass == null;
            // Without the uuid extra the result is null, even when a parcelled pass is attached.
            if (passUuid == null) return null;
            return shouldUpdate ? getView().getPassFromAdapterWithUuid(passUuid) : pass;
        }

        boolean isPayloadTypeINIT() {
            try {
                // Any exception along this configuration chain, such as a missing organization,
                // counts as false. The comparison ignores case.
                return confHelper.getOrganization().getPassConfiguration().getBarcodeValidation().getPayloadType().equalsIgnoreCase("INIT Payload");
            } catch (Exception e) {
                return false;
            }
        }

        boolean isPayloadTypeUIC() {
            try {
                return confHelper.getOrganization().getPassConfiguration().getBarcodeValidation().getPayloadType().equalsIgnoreCase("KAPSCH PAYLOAD");
            } catch (Exception e) {
                return false;
            }

        }

        public boolean isRequiringPrivateKey() {
            // True for either of the two payload types, and only then does loadPrivateKeys fetch
            // keys before the fare media.
            return isPayloadTypeINIT() || isPayloadTypeUIC();
        }

        void activateTickets(final List<Pass> passes) {
            // Copies the passes into a fresh list for the SDK, and does nothing when no view is
            // attached.
            if (isViewAttached())
                TallatoSDK.SDKUtility.displayTickets(getView().getActivityContext(), new ArrayList<Pass>() {{
                    addAll(passes);
                }});
        }

        void activateTickets(final Pass pass) {
            if (isViewAttached())
                TallatoSDK.SDKUtility.displayTickets(getView().getActivityContext(), new ArrayList<Pass>() {{
                    add(pass);
                }});
        }

        /**
         * Set by loadFareMediums when a type 220 medium is inactive and its state is not 2.
         */
        boolean hasInactiveFareMedium;

        /**
         * Written only by the unpaged loadContent; the paged variant leaves the previous value in
         * place.
         */
        private boolean refreshFareExpiration = false;

        @Inject
        FareMediaVisualValidationUseCase fareMediaVisualValidationUseCase;

        /**
         * Stays null until a config passes isVisualValidationConfigComplete, and it is then kept
         * for the life of the presenter.
         */
        private FareMediumVisualValidation visualValidation = null;

        /**
         * On success the pass and key loads continue whether or not the config was complete. On
         * error nothing further is loaded. Only a TallatoException hides the loading indicator;
         * for any other error it is left as it is.
         */
        private void loadFareMedeiumVisualValidationConfigs() {
            if (isViewAttached()) {
                getView().showLoading();
            }
            fareMediaVisualValidationUseCase.singleExecute(new UseCase.EmptyRequestValues(), new SingleSubscriber<FareMediumVisualValidation>() {
                @Override
                public void onSuccess(FareMediumVisualValidation value) {
                    if(value != null && isVisualValidationConfigComplete(value)) {
                        visualValidation = value;
                    }
                    if (isViewAttached()) {
                        getView().hideLoading();
                    }
                    loadPrivateKeys();
                    loadPasses();
                }

                @Override
                public void onError(Throwable error) {
                    if(error instanceof TallatoException) {
                        if(isViewAttached()) {
                            getView().hideLoading();
                            TallatoException tallatoException = (TallatoException) error;
                            getView().defaultError(tallatoException.getUserFacingMessage());
                        }
                    }

                }
            });
        }

        private boolean isVisualValidationConfigComplete(FareMediumVisualValidation fareMediumVisualValidation) {
            // All four colours must be non-null and non-empty. Example: a config whose secondary
            // glow colour is "" fails, so visualValidation stays null.
            return fareMediumVisualValidation!= null && fareMediumVisualValidation.getBackgroundPrimaryColour() != null
                    && !fareMediumVisualValidation.getBackgroundPrimaryColour().isEmpty()
                    &&  fareMediumVisualValidation.getBackgroundSecondaryColour()!= null
                    && !fareMediumVisualValidation.getBackgroundSecondaryColour().isEmpty()
                    && fareMediumVisualValidation.getGlowPrimaryColour() != null
                    && !fareMediumVisualValidation.getGlowPrimaryColour().isEmpty()
                    && fareMediumVisualValidation.getGlowSecondaryColour() != null
                    && !fareMediumVisualValidation.getGlowSecondaryColour().isEmpty();
        }

        public void resendReceipt(Activity activity, String uuid, Fragment fragment) {
            if(activity == null) return;
            // A fragment, when given, takes precedence as the lifecycle owner, so the observer
            // stops when that fragment is destroyed.
            LifecycleOwner stub = isViewAttached() ? (LifecycleOwner)getView() : null;
            stub = (fragment != null) ? fragment : stub;
            resendReceiptUseCase.getLiveData(new ResendReceiptUseCaseValue(uuid)).observe(stub, data -> {
                // Loading opens the resend dialog only for the two known fragment types; any other
                // caller sees nothing.
                if(data instanceof Result.Loading) {
                    if(fragment != null) {
                        if(fragment instanceof UseTicketsAvailableFragment) {
                            ((UseTicketsAvailableFragment)fragment).showResendReceiptDialog();
                        } else if (fragment instanceof UseTicketsActiveFragment) {
                            ((UseTicketsActiveFragment)fragment).showResendReceiptDialog();
                        }
                    }

                }
                if(data instanceof Result.Success) {
                    // A UseTicketsAvailableFragment is reported as "available", and any other
                    // fragment is reported as "active".
                    String tabName = "available";
                    if(fragment != null) {
                        // When the response reports failure, the dialog stays open and no
                        // analytics event is sent.
                        if(((Data) ((Result.Success) data).getData()).getSuccess()) {
                            if(fragment instanceof UseTicketsAvailableFragment) {
                                ((UseTicketsAvailableFragment)fragment).hideResendReceiptDialog();
                                ((UseTicketsAvailableFragment)fragment).showResendReceiptResultDialog();
                            } else {
                                if (fragment instanceof UseTicketsActiveFragment) {
                                    ((UseTicketsActiveFragment)fragment).hideResendReceiptDialog();
                                    ((UseTicketsActiveFragment)fragment).showResendReceiptResultDialog();
                                }
                                tabName = "active";
                            }
                            analyticsPlatformAdapter.featureResendReceipt(tabName, uuid, "success", "");
                        }
                    }
                }
                if(data instanceof Result.Failure){
                    // Only the first error's message is used. With a null message, or with no
                    // fragment, nothing is shown and nothing is reported.
                    String msg = ((BMError) ((Result.Failure) data)
                            .getBmError()
                            .get(0)).getMessage();
                    String tabName = "available";
                    if(fragment != null) {
                        if(msg != null) {
                            if(fragment instanceof UseTicketsAvailableFragment) {
                                ((UseTicketsAvailableFragment)fragment).hideResendReceiptDialog();
                                ((UseTicketsAvailableFragment)fragment).showDefaultErrorDialog(msg);
                            } else {
                                if (fragment instanceof UseTicketsActiveFragment) {
                                    ((UseTicketsActiveFragment)fragment).hideResendReceiptDialog();
                                    ((UseTicketsActiveFragment)fragment).showDefaultErrorDialog(msg);
                                }
                                tabName = "active";
                            }
                            analyticsPlatformAdapter.featureResendReceipt(tabName, uuid, "failure", msg);
                        }
                    }
                }
            });
        }

        public void transferPass(Activity activity, Pass pass, int locationPasscodeSaved, Fragment fragment) {
            if (activity == null) return;
            // 0 maps to "device" and any other value maps to "cloud". For example, 2 is sent as
            // "cloud".
            String locationPasscodeSavedString = (locationPasscodeSaved == 0) ? "device" : "cloud";
            LifecycleOwner stub = isViewAttached() ? (LifecycleOwner)getView() : null;
            stub = (fragment != null) ? fragment : stub;
            transferPassUseCaseV1.getLiveData(new TransferPassUseCaseValue(pass.getUuid(), locationPasscodeSavedString)).observe(stub, data -> {
                if(data instanceof Result.Loading) {
                    if(fragment != null) {
                        if(fragment instanceof UseTicketsAvailableFragment) {
                            ((UseTicketsAvailableFragment)fragment).showTransferPassDialog();
                        } else if (fragment instanceof UseTicketsActiveFragment) {
                            ((UseTicketsActiveFragment)fragment).showTransferPassDialog();
                        }
                    }
                }
                if(data instanceof Result.Success) {
                    if(fragment != null) {
                        if(fragment instanceof UseTicketsAvailableFragment) {
                            ((UseTicketsAvailableFragment)fragment).hideTransferPassDialog();
                        } else if (fragment instanceof UseTicketsActiveFragment) {
                            ((UseTicketsActiveFragment)fragment).hideTransferPassDialog();
                        }
                    }
                    // The analytics event is sent whether or not a fragment was given.
                    analyticsPlatformAdapter.featureTransferPass("use_tickets", locationPasscodeSavedString, pass.getProductLabelName(), pass.getProductUuid(), "success", "");
                    // The list is loaded again, so the pass shows in its new place.
                    if (isViewAttached()) getView().onRefresh();
                }
                if(data instanceof Result.Failure) {
                    // Only the first error is used, both for the dialog and for the analytics
                    // failure event.
                    BMError error = (BMError) ((Result.Failure) data).getBmError().get(0);
                    if(fragment != null) {
                        if(fragment instanceof UseTicketsAvailableFragment) {
                            ((UseTicketsAvailableFragment)fragment).hideTransferPassDialog();
                            ((UseTicketsAvailableFragment)fragment).showDefaultErrorDialog(error.getMessage());
                        } else if (fragment instanceof UseTicketsActiveFragment) {
                            ((UseTicketsActiveFragment)fragment).hideTransferPassDialog();
                            ((UseTicketsActiveFragment)fragment).showDefaultErrorDialog(error.getMessage());
                        }
                    }
                    analyticsPlatformAdapter.featureTransferPass("use_tickets", locationPasscodeSavedString, pass.getProductLabelName(), pass.getProductUuid(), "failure", error.getMessage());
                }
            });
        }

        public void removePass(final String uuid, final boolean isLocalPass) {
            // A local pass is deleted from the database as well as from the memory cache, which
            // requires an attached view. A cloud pass is removed from the memory cache only.
            if (isLocalPass) {
                PassCacheDatabaseManager.getInstance(getView().getActivityContext(), TallatoSDK.SDKUtility.getAuthToken(), TallatoSDK.SDKUtility.getAii()).deletePass(uuid);
                PassCacheManager.get().removeLocalPass(uuid);
            } else {
                PassCacheManager.get().removeCloudPass(uuid);
            }
        }

        public void checkIfSecurityQuestionsAreAnswered() {
            // The flag is set before the view call, so repeated callbacks from the checker request
            // enforcement only once.
            userSecurityQuestionChecker.checkIfEmpty(() -> {
                if (getView() != null && !securityQuestionsEnforced) {
                    securityQuestionsEnforced = true;
                    getView().enforceSecurityQuestions();
                }
            });
        }

        void creditPass(CreditPassRequest creditPassRequest, String userId) {
            // The view itself is the lifecycle owner, so the observer lasts as long as the view's
            // lifecycle.
            LifecycleOwner stub = isViewAttached() ? (LifecycleOwner)getView() : null;
            creditPassUseCase.getLiveData(new CreditPassUseCase.CreditPassUseCaseValue(creditPassRequest, userId))
                    .observe(stub, data -> {
                if(data instanceof Result.Loading) {
                    if(isViewAttached()) {
                        getView().showLoading();
                    }
                }
                if(data instanceof Result.Success) {
                    if(isViewAttached()) {
                        getView().hideLoading();
                        // Success passes an empty message; failure passes the first error's
                        // message with a false flag.
                        getView().showCreditPassDialog(true, "");
                    }
                }
                if(data instanceof Result.Failure) {
                    BMError bmError = (BMError) ((Result.Failure) data).getBmError().get(0);
                    if(isViewAttached()) {
                        getView().hideLoading();
                        getView().showCreditPassDialog(false, bmError.getMessage());
                    }
                }
            });
        }
    }
}
