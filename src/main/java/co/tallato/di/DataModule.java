/*
 * Wires the data layer as app-wide singletons. The four Retrofit interfaces come from
 * ApiServiceFactory, the entity stores take those interfaces and the Application, and the
 * repositories combine the NetworkManager with a remote store and, where there is one, a local
 * store. Remote stores are built inline inside their repository providers, so only that repository
 * holds them. The fare-medium cache and the authentication store are bindings that other classes
 * can inject.
 */
package co.tallato.di;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import javax.inject.Singleton;

import co.tallato.data.activate_fare.ActivateFareRepositoryImpl;
import co.tallato.data.activate_fare.local.ActivateFareLocalEntityStore;
import co.tallato.data.activate_fare.remote.ActivateFareRemoteEntityStoreImpl;
import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore;
import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStoreImpl;
import co.tallato.data.cart.local.CartItemsLocalEntityStore;
import co.tallato.data.cart.local.CartItemsLocalEntityStoreImpl;
import co.tallato.data.fare_medium.FareMediumRepositoryImpl;
import co.tallato.data.fare_medium.local.FareMediumLocalEntityStore;
import co.tallato.data.fare_medium.local.FareMediumLocalEntityStoreImpl;
import co.tallato.data.fare_medium.remote.FareMediumRemoteEntityStoreImpl;
import co.tallato.data.net.AccountRestApi;
import co.tallato.data.net.ApiServiceFactory;
import co.tallato.data.net.CoroutineAccountApi;
import co.tallato.data.net.CoroutineOvertureApi;
import co.tallato.data.net.OvertureRestApi;
import co.tallato.data.net.manager.NetworkManager;
import co.tallato.data.payments.PaymentsRepositoryImpl;
import co.tallato.domain.repository.ActivateFareRepository;
import co.tallato.domain.repository.FareMediumRepository;
import co.tallato.domain.repository.PaymentsRepository;
import dagger.Module;
import dagger.Provides;

/**
 * The data layer: the Retrofit APIs (built once, at the SDK's base URLs), the entity stores and
 * the repositories that the use cases are given.
 */
@Module
public class DataModule {

    /**
     * The one NetworkManager is shared by the fare-medium and activate-fare repositories.
     */
    @Provides
    @Singleton
    NetworkManager provideNetworkManager(Application application) {
        return new NetworkManager(application);
    }

    /**
     * The two Overture interfaces use createApi and the two account interfaces use
     * createAccountApi, so a new interface must go through the factory method of its own group.
     */
    @Provides
    @Singleton
    OvertureRestApi provideOvertureRestApi() {
        return ApiServiceFactory.createApi(OvertureRestApi.class);
    }

    @Provides
    @Singleton
    CoroutineOvertureApi provideCoroutineOvertureApi() {
        return ApiServiceFactory.createApi(CoroutineOvertureApi.class);
    }

    @Provides
    @Singleton
    AccountRestApi provideAccountRestApi() {
        return ApiServiceFactory.createAccountApi(AccountRestApi.class);
    }

    @Provides
    @Singleton
    CoroutineAccountApi provideCoroutineAccountApi() {
        return ApiServiceFactory.createAccountApi(CoroutineAccountApi.class);
    }

    @Provides
    @Singleton
    AuthenticationRemoteEntityStore provideAuthenticationRemoteEntityStore(
            Application application, AccountRestApi accountRestApi, OvertureRestApi overtureRestApi,
            CoroutineAccountApi coroutineAccountApi, CoroutineOvertureApi coroutineOvertureApi) {
        // The constructor's order differs from the provider's parameters: account API, Overture
        // API, Application, then the coroutine account and coroutine Overture APIs.
        return new AuthenticationRemoteEntityStoreImpl(accountRestApi, overtureRestApi, application,
                coroutineAccountApi, coroutineOvertureApi);
    }

    /** One cache for the whole app, so that sign-out (deleteAll) empties the one the screens read. */
    @Provides
    @Singleton
    FareMediumLocalEntityStore provideFareMediumLocalEntityStore(Application application) {
        return new FareMediumLocalEntityStoreImpl(application);
    }

    @Provides
    @Singleton
    FareMediumRepository provideFareMediumRepository(
            Application application, NetworkManager networkManager, OvertureRestApi overtureRestApi,
            CoroutineOvertureApi coroutineOvertureApi, FareMediumLocalEntityStore localStore) {
        // The remote store is created here rather than bound, so it is private to this repository,
        // while localStore is the singleton cache that other classes can also inject.
        return new FareMediumRepositoryImpl(networkManager,
                new FareMediumRemoteEntityStoreImpl(application, overtureRestApi, coroutineOvertureApi), localStore);
    }

    @Provides
    @Singleton
    ActivateFareRepository provideActivateFareRepository(
            Application application, NetworkManager networkManager, OvertureRestApi overtureRestApi,
            CoroutineOvertureApi coroutineOvertureApi) {
        // The local store is an empty anonymous class; it compiles only because
        // ActivateFareLocalEntityStore leaves no method abstract, so the repository gets only the
        // interface's default behaviour.
        return new ActivateFareRepositoryImpl(networkManager,
                new ActivateFareRemoteEntityStoreImpl(application, overtureRestApi, coroutineOvertureApi),
                new ActivateFareLocalEntityStore() {
                });
    }

    @Provides
    @Singleton
    PaymentsRepository providePaymentsRepository(
            Application application, OvertureRestApi overtureRestApi, CoroutineOvertureApi coroutineOvertureApi) {
        // Takes no NetworkManager, unlike the fare-medium and activate-fare repositories.
        return new PaymentsRepositoryImpl(application, overtureRestApi, coroutineOvertureApi);
    }

    /** The cart lives in the app's default preferences. */
    @Provides
    @Singleton
    CartItemsLocalEntityStore provideCartItemsLocalEntityStore(SharedPreferences sharedPreferences) {
        // A new Gson is made here, but the store is a singleton, so only one exists.
        return new CartItemsLocalEntityStoreImpl(sharedPreferences, new Gson());
    }
}
