package co.tallato.di;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import co.tallato.authentication.sign_up.SignUpViewModel;

import javax.inject.Provider;

import dagger.Subcomponent;

/**
 * The view models the screens ask for, and the screens that are given them
 * (CustomerMobileApp.appComponent). Part of ApplicationComponent, so both share the singletons.
 * Its provisions are added as their screens come into the build.
 */
@Subcomponent
public interface AppComponent {
    /**
     * The view models that the graph makes, by class (ViewModelFactory asks here first); a view
     * model joins with an @IntoMap @ClassKey provision in AppModule.
     */
    Map<Class<?>, Provider<ViewModel>> viewModels();

    SignUpViewModel getSignUpViewModel();
}
