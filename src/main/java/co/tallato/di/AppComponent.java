package co.tallato.di;

import dagger.Subcomponent;

/**
 * The view models the screens ask for, and the screens that are given them
 * (CustomerMobileApp.appComponent). Part of ApplicationComponent, so both share the singletons.
 * Its provisions are added as their screens come into the build.
 */
@Subcomponent
public interface AppComponent {
}
