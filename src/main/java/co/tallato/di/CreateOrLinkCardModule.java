/*
 * Dagger bindings for the create-or-link card screens and the add-card form. Each provider calls a
 * constructor with the dependencies Dagger resolves, and no binding here is scoped, so every
 * injection builds a new object. The add-card view model joins the class-keyed view-model map,
 * while the other two view models are injected by their own types. The two payment use cases built
 * here feed that map entry.
 */
package co.tallato.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import co.tallato.add_payment_card.AddPaymentCardViewModel;
import co.tallato.domain.interactor.manage.CreateVirtualCardUseCase;
import co.tallato.domain.interactor.manage.FareMediaCategoriesUseCase;
import co.tallato.domain.interactor.manage.LinkExistingCardUseCase;
import co.tallato.domain.interactor.payments.AddPaymentMethodV2UseCase;
import co.tallato.domain.interactor.payments.LinkCardUseCase;
import co.tallato.domain.model.common.BmErrorHandler;
import co.tallato.domain.repository.PaymentsRepository;
import co.tallato.helpers.ConfHelper;
import co.tallato.manage.createOrLinkVirtualCard.createVirtualCard.CreateVirtualCardViewModel;
import co.tallato.manage.createOrLinkVirtualCard.linkExistingCard.LinkExistingCardViewModel;
import co.tallato.sdk.network_impl.BMNetwork;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The view models of the create-or-link card screens and of the add-card and
 * link-bank-card form: a new one each time; the fragments keep theirs in a
 * ViewModelProvider.
 */
@Module
public class CreateOrLinkCardModule {
    /**
     * Injected by its concrete type rather than through the view-model map.
     */
    @Provides
    CreateVirtualCardViewModel provideCreateVirtualCardViewModel(
            FareMediaCategoriesUseCase fareMediaCategoriesUseCase, CreateVirtualCardUseCase createVirtualCardUseCase) {
        return new CreateVirtualCardViewModel(fareMediaCategoriesUseCase, createVirtualCardUseCase);
    }

    @Provides
    LinkExistingCardViewModel provideLinkExistingCardViewModel(LinkExistingCardUseCase useCase) {
        return new LinkExistingCardViewModel(useCase);
    }

    /**
     * Schedulers.io() comes before mainThread(), the order in which UseCase's constructor takes
     * its thread and post-execution schedulers; swapping them would run the work on the main
     * thread.
     */
    @Provides
    AddPaymentMethodV2UseCase provideAddPaymentMethodV2UseCase(PaymentsRepository repository, Application application) {
        return new AddPaymentMethodV2UseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    @Provides
    LinkCardUseCase provideLinkCardUseCase(PaymentsRepository repository, BmErrorHandler bmErrorHandler) {
        return new LinkCardUseCase(repository, bmErrorHandler);
    }

    /**
     * Declared as ViewModel and keyed by class, so callers reach this binding only through the
     * map; a second entry with the same key fails Dagger's compile.
     */
    @Provides
    @IntoMap
    @ClassKey(AddPaymentCardViewModel.class)
    ViewModel provideAddPaymentCardViewModel(ConfHelper confHelper, AddPaymentMethodV2UseCase addPaymentMethodV2UseCase,
                                             BMNetwork bmNetwork, LinkCardUseCase linkCardUseCase) {
        return new AddPaymentCardViewModel(confHelper, addPaymentMethodV2UseCase, bmNetwork, linkCardUseCase);
    }
}
