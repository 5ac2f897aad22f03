package co.tallato.use_tickets;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the use screen its presenter. The presenter's constructor is package-private, so the
 * provision lives in this package; a new presenter for each screen.
 */
@Module
public class UseTicketsPresenterModule {

    @Provides
    UseTickets.Presenter provideUseTicketsPresenter() {
        return new UseTickets.Presenter();
    }

    @Provides
    MultiSelect.Presenter provideMultiSelectPresenter() {
        return new MultiSelect.Presenter();
    }
}
