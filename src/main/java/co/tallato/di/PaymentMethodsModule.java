/*
 * Dagger bindings for the payment-method screens: voucher redeem, adding cards or PayPal, autoload
 * setup and retailer lookup. The Rx use cases get the Payments or Product repository plus the io
 * and main-thread schedulers, while the retailer and autoload use cases take the coroutine
 * Overture API and BmErrorHandler directly. Three view models join the class-keyed view-model map.
 * No binding here is scoped.
 */
package co.tallato.di;

import android.app.Application;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import co.tallato.addPaymentMethods.AddPaymentMethodsViewModel;
import co.tallato.autoload.AutoloadViewModel;
import co.tallato.domain.interactor.autoload.AutoLoadConfigurationUseCase;
import co.tallato.domain.interactor.autoload.DeleteAutoLoadForWalletUseCase;
import co.tallato.domain.interactor.autoload.DeleteFareMediumAutoloadUseCase;
import co.tallato.domain.interactor.autoload.GetAutoLoadForWalletUseCase;
import co.tallato.domain.interactor.autoload.GetAutoloadForFareMediumUseCase;
import co.tallato.domain.interactor.autoload.SaveAutoLoadForWalletUseCase;
import co.tallato.domain.interactor.autoload.SaveFareMediumAutoloadUseCase;
import co.tallato.domain.interactor.autoload.UpdateAutoLoadForWalletUseCase;
import co.tallato.domain.interactor.autoload.UpdateFareMediumAutoloadUseCase;
import co.tallato.sdk.network_impl.BMNetwork;
import co.tallato.ticket_storage.TicketStorageHelper;
import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore;
import co.tallato.domain.interactor.payments.AddPayPalAccountUseCase;
import co.tallato.domain.interactor.payments.AddPaymentMethodV2UseCase;
import co.tallato.data.net.CoroutineOvertureApi;
import co.tallato.domain.interactor.payments.CreateWalletUseCase;
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCase;
import co.tallato.domain.interactor.payments.GetRetailersWithAddressUseCase;
import co.tallato.domain.interactor.payments.GetRetailersWithLocationUseCase;
import co.tallato.domain.model.common.BmErrorHandler;
import co.tallato.domain.interactor.product.GetAcceptedPaymentMethodsUseCase;
import co.tallato.domain.interactor.product.order.paypal.GetPayPalTokenUseCase;
import co.tallato.domain.repository.PaymentsRepository;
import co.tallato.domain.repository.ProductRepository;
import co.tallato.helpers.ConfHelper;
import co.tallato.voucher_redeem.VoucherRedeemViewModel;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The use cases of the payment-methods screens and of
 * checkout's stored methods.
 */
@Module
public class PaymentMethodsModule {
    /**
     * Reads from the authentication remote store directly, with no use case between; DataModule
     * binds that store as a singleton, so this view model shares it.
     */
    @Provides
    @IntoMap
    @ClassKey(VoucherRedeemViewModel.class)
    ViewModel provideVoucherRedeemViewModel(AuthenticationRemoteEntityStore authenticationRemoteEntityStore) {
        return new VoucherRedeemViewModel(authenticationRemoteEntityStore);
    }

    /**
     * The two PayPal use cases come from the providers below; they are unscoped, so each time
     * Dagger builds this view model it builds new ones.
     */
    @Provides
    @IntoMap
    @ClassKey(AddPaymentMethodsViewModel.class)
    ViewModel provideAddPaymentMethodsViewModel(ConfHelper confHelper, GetPayPalTokenUseCase payPalTokenUseCase,
                                                AddPayPalAccountUseCase addPayPalAccountUseCase,
                                                AddPaymentMethodV2UseCase addPaymentMethodV2UseCase) {
        return new AddPaymentMethodsViewModel(confHelper, payPalTokenUseCase, addPayPalAccountUseCase, addPaymentMethodV2UseCase);
    }

