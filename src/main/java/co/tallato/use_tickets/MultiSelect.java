package co.tallato.use_tickets;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import co.tallato.CustomerMobileApp;
import co.tallato.helpers.RxEventBus;
import co.tallato.mvp.MvpBasePresenter;
import co.tallato.mvp.MvpView;
import co.tallato.sdk.GetRecentActivePasses;
import co.tallato.sdk.Pass;
import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.network_impl.BMNetwork;

/**
 * The multi-select screen (MultiSelectFragment) and its presenter: the selected passes are handed
 * to the SDK's ticket display; the recently used passes come from the server.
 */
public interface MultiSelect {

    interface View extends MvpView {
        Context getActivityContext();

        void setRecentActivePasses(List<Pass> recentActivePasses);

        void updatePass(Pass pass);
    }

    class Presenter extends MvpBasePresenter<View> implements GetRecentActivePasses.GetRecentActivePassesCallback {

        @Inject
        BMNetwork bmNetwork;

        @Inject
        RxEventBus eventBus;

        private boolean reloadQueued;

        Presenter() {
            CustomerMobileApp.Companion.getComponent().inject(this);
        }

        /** Shows the passes on the SDK's ticket screen. */
        void displayTickets(Activity activity, List<Pass> passes) {
            if (activity != null) {
                TallatoSDK.SDKUtility.displayTickets(activity, new ArrayList<>(passes));
            }
        }

        /** True when every pass of the list is already in use (display rather than activate). */
        boolean isAllTicketsUsing(List<Pass> passes) {
            for (Pass pass : passes) {
                if (!"USING".equals(pass.getStatus())) return false;
            }
            return true;
        }

        /** A pass needs no other pass to be shown with it, so every pass has what it needs. */
        boolean hasRequiredEnablers(Pass pass, List<Pass> selectedPasses) {
            return true;
        }

        /** A reload queued while the user was away is posted when the screen goes. */
        void cleanUp() {
            if (reloadQueued) {
                reloadQueued = false;
                eventBus.postEvent(new UseTicketsEvents.ForceReload());
            }
        }

        void queueUseTicketsReload() {
            reloadQueued = true;
        }

        void loadRecentActivePasses() {
            if (isViewAttached()) {
                bmNetwork.getRecentActivePasses(getView().getActivityContext(), this);
            }
        }

        @Override
        public void setRecentActivePasses(List<Pass> passes) {
            if (isViewAttached()) getView().setRecentActivePasses(passes);
        }
    }
}
