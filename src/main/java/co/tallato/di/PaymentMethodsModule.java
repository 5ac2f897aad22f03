package co.tallato.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import co.tallato.addPaymentMethods.AddPaymentMethodsViewModel;
import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore;
import co.tallato.domain.interactor.payments.AddPayPalAccountUseCase;
import co.tallato.domain.interactor.payments.AddPaymentMethodV2UseCase;
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCase;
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
 * The use cases of the payment-methods screens (PAY-METHODS-1, PAY-12, PAY-13, PAY-15) and of
 * checkout's stored methods.
 */
@Module
public class PaymentMethodsModule {
    @Provides
    @IntoMap
    @ClassKey(VoucherRedeemViewModel.class)
    ViewModel provideVoucherRedeemViewModel(AuthenticationRemoteEntityStore authenticationRemoteEntityStore) {
        return new VoucherRedeemViewModel(authenticationRemoteEntityStore);
    }

    @Provides
    @IntoMap
    @ClassKey(AddPaymentMethodsViewModel.class)
    ViewModel provideAddPaymentMethodsViewModel(ConfHelper confHelper, GetPayPalTokenUseCase payPalTokenUseCase,
                                                AddPayPalAccountUseCase addPayPalAccountUseCase,
                                                AddPaymentMethodV2UseCase addPaymentMethodV2UseCase) {
        return new AddPaymentMethodsViewModel(confHelper, payPalTokenUseCase, addPayPalAccountUseCase, addPaymentMethodV2UseCase);
    }

    @Provides
    GetPayPalTokenUseCase provideGetPayPalTokenUseCase(ProductRepository repository, Application application) {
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

    @Provides
    GetPaymentMethodsUseCase provideGetPaymentMethodsUseCase(PaymentsRepository repository, Application application) {
        return new GetPaymentMethodsUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }
}
