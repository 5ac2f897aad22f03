/*
 * Dagger bindings for the screens that act on one card: history, fare capping, removing physical
 * or virtual cards, moving balance or passes between cards, attaching unattached passes, and
 * subscriptions. Each view model takes the use cases it calls. Nothing here is scoped, so every
 * injection builds new objects. Only the fare-capping view model goes into the class-keyed
 * view-model map; the rest are injected by their concrete types.
 */
package co.tallato.di;

import androidx.lifecycle.ViewModel;

import co.tallato.card_history.CardHistoryViewModel;
import co.tallato.domain.interactor.fare_medium.GetAutoLoadConfigUseCase;
import co.tallato.domain.interactor.fare_medium.GetFareMedia;
import co.tallato.domain.interactor.fare_medium.GetFareMediumContents;
import co.tallato.domain.interactor.fare_medium.RemoveFareMediumUseCase;
import co.tallato.domain.interactor.fare_medium.TransferBalanceUseCase;
import co.tallato.domain.interactor.fare_medium.TransferPassUseCase;
import co.tallato.helpers.ConfHelper;
import co.tallato.manage.remove_card.physical.RemovePhysicalFareMediumViewModel;
import co.tallato.manage.remove_card.virtual.RemoveVirtualFareMediumViewModel;
import co.tallato.manage.transfer_pass.TransferPassViewModel;
import co.tallato.transfer_balance.TransferBalanceViewModel;
import co.tallato.domain.interactor.manage.AttachPassesUseCase;
import co.tallato.domain.interactor.manage.GetUnattachedPassesUseCase;
import co.tallato.manage.unattach_passes.FareMediumListToAttachPassViewModel;
import co.tallato.domain.interactor.init_fare_capping.GetInitFareCappingUseCase;
import co.tallato.domain.interactor.manage.TransactionsUseCase;
import co.tallato.init_fare_capping.InitFareCappingViewModel;

import android.app.Application;

import co.tallato.data.net.CoroutineOvertureApi;
import co.tallato.data.subscriptions.SubscriptionsRepositoryImpl;
import co.tallato.domain.interactor.subscriptions.CancelSubscriptionsUseCase;
import co.tallato.domain.interactor.subscriptions.SubscriptionsUseCase;
import co.tallato.domain.repository.SubscriptionsRepository;
import dagger.Module;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The view models of a card's action screens (manage cards): a new one each time; the fragments
 * keep theirs in a ViewModelProvider.
 */
@Module
public class ManageCardsModule {
    /**
     * Injected by concrete type; TransactionsUseCase comes from outside this module.
     */
    @Provides
    CardHistoryViewModel provideCardHistoryViewModel(TransactionsUseCase transactionsUseCase) {
        return new CardHistoryViewModel(transactionsUseCase);
    }

    /**
     * Returns ViewModel and enters the map under InitFareCappingViewModel.class, so callers must
     * look it up there; this module gives no binding for InitFareCappingViewModel by its own type.
     */
    @Provides
    @IntoMap
    @ClassKey(InitFareCappingViewModel.class)
    ViewModel provideInitFareCappingViewModel(GetInitFareCappingUseCase getInitFareCappingUseCase) {
        return new InitFareCappingViewModel(getInitFareCappingUseCase);
    }

    @Provides
    RemovePhysicalFareMediumViewModel provideRemovePhysicalFareMediumViewModel(RemoveFareMediumUseCase removeFareMediumUseCase, ConfHelper confHelper) {
        return new RemovePhysicalFareMediumViewModel(removeFareMediumUseCase, confHelper);
    }

    /**
     * Unlike the physical variant, this one also gets GetFareMediumContents.
     */
    @Provides
    RemoveVirtualFareMediumViewModel provideRemoveVirtualFareMediumViewModel(GetFareMediumContents getFareMediumContents, RemoveFareMediumUseCase removeFareMediumUseCase, ConfHelper confHelper) {
        return new RemoveVirtualFareMediumViewModel(getFareMediumContents, removeFareMediumUseCase, confHelper);
    }

    /**
     * GetFareMedia is the unscoped binding in UseTicketsModule, so this view model gets its own
     * instance.
     */
    @Provides
    TransferBalanceViewModel provideTransferBalanceViewModel(GetFareMedia getFareMedia, GetAutoLoadConfigUseCase getAutoLoadConfigUseCase, TransferBalanceUseCase transferBalanceUseCase) {
        return new TransferBalanceViewModel(getFareMedia, getAutoLoadConfigUseCase, transferBalanceUseCase);
    }

    /**
     * Shares the GetFareMedia and GetFareMediumContents types with the balance and virtual-removal
     * view models, but since those bindings are unscoped, each view model gets fresh copies.
     */
    @Provides
    TransferPassViewModel provideTransferPassViewModel(GetFareMedia getFareMedia, GetFareMediumContents getFareMediumContents, TransferPassUseCase transferPassUseCase) {
        return new TransferPassViewModel(getFareMedia, getFareMediumContents, transferPassUseCase);
    }

    /**
     * Unscoped, so SubscriptionsUseCase and CancelSubscriptionsUseCase each receive a separate
     * SubscriptionsRepositoryImpl over the one singleton CoroutineOvertureApi from DataModule.
     */
    @Provides
    SubscriptionsRepository provideSubscriptionsRepository(CoroutineOvertureApi coroutineOvertureApi) {
        return new SubscriptionsRepositoryImpl(coroutineOvertureApi);
    }

    /**
     * The io scheduler precedes mainThread(), matching UseCase's constructor order of thread
     * scheduler then post-execution scheduler; if they were swapped, the request would run on the
     * main thread.
     */
    @Provides
    SubscriptionsUseCase provideSubscriptionsUseCase(SubscriptionsRepository repository, Application application) {
        return new SubscriptionsUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    /**
     * Same scheduler order as the subscriptions use case; the two providers differ only in the
     * class they construct.
     */
    @Provides
    CancelSubscriptionsUseCase provideCancelSubscriptionsUseCase(SubscriptionsRepository repository, Application application) {
        return new CancelSubscriptionsUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    @Provides
    FareMediumListToAttachPassViewModel provideFareMediumListToAttachPassViewModel(GetFareMedia getFareMedia, GetUnattachedPassesUseCase getUnattachedPassesUseCase, AttachPassesUseCase attachPassesUseCase) {
        return new FareMediumListToAttachPassViewModel(getFareMedia, getUnattachedPassesUseCase, attachPassesUseCase);
    }
}
