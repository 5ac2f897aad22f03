package co.tallato.domain.interactor;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Collections;
import java.util.List;

import co.tallato.domain.model.common.BMError;
import co.tallato.domain.model.common.BMResponse;
import co.tallato.domain.model.common.Result;
import rx.Observable;
import rx.Scheduler;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.Subscription;

/**
 * Base of the RxJava use cases: a subclass builds the observable for its request values, and this
 * class runs it on the thread scheduler and delivers on the post-execution scheduler.
 *
 * @param <Q> the request values
 * @param <R> what the use case emits
 * @param <Repo> the repository it reads from
 */
public abstract class UseCase<Q extends UseCase.RequestValues, R, Repo> {

    protected final Repo repository;
    protected final Scheduler threadScheduler;
    protected final Scheduler observeScheduler;
    protected final Application application;

    public UseCase(Repo repository, Scheduler threadScheduler, Scheduler postExecutionScheduler,
                   Application application) {
        this.repository = repository;
        this.threadScheduler = threadScheduler;
        this.observeScheduler = postExecutionScheduler;
        this.application = application;
    }

    protected abstract Observable<R> buildObservable(Q requestValues);

    /**
     * The built observable, subscribed on the thread scheduler and observed on the
     * post-execution scheduler; a null scheduler leaves that side as it is.
     */
    public Observable<R> getObservable(Q requestValues) {
        Observable<R> observable = buildObservable(requestValues);
        if (threadScheduler != null) {
            observable = observable.subscribeOn(threadScheduler);
        }
        if (observeScheduler != null) {
            observable = observable.observeOn(observeScheduler);
        }
        return observable;
    }

    /**
     * For use cases that need no request values.
     */
    public Observable<R> getObservable() {
        return getObservable(null);
    }

    /**
     * Runs the use case for one value: the subscriber gets onSuccess with the single item, or
     * onError, also when the observable emits no item or more than one.
     */
    public Subscription singleExecute(Q requestValues, SingleSubscriber<R> subscriber) {
        return getObservable(requestValues).toSingle().subscribe(subscriber);
    }

    public Subscription execute(Subscriber<R> subscriber) {
        return getObservable().subscribe(subscriber);
    }

    /**
     * Loading first, then Success with the single item or Failure with the error that
     * {@link BMError#fromThrowable} makes of what was thrown.
     */
    public LiveData<Result<R>> getLiveData(Q requestValues) {
        MutableLiveData<Result<R>> liveData = new MutableLiveData<>();
        liveData.postValue(new Result.Loading<>(null));
        getObservable(requestValues).toSingle().subscribe(
                data -> liveData.postValue(new Result.Success<>(data)),
                error -> liveData.postValue(
                        new Result.Failure<>(Collections.singletonList(BMError.fromThrowable(error)))));
        return liveData;
    }

    protected boolean hasErrors(BMResponse response) {
        return response.getErrors() != null && !response.getErrors().isEmpty();
    }

    protected List<BMError> getErrorList(BMResponse response) {
        return response.getErrors() != null ? response.getErrors() : Collections.emptyList();
    }

    /**
     * Marks the classes that carry a use case's input.
     */
    public interface RequestValues {
    }

    public static class EmptyRequestValues implements RequestValues {
    }
}
