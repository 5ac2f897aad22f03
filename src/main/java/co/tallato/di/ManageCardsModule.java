package co.tallato.di;

import androidx.lifecycle.ViewModel;

import co.tallato.card_history.CardHistoryViewModel;
import co.tallato.domain.interactor.init_fare_capping.GetInitFareCappingUseCase;
import co.tallato.domain.interactor.manage.TransactionsUseCase;
import co.tallato.init_fare_capping.InitFareCappingViewModel;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The view models of a card's action screens (manage cards): a new one each time; the fragments
 * keep theirs in a ViewModelProvider.
 */
@Module
public class ManageCardsModule {
    @Provides
    CardHistoryViewModel provideCardHistoryViewModel(TransactionsUseCase transactionsUseCase) {
        return new CardHistoryViewModel(transactionsUseCase);
    }

    @Provides
    @IntoMap
    @ClassKey(InitFareCappingViewModel.class)
    ViewModel provideInitFareCappingViewModel(GetInitFareCappingUseCase getInitFareCappingUseCase) {
        return new InitFareCappingViewModel(getInitFareCappingUseCase);
    }
}
