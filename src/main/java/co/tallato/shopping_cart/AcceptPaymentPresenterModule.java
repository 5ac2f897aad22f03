/*
 * Assembles the checkout presenter for Dagger. The provider takes the shared objects from the
 * graph and creates one IO scheduler and one main-thread scheduler. It then builds each store use
 * case in place, around the same repository, schedulers and application. The payment-methods use
 * case, event bus and ticket storage helper are injected rather than created here. The method
 * carries no scope annotation, so each injection of the presenter also yields its own set of use
 * cases.
 */
package co.tallato.shopping_cart;

import android.app.Application;
import android.content.SharedPreferences;

import co.tallato.domain.interactor.autoload.GetWalletLoadMoneyConfigUseCase;
import co.tallato.domain.interactor.discount.DiscountCalculationUseCase;
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCase;
import co.tallato.domain.interactor.product.GetAcceptedPaymentMethodsUseCase;
import co.tallato.domain.interactor.product.PurchaseOrderUseCase;
import co.tallato.domain.interactor.product.order.ApplyPromoCodeUseCase;
import co.tallato.domain.interactor.product.order.CreateOrderUseCase;
import co.tallato.domain.interactor.product.order.MakePaymentUseCase;
import co.tallato.domain.interactor.product.order.card.CardPurchaseUseCase;
import co.tallato.domain.interactor.product.order.ideal.GetPaymentUrlUseCase;
import co.tallato.domain.interactor.product.order.ideal.UpdateIdealResultUseCase;
import co.tallato.domain.interactor.product.order.paypal.GetPayPalTokenUseCase;
import co.tallato.domain.interactor.product.order.stripe.GetStripeSecretKeyUseCase;
import co.tallato.domain.repository.ProductRepository;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxEventBus;
import co.tallato.sdk.network_impl.BMNetwork;
import co.tallato.ticket_storage.TicketStorageHelper;
import dagger.Module;
import dagger.Provides;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Gives the checkout screen its presenter with the store's use cases. The presenter's constructor
 * is package-private, so the provision lives in this package; a new presenter for each screen.
 */
@Module
public class AcceptPaymentPresenterModule {

    /**
     * Dagger fills each argument from other bindings in the graph. Because the presenter is built
     * with new rather than injected, a new presenter dependency has to be added to this signature
     * and to the constructor call below.
     */
    @Provides
    AcceptPaymentPresenter provideAcceptPaymentPresenter(ConfHelper confHelper, BMNetwork network,
                                                         SharedPreferences preferences, ProductRepository repository,
                                                         GetPaymentMethodsUseCase getPaymentMethodsUseCase,
                                                         RxEventBus eventBus, TicketStorageHelper ticketStorageHelper,
                                                         Application application) {
        // The same two schedulers go to every use case created below, IO first and main thread
        // second, matching their constructor order.
        Scheduler io = Schedulers.io();
        Scheduler main = AndroidSchedulers.mainThread();
        // Created once, before the presenter, so that GetPaymentUrlUseCase and
        // GetStripeSecretKeyUseCase receive the same instance rather than each building its own.
        MakePaymentUseCase makePaymentUseCase = new MakePaymentUseCase(repository, io, main, application);
        // Arguments follow the presenter constructor's parameter order. That order mixes injected
        // objects (getPaymentMethodsUseCase, eventBus, ticketStorageHelper) with use cases and a
        // GooglePayUtil created in place.
        return new AcceptPaymentPresenter(confHelper, network, preferences, new GooglePayUtil(),
                new PurchaseOrderUseCase(repository, io, main, application),
                new GetPaymentUrlUseCase(repository, io, main, application, makePaymentUseCase),
                new CardPurchaseUseCase(repository, io, main, application),
                new CreateOrderUseCase(repository, io, main, application),
                new GetPayPalTokenUseCase(repository, io, main, application),
                new GetAcceptedPaymentMethodsUseCase(repository, io, main, application),
                new ApplyPromoCodeUseCase(repository, io, main, application),
                getPaymentMethodsUseCase,
                new GetStripeSecretKeyUseCase(repository, io, main, application, makePaymentUseCase),
                new GetWalletLoadMoneyConfigUseCase(repository, io, main, application),
                new UpdateIdealResultUseCase(repository, io, main, application),
                eventBus,
                new DiscountCalculationUseCase(repository, io, main, application),
                ticketStorageHelper);
    }
}
