/*
 * Declares the root Dagger graph. Ten modules contribute its bindings, and @Singleton makes scoped
 * bindings shared for the life of one component instance. Code gets objects out in three ways:
 * inject methods fill the @Inject members of objects built elsewhere, provision methods return a
 * graph object directly, and appComponent opens the subcomponent that serves view models from the
 * same singletons. create builds the graph from the Application that AppModule wraps.
 */
package co.tallato.di;

import android.app.Application;

import javax.inject.Singleton;

import co.tallato.add_payment_card.AddPaymentCardFragment;
import co.tallato.authentication.delete_account.InitDeleteAccountFragment;
import co.tallato.authentication.sign_up.SignUpFragment;
import co.tallato.authentication.signin.SignInFragment;
import co.tallato.base.BaseViewModel;
import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore;
import co.tallato.data.cart.local.CartItemsLocalEntityStore;
import co.tallato.domain.repository.ActivateFareRepository;
import co.tallato.domain.repository.FareMediumRepository;
import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.base.BaseFeatureToggleFragment;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.EmailIntentBuilder;
import co.tallato.helpers.RatingAndFeedBackHelper;
import co.tallato.manage.createOrLinkVirtualCard.createVirtualCard.CreateVirtualCardFragment;
import co.tallato.manage.createOrLinkVirtualCard.CreateOrLinkCardActivity;
import co.tallato.manage.createOrLinkVirtualCard.linkExistingCard.LinkExistingCardFragment;
import co.tallato.manage.createOrLinkVirtualCard.linkExistingCard.OpenLoopLinkExistingCardFragment;
import co.tallato.use_tickets.FareMediumFragment;
import co.tallato.use_tickets.UseTickets;
import co.tallato.use_tickets.UseTicketsActivity;
import co.tallato.use_tickets.UseTicketsPresenterModule;
import co.tallato.use_tickets.viewholder.FareMediumViewHolder;
import co.tallato.voucher_redeem.VoucherRedeemFragment;
import co.tallato.webview.WebViewFragment;
import co.tallato.ticket_storage.TicketStorageHelper;
import co.tallato.static_resource.ImageRendererFragment;
import co.tallato.notification_settings.NotificationSettingsItemAdapter;
import co.tallato.securityquestion.base.SecurityQuestionBaseFragment;
import co.tallato.settings.SettingsFragment;
import co.tallato.transfer_virtual_card.TransferVirtualCardFragment;
import dagger.Component;

/**
 * The app's object graph (CustomerMobileApp.component). Kotlin and Java code reach the
 * generated DaggerApplicationComponent through create.
 */
@Singleton
@Component(modules = {AppModule.class, DataModule.class, ViewModelModule.class, UseTicketsModule.class, UseTicketsPresenterModule.class, CreateOrLinkCardModule.class, ManageCardsModule.class, PaymentMethodsModule.class, StoreModule.class, co.tallato.shopping_cart.AcceptPaymentPresenterModule.class})
public interface ApplicationComponent {

    static ApplicationComponent create(Application application) {
        // Each call builds a separate graph with its own singletons, so callers should keep one
        // returned component rather than calling create again. The builder creates the other
        // modules itself, which works only if they need no constructor arguments.
        return DaggerApplicationComponent.builder().appModule(new AppModule(application)).build();
    }

    /**
     * The view-model graph (CustomerMobileApp.appComponent), which shares this graph's
     * singletons.
     */
    AppComponent appComponent();

    void inject(RatingAndFeedBackHelper ratingAndFeedBackHelper);

    void inject(EmailIntentBuilder emailIntentBuilder);

    // Members injection uses the parameter's static type. Passing a subclass fills only the
    // @Inject members declared on BaseViewModel and its supertypes, not the ones the subclass
    // adds.
    void inject(BaseViewModel baseViewModel);

    void inject(VoucherRedeemFragment voucherRedeemFragment);

    void inject(co.tallato.incomm.SelectRetailerViewModel selectRetailerViewModel);

    void inject(co.tallato.incomm.SelectRetailerFragment selectRetailerFragment);

    void inject(co.tallato.autoload.AutoloadFragment autoloadFragment);

    void inject(co.tallato.addPaymentMethods.AddPaymentMethodsFragment addPaymentMethodsFragment);

    // Fills the presenter's @Inject members; until this call they stay unset.
    void inject(UseTickets.Presenter presenter);

    // Fills the holder's @Inject members. It must be called on each new holder for that holder to
    // receive its dependencies.
    void inject(FareMediumViewHolder fareMediumViewHolder);

