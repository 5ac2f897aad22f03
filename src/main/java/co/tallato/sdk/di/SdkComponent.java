/*
 * Dagger component built from SDKModule that injects the SDK entry point and the remote config
 * updater; @Singleton scopes each provided store or service to one instance per component.
 */
package co.tallato.sdk.di;

import javax.inject.Singleton;

import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.di.modules.SDKModule;
import co.tallato.sdk.remote_config.RemoteConfigUpdater;
import dagger.Component;

/**
 * The SDK's object graph, built by TallatoSDK.initInBackground.
 */
@Singleton
@Component(modules = SDKModule.class)
public interface SdkComponent {
    void inject(TallatoSDK tallatoSDK);

    void inject(RemoteConfigUpdater remoteConfigUpdater);
}
