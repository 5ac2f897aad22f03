package co.tallato.di;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import dagger.Module;
import dagger.multibindings.Multibinds;

/**
 * Declares the map of view models (AppComponent.viewModels), so that it exists, empty, before any
 * view model joins it.
 */
@Module
public interface ViewModelModule {
    @Multibinds
    Map<Class<?>, ViewModel> viewModels();
}