    // Provision methods hand graph objects to code that has no inject method. A @Singleton-scoped
    // binding returns the same instance on every call.
    FareMediumRepository fareMediumRepository();

    ActivateFareRepository activateFareRepository();

    AuthenticationRemoteEntityStore authenticationRemoteEntityStore();

    TicketStorageHelper ticketStorageHelper();

    CartItemsLocalEntityStore cartItemsLocalEntityStore();

    // Like the BaseViewModel entry, this fills only members declared on BaseFeatureToggleFragment,
    // even when a subclass is passed.
    void inject(BaseFeatureToggleFragment baseFeatureToggleFragment);

    void inject(WebViewFragment webViewFragment);

    void inject(ImageRendererFragment imageRendererFragment);

    // An adapter can be injected here like a screen; the caller supplies the object already built.
    void inject(NotificationSettingsItemAdapter notificationSettingsItemAdapter);

    void inject(SettingsFragment settingsFragment);

    void inject(SecurityQuestionBaseFragment securityQuestionBaseFragment);

    void inject(TransferVirtualCardFragment transferVirtualCardFragment);

    void inject(co.tallato.buy_tickets.BuyTicketsActivity buyTicketsActivity);

    void inject(co.tallato.purchase_history.OrderHistoryActivity orderHistoryActivity);

    void inject(co.tallato.shopping_cart.AcceptPaymentActivity acceptPaymentActivity);

    void inject(CreateVirtualCardFragment createVirtualCardFragment);

    void inject(LinkExistingCardFragment linkExistingCardFragment);

    void inject(SignInFragment signInFragment);

    void inject(SignUpFragment signUpFragment);

    void inject(UseTicketsActivity useTicketsActivity);

    void inject(FareMediumFragment fareMediumFragment);

    void inject(CreateOrLinkCardActivity createOrLinkCardActivity);

    void inject(OpenLoopLinkExistingCardFragment openLoopLinkExistingCardFragment);

    void inject(AddPaymentCardFragment addPaymentCardFragment);

    void inject(InitDeleteAccountFragment initDeleteAccountFragment);

    void inject(co.tallato.use_tickets.MultiSelectFragment multiSelectFragment);

    void inject(co.tallato.use_tickets.MultiSelectPassAdapter multiSelectPassAdapter);

    void inject(co.tallato.use_tickets.MultiSelect.Presenter multiSelectPresenter);

    void inject(co.tallato.use_tickets.viewholder.SingleItemViewHolder singleItemViewHolder);

    void inject(co.tallato.use_tickets.passview.BaseItemRowHolder baseItemRowHolder);

    void inject(co.tallato.use_tickets.TicketDetailsFragment ticketDetailsFragment);

    void inject(co.tallato.activate_fare.ActivateFareFragment activateFareFragment);

    // AppModule also constructs SchedulesViewModel for the view-model map. This call fills @Inject
    // members on such an instance, which that constructor call does not do.
    void inject(co.tallato.schedules.SchedulesViewModel schedulesViewModel);

    void inject(co.tallato.schedules.SchedulesFragment schedulesFragment);

    // A view model injected directly into this graph, not reached through AppComponent's map.
    void inject(co.tallato.manage.block_unblock_card.BlockUnblockCardViewModel blockUnblockCardViewModel);

    void inject(co.tallato.manage.block_unblock_card.BlockUnblockCardFragment blockUnblockCardFragment);

    void inject(co.tallato.card_history.CardHistoryFragment cardHistoryFragment);

    // CardHistoryViewModel can also be obtained as AppComponent.getCardHistoryViewModel; this
    // method only fills the members of an instance made elsewhere.
    void inject(co.tallato.card_history.CardHistoryViewModel cardHistoryViewModel);

    void inject(co.tallato.init_fare_capping.InitFareCappingFragment initFareCappingFragment);

    void inject(co.tallato.manage.transfer_pass.TransferPassFragment transferPassFragment);

    void inject(co.tallato.subscriptions.ListSubscriptionsActivity listSubscriptionsActivity);

    void inject(co.tallato.manage.ManageCardsFragment manageCardsFragment);

    void inject(co.tallato.manage.available_passes.AvailablePassesActivity availablePassesActivity);

    /** For the base screens (ToolbarActivity, MasterActivity), whose subclasses inject themselves. */
    ConfHelper getConfHelper();

    // Returns the one AnalyticsPlatformAdapter this component holds, since AppModule scopes it
    // @Singleton.
    AnalyticsPlatformAdapter getAnalyticsPlatformAdapter();
}
