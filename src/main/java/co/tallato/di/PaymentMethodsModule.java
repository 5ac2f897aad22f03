package co.tallato.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore;
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCase;
import co.tallato.domain.repository.PaymentsRepository;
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
    GetPaymentMethodsUseCase provideGetPaymentMethodsUseCase(PaymentsRepository repository, Application application) {
        return new GetPaymentMethodsUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }
}
