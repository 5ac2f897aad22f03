/*
 * Pairs the card-carousel view contract with its presenter. The presenter fetches the cards
 * through GetFareMedia, reads the action tabs from ConfHelper and asks the security-question
 * checker. It pushes each result to the view only while a view is attached. The card request in
 * flight is held in fareMediaSubscription, which loadFareMedia and cancelRequests share.
 */
package co.tallato.manage;

import java.util.List;

import javax.inject.Inject;

import co.tallato.domain.error.TallatoException;
import co.tallato.domain.interactor.fare_medium.FareMediumRequestValues;
import co.tallato.domain.interactor.fare_medium.GetFareMedia;
import co.tallato.domain.model.fare_medium.FareMedium;
import co.tallato.helpers.ConfHelper;
import co.tallato.mvp.MvpBasePresenter;
import co.tallato.mvp.MvpView;
import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.model.menu.MenuGroup;
import co.tallato.securityquestion.UserSecurityQuestionChecker;
import rx.SingleSubscriber;
import rx.Subscription;

/**
 * The card carousel (ManageCardsFragment): the user's cards, the action tabs under them, and the
 * security-question check.
 */
public interface ManageCards {

    interface View extends MvpView {
        void setFareMedia(List<FareMedium> fareMedia);

        void setMenuGroups(List<MenuGroup> menuGroups);

        void showNoFaresView();

        void showLoadFareMediaNetworkError();

        void showError(String message);

        void showSessionExpired(String errorMessage);

        void showAppUpdateDialog(String url);

        void showDeviceTimeErrorDialog();

        void enforceSecurityQuestions();

        void hideLoading();
    }

    class Presenter extends MvpBasePresenter<View> {
        private final GetFareMedia getFareMedia;
        private final ConfHelper confHelper;
        private final UserSecurityQuestionChecker userSecurityQuestionChecker;
        private Subscription fareMediaSubscription;

        @Inject
        public Presenter(GetFareMedia getFareMedia, ConfHelper confHelper, UserSecurityQuestionChecker userSecurityQuestionChecker) {
            this.getFareMedia = getFareMedia;
            this.confHelper = confHelper;
            this.userSecurityQuestionChecker = userSecurityQuestionChecker;
        }

        /** The action tabs under the cards, from the configuration. */
        public void loadFareMediumCardDetails() {
            if (isViewAttached()) getView().setMenuGroups(confHelper.getFareMediumDetailsMenu());
        }

        /** All of the user's cards, those on other devices and blocked ones included. */
        public void loadFareMedia() {
            // Any earlier request is dropped first, so a slow older response cannot overwrite the
            // view after a reload.
            cancelRequests();
            fareMediaSubscription = getFareMedia.singleExecute(new FareMediumRequestValues("", false, true), new SingleSubscriber<List<FareMedium>>() {
                @Override
                public void onSuccess(List<FareMedium> fareMedia) {
                    if (!isViewAttached()) return;
                    // An empty list ends loading here and shows the empty state. A non-empty list
                    // is handed over without hideLoading, which leaves the view to end its loading
                    // when it is given the cards.
                    if (fareMedia.isEmpty()) {
                        getView().hideLoading();
                        getView().showNoFaresView();
                    } else {
                        getView().setFareMedia(fareMedia);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (!isViewAttached()) return;
                    // Server errors are routed by status code. An outdated SDK passes the error
                    // message to the update dialog. An expired session, or a plain 401, shows the
                    // session-expired screen. A device time mismatch shows the time dialog. Any
                    // other code ends loading and shows the user-facing message.
                    if (error instanceof TallatoException) {
                        TallatoException tallatoException = (TallatoException) error;
                        int code = tallatoException.getStatusCode();
                        if (code == TallatoSDK.ResponseCode.SDK_VERSION_OUT_OF_DATE) getView().showAppUpdateDialog(error.getMessage());
                        else if (code == TallatoSDK.ResponseCode.SESSION_EXPIRED || code == 401) getView().showSessionExpired(tallatoException.getUserFacingMessage());
                        else if (code == TallatoSDK.ResponseCode.TIME_INCONSISTENCY_DETECTED) getView().showDeviceTimeErrorDialog();
                        else {
                            getView().hideLoading();
                            getView().showError(tallatoException.getUserFacingMessage());
                        }
                    } else {
                        getView().showLoadFareMediaNetworkError();
                    }
                }
            });
        }

        public void checkIfSecurityQuestionsAreAnswered() {
            // The lambda runs only if the checker calls it back. It checks the view again because
            // that call may come after the view has detached.
            userSecurityQuestionChecker.checkIfEmpty(() -> {
                if (isViewAttached()) getView().enforceSecurityQuestions();
            });
        }

        public void cancelRequests() {
            // Unsubscribing stops the callbacks above from reaching the view. The field keeps the
            // old subscription until the next load.
            if (fareMediaSubscription != null) fareMediaSubscription.unsubscribe();
        }
    }
}
