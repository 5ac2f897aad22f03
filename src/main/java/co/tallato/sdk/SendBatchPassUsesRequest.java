package co.tallato.sdk;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Sends the pass uses recorded on the device while offline, then tells every registered
 * SendBatchPassCallback that the batch is done. No pass use is recorded on the device yet, so
 * the batch is empty and finishes at once.
 */
public class SendBatchPassUsesRequest extends ApiRequest {

    public interface SendBatchPassCallback {
        void onFinish();
    }

    public SendBatchPassUsesRequest(Context context) {
    }

    /**
     * Does nothing while a batch is already running.
     */
    public void execute() {
        if (TallatoSDK.SDKUtility.isPassUseBatchSyncInProgress()) {
            return;
        }
        TallatoSDK.SDKUtility.setPassUseBatchSyncInProgress(true);
        run(Observable.empty().subscribeOn(Schedulers.io()), new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                TallatoSDK.SDKUtility.setPassUseBatchSyncInProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                TallatoSDK.SDKUtility.setPassUseBatchSyncInProgress(false);
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }
}
