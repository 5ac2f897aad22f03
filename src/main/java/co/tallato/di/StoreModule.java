/*
 * Dagger bindings for the store and order history. The product and order-history repositories are
 * singletons, while the use cases and filter view model built on them are unscoped, so each
 * injection gets new ones over the same repository. The filters view model is reached through the
 * class-keyed view-model map.
 */
package co.tallato.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import javax.inject.Singleton;

import co.tallato.buy_tickets.filters.StoreFiltersViewModel;
import co.tallato.data.net.CoroutineOvertureApi;
import co.tallato.data.net.OvertureRestApi;
import co.tallato.data.order_history.OrderHistoryRepositoryImpl;
import co.tallato.data.product.ProductRepositoryImpl;
import co.tallato.domain.interactor.newStoreFilters.DeeplinkFilterUseCase;
import co.tallato.domain.interactor.newStoreFilters.StoreFilterUseCase;
import co.tallato.domain.interactor.product.GetProductsUseCase;
import co.tallato.domain.interactor.purchase_history.OrderHistoryUseCase;
import co.tallato.domain.model.common.BmErrorHandler;
import co.tallato.domain.repository.OrderHistoryRepository;
import co.tallato.domain.repository.ProductRepository;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The store, its filters and the order history: the product and
 * order-history repositories and their use cases.
 */
@Module
public class StoreModule {
    /**
     * This single ProductRepository also serves the PayPal-token and accepted-payment-methods use
     * cases in PaymentMethodsModule.
     */
    @Provides
    @Singleton
    ProductRepository provideProductRepository(Application application, OvertureRestApi overtureRestApi,
                                               CoroutineOvertureApi coroutineOvertureApi) {
        return new ProductRepositoryImpl(application, overtureRestApi, coroutineOvertureApi);
    }

    /**
     * Needs only the coroutine Overture API, unlike the product repository, which also takes the
     * Application and OvertureRestApi.
     */
    @Provides
    @Singleton
    OrderHistoryRepository provideOrderHistoryRepository(CoroutineOvertureApi coroutineOvertureApi) {
        return new OrderHistoryRepositoryImpl(coroutineOvertureApi);
    }

    /**
     * Takes a BmErrorHandler instead of schedulers, unlike the order-history use case, which gets
     * the io and main-thread schedulers.
     */
    @Provides
    GetProductsUseCase provideGetProductsUseCase(ProductRepository repository, BmErrorHandler bmErrorHandler) {
        return new GetProductsUseCase(repository, bmErrorHandler);
    }

    @Provides
    OrderHistoryUseCase provideOrderHistoryUseCase(OrderHistoryRepository repository, Application application) {
        return new OrderHistoryUseCase(repository, Schedulers.io(), AndroidSchedulers.mainThread(), application);
    }

    @Provides
    @IntoMap
    @ClassKey(StoreFiltersViewModel.class)
    ViewModel provideStoreFiltersViewModel(ProductRepository repository, BmErrorHandler bmErrorHandler) {
        // Both filter use cases are built here over the one repository, so they exist only inside
        // this view model.
        return new StoreFiltersViewModel(new StoreFilterUseCase(repository, bmErrorHandler),
                new DeeplinkFilterUseCase(repository, bmErrorHandler));
    }
}
