package co.tallato.base;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.fondesa.lyra.Lyra;
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.tallato.helpers.ConfHelper;
import co.tallato.sdk.DialogExtensionsKt;
import co.tallato.sdk.TallatoSDK;
import co.tallato.widgets.util.ExtensionsKtKt;

import kotlin.Unit;

import org.ridemetro.qticketing.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Base of the screens built as view + presenter: inflates {@link #getLayoutRes()}, binds its
 * views with ButterKnife, keeps the {@code @SaveState} fields across recreation (Lyra), attaches
 * the view to the presenter from {@link #createPresenter()} while the view exists, follows the
 * connection (onOnline / onOffline) while started and applies the theme colours on start.
 * Subclasses inject themselves in {@link #onInject()}, which runs first in onCreate.
 */
public abstract class BaseMvpFragment<V, P extends co.tallato.mvp.MvpBasePresenter<V>> extends Fragment {
    @Inject
    public ConfHelper confHelper;

    private P presenter;
    private Unbinder unbinder;
    private Subscription networkSubscription;
    private boolean online;

    @LayoutRes
    protected abstract int getLayoutRes();

    public abstract P createPresenter();

    protected abstract void onInject();

    protected abstract void setDataThemeColors();

    protected abstract void setAccentThemeColors();

    protected abstract void setBackgroundThemeColors();

    protected void onOnline() {
    }

    protected void onOffline() {
    }

    /** Called when the OK of the session-expired dialog is pressed. */
    public void onSessionExpiredButtonClick() {
    }

    public P getPresenter() {
        return presenter;
    }

    /**
     * The last connection state seen while started; false until the first CONNECTED one.
     */
    public boolean isOnline() {
        return online;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInject();
        presenter = createPresenter();
        Lyra.instance().restoreState(this, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this, view);
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        unSubscribe();
        networkSubscription = ReactiveNetwork.observeNetworkConnectivity(requireContext().getApplicationContext())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe(connectivity -> {
                    NetworkInfo.State state = connectivity.getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        online = true;
                        onOnline();
                    } else if (state != NetworkInfo.State.CONNECTING && state != NetworkInfo.State.DISCONNECTING) {
                        online = false;
                        onOffline();
                    }
                });
        setDataThemeColors();
        setAccentThemeColors();
        setBackgroundThemeColors();
    }

    @Override
    public void onStop() {
        unSubscribe();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Lyra.instance().saveState(this, outState);
    }

    @Override
    public void onDestroyView() {
        hideKeyboard();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }

    /** The views stay bound until the screen goes, as its onDestroy may still clear them. */
    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    private void unSubscribe() {
        if (networkSubscription != null && !networkSubscription.isUnsubscribed()) {
            networkSubscription.unsubscribe();
        }
        networkSubscription = null;
    }

    /** Closes the keyboard opened for this screen's views. */
    protected void hideKeyboard() {
        View view = getView();
        Context context = getContext();
        if (view != null && context != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void connectionErrorDialog() {
        if (getContext() != null) {
            ExtensionsKtKt.connectionErrorDialog(getContext());
        }
    }

    /** A dialog of string resources with one button that closes it. */
    public void showInfoDialog(int titleRes, int messageRes, int buttonRes) {
        DialogExtensionsKt.showMaterialDialog(getContext(), titleRes, messageRes, buttonRes);
    }

    public void showDefaultErrorDialog(String message) {
        DialogExtensionsKt.showMaterialDialog(getContext(), R.string.popup_error, message, R.string.ok, 0, true, null);
    }

    /**
     * Logs out and says so; OK calls {@link #onSessionExpiredButtonClick()}. An empty message
     * gives the default text.
     */
    public void showSessionExpiredError(String message) {
        TallatoSDK.logout(getContext());
        Object body = TextUtils.isEmpty(message) ? R.string.popup_session_expired_message : message;
        DialogExtensionsKt.showMaterialDialog(getContext(), R.string.popup_error, body, R.string.ok, 0, false,
                (dialog, which) -> {
                    onSessionExpiredButtonClick();
                    return Unit.INSTANCE;
                });
    }

    /**
     * Logs out and asks for the update; Update opens the app's store page, Exit closes the dialog.
     * An empty message gives the default text.
     */
    public void showAppUpdateDialog(String message) {
        TallatoSDK.logout(getContext());
        Object body = TextUtils.isEmpty(message) ? R.string.popup_update_required_message : message;
        DialogExtensionsKt.showMaterialDialog(getContext(), R.string.popup_update_required_title, body,
                R.string.update, R.string.exit, 0, 0, true,
                (dialog, which) -> {
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://details?id=" + requireActivity().getPackageName())));
                    return Unit.INSTANCE;
                },
                null);
    }

    public void showDeviceTimeErrorDialog() {
        DialogExtensionsKt.showMaterialDialog(getContext(), R.string.popup_error, R.string.device_clock_off_message,
                R.string.ok, 0, true, null);
    }
}
