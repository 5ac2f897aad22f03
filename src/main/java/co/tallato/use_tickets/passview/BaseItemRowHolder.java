package co.tallato.use_tickets.passview;

import android.view.View;

import javax.inject.Inject;

import butterknife.ButterKnife;

import co.tallato.CustomerMobileApp;
import co.tallato.helpers.ConfHelper;
import co.tallato.sdk.Pass;

/**
 * Base of the row holders that draw one part of a pass card: the views of {@code view} are bound
 * with ButterKnife and the theme comes from {@link #confHelper}.
 */
public abstract class BaseItemRowHolder {
    @Inject
    protected ConfHelper confHelper;

    protected final View view;

    protected BaseItemRowHolder(View view) {
        this.view = view;
        CustomerMobileApp.Companion.getComponent().inject(this);
        if (view != null) {
            ButterKnife.bind(this, view);
        }
    }

    public abstract void bindPass(Pass pass, boolean popupMode);
}
