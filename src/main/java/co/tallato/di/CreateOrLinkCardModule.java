package co.tallato.di;

import co.tallato.domain.interactor.manage.CreateVirtualCardUseCase;
import co.tallato.domain.interactor.manage.FareMediaCategoriesUseCase;
import co.tallato.domain.interactor.manage.LinkExistingCardUseCase;
import co.tallato.manage.createOrLinkVirtualCard.createVirtualCard.CreateVirtualCardViewModel;
import co.tallato.manage.createOrLinkVirtualCard.linkExistingCard.LinkExistingCardViewModel;
import dagger.Module;
import dagger.Provides;

/**
 * The view models of the create-or-link card screens (MANAGE-5..7): a new one each time; the
 * fragments keep theirs in a ViewModelProvider.
 */
@Module
public class CreateOrLinkCardModule {
    @Provides
    CreateVirtualCardViewModel provideCreateVirtualCardViewModel(
            FareMediaCategoriesUseCase fareMediaCategoriesUseCase, CreateVirtualCardUseCase createVirtualCardUseCase) {
        return new CreateVirtualCardViewModel(fareMediaCategoriesUseCase, createVirtualCardUseCase);
    }

    @Provides
    LinkExistingCardViewModel provideLinkExistingCardViewModel(LinkExistingCardUseCase useCase) {
        return new LinkExistingCardViewModel(useCase);
    }
}
