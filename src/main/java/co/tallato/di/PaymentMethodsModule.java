package co.tallato.di;

import android.app.Application;

import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCase;
import co.tallato.domain.repository.PaymentsRepository;
import dagger.Module;
import dagger.Provides;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The use cases of the payment-methods screens (PAY-METHODS-1, PAY-12, PAY-13, PAY-15) and of
 * checkout's stored methods.
 */
@Module
public class PaymentMethodsModule {
    @Provides
    GetPaymentMethodsUseCase provideGetPaymentMethodsUseCase(PaymentsRepository repository, Application application) {
        return new GetPaymentMethodsUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }
}
