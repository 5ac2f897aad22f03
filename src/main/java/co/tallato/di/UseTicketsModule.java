/*
 * Dagger bindings for the ticket-use screen: a singleton UseTicketsRepositoryImpl, an unscoped
 * BMNetwork, and use cases that each pair a repository with the io and main-thread schedulers and
 * the Application. The five fare-medium use cases read the FareMediumRepository singleton from
 * DataModule. The notification, photo, pass-transfer, pass-credit and receipt use cases read
 * UseTicketsRepositoryImpl. Only the repository is scoped, so every injection of a use case builds
 * a new one.
 */
package co.tallato.di;

import android.app.Application;

import javax.inject.Singleton;

import co.tallato.data.net.CoroutineOvertureApi;
import co.tallato.data.net.OvertureRestApi;
import co.tallato.data.use_tickets.UseTicketsRepositoryImpl;
import co.tallato.domain.interactor.credit_pass.CreditPassUseCase;
import co.tallato.domain.interactor.fare_medium.FareMediaVisualValidationUseCase;
import co.tallato.domain.interactor.fare_medium.GetFareMedia;
import co.tallato.domain.interactor.fare_medium.GetFareMediumContents;
import co.tallato.domain.interactor.fare_medium.GetVirtualCardsUseCase;
import co.tallato.domain.interactor.fare_medium.TransferVirtualCardUseCase;
import co.tallato.domain.interactor.notification.GetUnreadNotificationsCount;
import co.tallato.domain.interactor.passes.TransferPassUseCaseV1;
import co.tallato.domain.interactor.resend_receipt.ResendReceiptUseCase;
import co.tallato.domain.interactor.userphoto.GetUserPhotoStatus;
import co.tallato.domain.repository.FareMediumRepository;
import co.tallato.sdk.network_impl.BMNetwork;
import dagger.Module;
import dagger.Provides;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The use cases of the Use Tickets screen (run on the IO scheduler, delivered on the main thread)
 * and the SDK's network calls.
 */
@Module
public class UseTicketsModule {

    /**
     * Bound by its concrete class, not an interface, so the five use cases that need it ask for
     * UseTicketsRepositoryImpl itself; a provider for an interface type would not satisfy them.
     */
    @Provides
    @Singleton
    UseTicketsRepositoryImpl provideUseTicketsRepository(Application application, OvertureRestApi overtureRestApi,
                                                         CoroutineOvertureApi coroutineOvertureApi) {
        return new UseTicketsRepositoryImpl(application, overtureRestApi, coroutineOvertureApi);
    }

    /**
     * Unscoped, so AddPaymentCardViewModel and AutoloadViewModel each get their own BMNetwork,
     * built with no arguments.
     */
    @Provides
    BMNetwork provideBMNetwork() {
        return new BMNetwork();
    }

    /**
     * Schedulers.io() is passed before mainThread(), matching UseCase's constructor, which takes
     * the thread scheduler first; every use case in this module follows that order.
     */
    @Provides
    GetFareMedia provideGetFareMedia(FareMediumRepository repository, Application application) {
        return new GetFareMedia(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    /**
     * GetFareMedia and GetFareMediumContents are also injected by the manage-cards view models;
     * being unscoped, each view model gets its own.
     */
    @Provides
    GetFareMediumContents provideGetFareMediumContents(FareMediumRepository repository, Application application) {
        return new GetFareMediumContents(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    @Provides
    GetVirtualCardsUseCase provideGetVirtualCardsUseCase(FareMediumRepository repository, Application application) {
        return new GetVirtualCardsUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    @Provides
    TransferVirtualCardUseCase provideTransferVirtualCardUseCase(FareMediumRepository repository,
                                                                 Application application) {
        return new TransferVirtualCardUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    @Provides
    FareMediaVisualValidationUseCase provideFareMediaVisualValidationUseCase(FareMediumRepository repository,
                                                                             Application application) {
        return new FareMediaVisualValidationUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    /**
     * From here on, the use cases read UseTicketsRepositoryImpl instead of the fare-medium
     * repository.
     */
    @Provides
    GetUnreadNotificationsCount provideGetUnreadNotificationsCount(UseTicketsRepositoryImpl repository,
                                                                   Application application) {
        return new GetUnreadNotificationsCount(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    @Provides
    GetUserPhotoStatus provideGetUserPhotoStatus(UseTicketsRepositoryImpl repository, Application application) {
        return new GetUserPhotoStatus(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    /**
     * TransferPassUseCaseV1 is a different class from the TransferPassUseCase that
     * TransferPassViewModel takes in ManageCardsModule.
     */
    @Provides
    TransferPassUseCaseV1 provideTransferPassUseCaseV1(UseTicketsRepositoryImpl repository, Application application) {
        return new TransferPassUseCaseV1(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    @Provides
    CreditPassUseCase provideCreditPassUseCase(UseTicketsRepositoryImpl repository, Application application) {
        return new CreditPassUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    @Provides
    ResendReceiptUseCase provideResendReceiptUseCase(UseTicketsRepositoryImpl repository, Application application) {
        return new ResendReceiptUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }
}
