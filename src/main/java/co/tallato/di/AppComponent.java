package co.tallato.di;

import co.tallato.notification_settings.NotificationSettingsActivity;
import co.tallato.select_agency.SelectAgencyFragment;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import co.tallato.authentication.sign_up.SignUpViewModel;

import javax.inject.Provider;

import co.tallato.appnotification.NotificationsActivity;
import co.tallato.authentication.forgot_password.ForgotPasswordFragment;
import co.tallato.authentication.mfa.MFAEnrollmentFragment;
import co.tallato.authentication.mfa.MFAStatusFragment;
import co.tallato.authentication.mfa.MFATypeSelectionFragment;
import co.tallato.authentication.mfa.MFAVerificationFragment;
import co.tallato.authentication.mfa.MultiFactorAuthenticationActivity;
import co.tallato.authentication.signin.SignInViewModel;
import co.tallato.manage.createOrLinkVirtualCard.createVirtualCard.CreateVirtualCardViewModel;
import co.tallato.manage.createOrLinkVirtualCard.linkExistingCard.LinkExistingCardViewModel;
import co.tallato.payment_methods.PaymentMethodsActivity;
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

    void inject(MultiFactorAuthenticationActivity multiFactorAuthenticationActivity);

    void inject(MFAStatusFragment mfaStatusFragment);

    void inject(MFAEnrollmentFragment mfaEnrollmentFragment);

    void inject(MFATypeSelectionFragment mfaTypeSelectionFragment);

    void inject(MFAVerificationFragment mfaVerificationFragment);

    void inject(ForgotPasswordFragment forgotPasswordFragment);

    void inject(co.tallato.authentication.account_settings.ChangePasswordFragment changePasswordFragment);

    void inject(co.tallato.authentication.account_settings.ManagePinFragment managePinFragment);

    void inject(co.tallato.authentication.account_settings.AccountManagementFragment accountManagementFragment);

    void inject(NotificationsActivity notificationsActivity);

    void inject(NotificationSettingsActivity notificationSettingsActivity);

    void inject(SelectAgencyFragment selectAgencyFragment);

    void inject(PaymentMethodsActivity paymentMethodsActivity);

    /** SignInFragment's view model (CustomerMobileApp.appComponent.getSignInViewModel()). */
    SignInViewModel getSignInViewModel();

    SignUpViewModel getSignUpViewModel();

    /** CreateVirtualCardFragment's view model (CustomerMobileApp.appComponent.createVirtualCardViewModel). */
    CreateVirtualCardViewModel getCreateVirtualCardViewModel();

    /** LinkExistingCardFragment's view model (CustomerMobileApp.appComponent.linkExistingCardViewModel). */
    LinkExistingCardViewModel getLinkExistingCardViewModel();

    /** ActivateFareFragment's view model (CustomerMobileApp.appComponent.activateFareViewModel). */
    co.tallato.activate_fare.ActivateFareViewModel getActivateFareViewModel();

    /** CardHistoryFragment's view model (CustomerMobileApp.appComponent.cardHistoryViewModel). */
    co.tallato.card_history.CardHistoryViewModel getCardHistoryViewModel();

    co.tallato.manage.remove_card.physical.RemovePhysicalFareMediumViewModel getRemovePhysicalFareMediumViewModel();

    /** RemoveVirtualFareMediumFragment's view model (CustomerMobileApp.appComponent.removeVirtualFareMediumViewModel). */
    co.tallato.manage.remove_card.virtual.RemoveVirtualFareMediumViewModel getRemoveVirtualFareMediumViewModel();

    co.tallato.transfer_balance.TransferBalanceViewModel getTransferBalanceViewModel();

    co.tallato.manage.transfer_pass.TransferPassViewModel getTransferPassViewModel();

    void inject(co.tallato.manage.remove_card.virtual.RemoveVirtualFareMediumFragment removeVirtualFareMediumFragment);

    void inject(co.tallato.transfer_balance.TransferBalanceFragment transferBalanceFragment);

    /** FareMediumListToAttachPassFragment's view model (CustomerMobileApp.appComponent.fareMediumListToAttachPassViewModel). */
    co.tallato.manage.unattach_passes.FareMediumListToAttachPassViewModel getFareMediumListToAttachPassViewModel();

    void inject(co.tallato.manage.unattach_passes.FareMediumListToAttachPassFragment fareMediumListToAttachPassFragment);

    void inject(co.tallato.manage.ManageCardActionFragment manageCardActionFragment);
}
