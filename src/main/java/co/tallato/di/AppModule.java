/*
 * Supplies app-wide objects that the graph builds from the Application given to the constructor:
 * preferences, config and helper objects, coroutine scopes and view models. Providers marked
 * @Singleton give one shared instance per component, while the rest run again on each injection
 * and return a new object. Seven view models enter the class-keyed map through @IntoMap with
 * @ClassKey, and that map is exposed by AppComponent.viewModels. SignInViewModel and
 * DeleteAccountViewModel are bound by type only, so they are absent from that map.
 */
package co.tallato.di;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;
import androidx.preference.PreferenceManager;

import javax.inject.Named;
import javax.inject.Singleton;

import androidx.lifecycle.ViewModel;

import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.authentication.delete_account.DeleteAccountViewModel;
import co.tallato.authentication.delete_account.OrgAdapter;
import co.tallato.authentication.mfa.MultiFactorAuthenticationViewModel;
import co.tallato.domain.interactor.authentication.InitDeleteAccountUseCase;
import co.tallato.domain.interactor.delete_account.DeleteAccountUseCase;
import co.tallato.domain.interactor.delete_account.OrganizationListUseCase;
import java.util.ArrayList;
import co.tallato.authentication.signin.SignInViewModel;
import co.tallato.domain.interactor.authentication.GetOAuthTokenUseCase;
import co.tallato.domain.interactor.authentication.ResendVerificationEmailUseCase;
import co.tallato.domain.interactor.authentication.UpdateElertsTokenUseCase;
import co.tallato.domain.interactor.authentication.mfa.MFAGetConfigUseCase;
import co.tallato.domain.interactor.authentication.mfa.MFAResendCodeUseCase;
import co.tallato.domain.interactor.authentication.mfa.MFASetupUseCase;
import co.tallato.domain.interactor.authentication.mfa.MFASignInUseCase;
import co.tallato.domain.interactor.authentication.mfa.MFAUpdateConfigUseCase;
import co.tallato.domain.interactor.authentication.mfa.MFAValidatePINUseCase;
import co.tallato.domain.interactor.notification.GetNotificationsUseCase;
import co.tallato.domain.interactor.securityquestions.GetAllSecurityQuestionUseCase;
import co.tallato.domain.interactor.securityquestions.UpdateSecurityQuestionsUseCase;
import co.tallato.securityquestion.setting.SecurityQuestionSettingViewModel;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxEventBus;
import co.tallato.helpers.RxUtils;
import co.tallato.helpers.SharedPrefHelper;
import com.google.gson.Gson;
import co.tallato.securityquestion.signup.SecurityQuestionSignUpViewModel;
import co.tallato.settings.SettingsViewModel;
import co.tallato.transfer_virtual_card.TransferVirtualCardViewModel;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;
import co.tallato.domain.interactor.userphoto.GetUserPhoto;
import co.tallato.domain.interactor.userphoto.SetUserPhoto;
import co.tallato.userphoto.AccountPhotoViewModel;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * What the app's screens, view models and helpers are given. (Java, so that Dagger generates its
 * factories in the same compilation.)
 */
@Module
public class AppModule {
    /** Qualifiers of BaseViewModel's two coroutine scopes. */
    public static final String IO = "io";
    public static final String MAIN = "main";

    /**
     * The module's only state, fixed at construction; every provider here that needs a Context
     * uses it.
     */
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    Application provideApplication() {
        return application;
    }