    /**
     * These two take ProductRepository, the singleton from StoreModule; the PayPal-account, wallet
     * and payment-method use cases take PaymentsRepository.
     */
    @Provides
    GetPayPalTokenUseCase provideGetPayPalTokenUseCase(ProductRepository repository, Application application) {
        // Schedulers.io() then mainThread(): the order in which UseCase's constructor takes its
        // thread and post-execution schedulers.
        return new GetPayPalTokenUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    @Provides
    GetAcceptedPaymentMethodsUseCase provideGetAcceptedPaymentMethodsUseCase(ProductRepository repository, Application application) {
        return new GetAcceptedPaymentMethodsUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    @Provides
    AddPayPalAccountUseCase provideAddPayPalAccountUseCase(PaymentsRepository repository, Application application) {
        return new AddPayPalAccountUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    /**
     * Retailer lookups skip any repository and take the coroutine Overture API and a
     * BmErrorHandler, the same pair GetAgenciesUseCase hands to UseCaseV2.
     */
    @Provides
    GetRetailersWithAddressUseCase provideGetRetailersWithAddressUseCase(CoroutineOvertureApi api, BmErrorHandler bmErrorHandler) {
        return new GetRetailersWithAddressUseCase(api, bmErrorHandler);
    }

    @Provides
    GetRetailersWithLocationUseCase provideGetRetailersWithLocationUseCase(CoroutineOvertureApi api, BmErrorHandler bmErrorHandler) {
        return new GetRetailersWithLocationUseCase(api, bmErrorHandler);
    }

    /**
     * Entered in the map under AutoloadViewModel.class; BMNetwork is bound unscoped in
     * UseTicketsModule, so this view model receives a new one each time.
     */
    @Provides
    @IntoMap
    @ClassKey(AutoloadViewModel.class)
    ViewModel provideAutoloadViewModel(GetPaymentMethodsUseCase getPaymentMethodsUseCase, CoroutineOvertureApi api,
                                       BmErrorHandler bmErrorHandler, BMNetwork bmNetwork, SharedPreferences sharedPreferences,
                                       ConfHelper confHelper, GetAcceptedPaymentMethodsUseCase getAcceptedPaymentMethodsUseCase,
                                       TicketStorageHelper ticketStorageHelper) {
        // Of the fifteen arguments, nine autoload use cases are created inline over the same api
        // and bmErrorHandler. They come in this order: fare medium get, save, update and delete,
        // then wallet get, save, update and delete, then configuration. They are not bindings, so
        // only this view model holds them.
        return new AutoloadViewModel(getPaymentMethodsUseCase,
                new GetAutoloadForFareMediumUseCase(api, bmErrorHandler),
                new SaveFareMediumAutoloadUseCase(api, bmErrorHandler),
                new UpdateFareMediumAutoloadUseCase(api, bmErrorHandler),
                new DeleteFareMediumAutoloadUseCase(api, bmErrorHandler),
                new GetAutoLoadForWalletUseCase(api, bmErrorHandler),
                new SaveAutoLoadForWalletUseCase(api, bmErrorHandler),
                new UpdateAutoLoadForWalletUseCase(api, bmErrorHandler),
                new DeleteAutoLoadForWalletUseCase(api, bmErrorHandler),
                new AutoLoadConfigurationUseCase(api, bmErrorHandler),
                bmNetwork, sharedPreferences, confHelper, getAcceptedPaymentMethodsUseCase, ticketStorageHelper);
    }

    /**
     * Wallet creation and the payment-method list both use the PaymentsRepository singleton from
     * DataModule; the list use case is also what AutoloadViewModel receives.
     */
    @Provides
    CreateWalletUseCase provideCreateWalletUseCase(PaymentsRepository repository, Application application) {
        return new CreateWalletUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    @Provides
    GetPaymentMethodsUseCase provideGetPaymentMethodsUseCase(PaymentsRepository repository, Application application) {
        return new GetPaymentMethodsUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }
}
