/*
 * Supplies the SDK's repositories, remote config database and remote config service to Dagger, one
 * instance each per component. Every store name embeds the sub-app key, so two sub-app keys on one
 * device use separate preferences files and databases.
 */
package co.tallato.sdk.di.modules;

import android.content.Context;

import javax.inject.Singleton;

import co.tallato.sdk.RestClientImpl;
import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.data.identifiers.IdentifiersRepository;
import co.tallato.sdk.data.userAccount.UserAccountRepository;
import co.tallato.sdk.remote_config.RemoteConfigService;
import co.tallato.sdk.remote_config.db.RemoteConfigDatabase;
import dagger.Module;
import dagger.Provides;

/**
 * The SDK's stores and services. The sub-app key names the stores, so apps that share the SDK
 * keep their data apart.
 */
@Module
public class SDKModule {
    private final Context context;
    private final String subAppKey;

    public SDKModule(Context context, String subAppKey) {
        // The application context avoids retaining the Activity or Service that built the module.
        this.context = context.getApplicationContext();
        this.subAppKey = subAppKey;
    }

    @Provides
    @Singleton
    IdentifiersRepository provideIdentifiersRepository() {
        // For example, sub-app key "a" gives the preferences store "identifiers_a".
        return new IdentifiersRepository(context, "identifiers_" + subAppKey);
    }

    @Provides
    @Singleton
    UserAccountRepository provideUserAccountRepository() {
        return new UserAccountRepository(context, "user_account_" + subAppKey);
    }

    @Provides
    @Singleton
    RemoteConfigDatabase provideRemoteConfigDatabase() {
        // With sub-app key "a" this database is named "remote_config_a.db".
        return new RemoteConfigDatabase(context, "remote_config_" + subAppKey + ".db");
    }

    @Provides
    @Singleton
    RemoteConfigService provideRemoteConfigService() {
        // The base API URL is read when the service is first provided. Because it is a singleton,
        // later environment changes do not reach this service.
        return RestClientImpl.retrofit(TallatoSDK.SDKUtility.getBaseApiUrl()).create(RemoteConfigService.class);
    }
}