    @Provides
    SharedPreferences provideSharedPreferences() {
        // Not scoped, so this runs on each injection; it reads the app's default preferences file.
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Provides
    @Singleton
    ConfHelper provideConfHelper() {
        // Built once per component and shared by all consumers, so any state it holds is seen
        // app-wide.
        return new ConfHelper(application);
    }

    @Provides
    RxUtils provideRxUtils() {
        // Unscoped, so each injection point receives its own RxUtils.
        return new RxUtils();
    }

    /**
     * One bus for the whole app, so events posted by one screen reach the others.
     */
    @Provides
    @Singleton
    RxEventBus provideRxEventBus() {
        return new RxEventBus();
    }

    @Provides
    SharedPrefHelper provideSharedPrefHelper() {
        // Unscoped, unlike ConfHelper, so each consumer gets a separate SharedPrefHelper over the
        // same Application.
        return new SharedPrefHelper(application);
    }

    @Provides
    @Singleton
    AnalyticsPlatformAdapter provideAnalyticsPlatformAdapter() {
        // One adapter per component, shared by every screen that injects it.
        return new AnalyticsPlatformAdapter();
    }

    /**
     * A new scope for each view model, which cancels it when cleared.
     */
    @Provides
    @Named(IO)
    CoroutineScope provideIoScope() {
        // SupervisorJob with no parent makes a root job in which one failed child does not cancel
        // its siblings. Dispatchers.IO is reached from Java as getIO.
        return CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    }

    @Provides
    @Named(MAIN)
    CoroutineScope provideMainScope() {
        // Same construction on the main dispatcher, for work that touches views.
        return CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
    }

    @Provides
    @IntoMap
    @ClassKey(MultiFactorAuthenticationViewModel.class)
    ViewModel provideMultiFactorAuthenticationViewModel(
            MFAGetConfigUseCase getConfig, MFAUpdateConfigUseCase updateConfig, MFASetupUseCase setup,
            MFAValidatePINUseCase validatePIN, MFAResendCodeUseCase resendCode, MFASignInUseCase signIn) {
        // Six MFA use cases are passed straight through in the view model's constructor order. The
        // map holds this provider, so each lookup builds a new view model.
        return new MultiFactorAuthenticationViewModel(getConfig, updateConfig, setup, validatePIN, resendCode, signIn);
    }

    /** A new one each time; SignInFragment keeps it in its ViewModelProvider. */
    @Provides
    SignInViewModel provideSignInViewModel(
            GetNotificationsUseCase notifications, ResendVerificationEmailUseCase resendVerificationEmail,
            GetOAuthTokenUseCase oAuthToken, ConfHelper confHelper, UpdateElertsTokenUseCase updateElertsToken) {
        // A fresh Gson is made here instead of being injected, so each SignInViewModel has its
        // own.
        return new SignInViewModel(notifications, resendVerificationEmail, oAuthToken, confHelper, new Gson(), updateElertsToken);
    }

    @Provides
    @IntoMap
    @ClassKey(AccountPhotoViewModel.class)
    ViewModel provideAccountPhotoViewModel(GetUserPhoto getUserPhoto, SetUserPhoto setUserPhoto) {
        return new AccountPhotoViewModel(getUserPhoto, setUserPhoto);
    }

    @Provides
    @IntoMap
    @ClassKey(SettingsViewModel.class)
    ViewModel provideSettingsViewModel(SettingsViewModel viewModel) {
        // The graph builds SettingsViewModel from its own binding; this method only republishes it
        // under its class key, typed as ViewModel.
        return viewModel;
    }

    @Provides
    @IntoMap
    @ClassKey(SecurityQuestionSignUpViewModel.class)
    ViewModel provideSecurityQuestionSignUpViewModel(GetAllSecurityQuestionUseCase useCase, ConfHelper confHelper) {
        return new SecurityQuestionSignUpViewModel(useCase, confHelper);
    }

    @Provides
    @IntoMap
    @ClassKey(SecurityQuestionSettingViewModel.class)
    ViewModel provideSecurityQuestionSettingViewModel(GetAllSecurityQuestionUseCase useCase, ConfHelper confHelper,
            UpdateSecurityQuestionsUseCase update) {
        // Shares GetAllSecurityQuestionUseCase and ConfHelper with the sign-up variant above and
        // adds the update use case.
        return new SecurityQuestionSettingViewModel(useCase, confHelper, update);
    }

    @Provides
    DeleteAccountViewModel provideDeleteAccountViewModel(InitDeleteAccountUseCase initDeleteAccount,
            DeleteAccountUseCase deleteAccount, OrganizationListUseCase organizationList) {
        // Bound by its type and unscoped, so each injection point gets a new
        // DeleteAccountViewModel.
        return new DeleteAccountViewModel(initDeleteAccount, deleteAccount, organizationList);
    }

    /** The delete-account screen's organization list (TransferFundAdapter); nothing fills it yet. */
    @Provides
    OrgAdapter provideTransferFundAdapter() {
        // Starts with an empty list, so the adapter shows no rows until something gives it data.
        return new OrgAdapter(new ArrayList<>());
    }

    @Provides
    @IntoMap
    @ClassKey(TransferVirtualCardViewModel.class)
    ViewModel provideTransferVirtualCardViewModel(TransferVirtualCardViewModel viewModel) {
        // Like provideSettingsViewModel, a pass-through that puts the graph's
        // TransferVirtualCardViewModel into the map.
        return viewModel;
    }

    @Provides
    @IntoMap
    @ClassKey(co.tallato.schedules.SchedulesViewModel.class)
    ViewModel provideSchedulesViewModel(
            co.tallato.domain.interactor.schedules.GetOriginStops originStops,
            co.tallato.domain.interactor.schedules.GetDestinationStops destinationStops,
            co.tallato.domain.interactor.schedules.GetSchedules schedules,
            co.tallato.domain.interactor.schedules.GetAgenciesUseCase agencies) {
        // Its four schedule use cases are injected as parameters here, and the map key is the
        // fully qualified SchedulesViewModel class.
        return new co.tallato.schedules.SchedulesViewModel(originStops, destinationStops, schedules, agencies);
    }
}
