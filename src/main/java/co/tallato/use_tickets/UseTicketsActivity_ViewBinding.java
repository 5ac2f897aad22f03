/*
 * Binds the activity's container, tab layout and alerts button by view id, requiring each to exist
 * with the expected type. unbind nulls them again, and the parent class binds and releases its own
 * views.
 */
package co.tallato.use_tickets;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.internal.Utils;

import co.tallato.base.MasterActivity_ViewBinding;

import com.google.android.material.tabs.TabLayout;

import org.ridemetro.qticketing.R;

public class UseTicketsActivity_ViewBinding extends MasterActivity_ViewBinding {
    private UseTicketsActivity activity;

    public UseTicketsActivity_ViewBinding(UseTicketsActivity target, View source) {
        super(target, source);

        activity = target;

        activity.fragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'fragment'", FrameLayout.class);
        activity.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
        activity.bottomSheetBtn = Utils.findRequiredViewAsType(source, R.id.elertsBottomSheet, "field 'bottomSheetBtn'", ImageButton.class);
    }

    @Override
    public void unbind() {
        UseTicketsActivity target = activity;
        // A second unbind finds the stored activity already cleared and throws instead of touching
        // the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        activity = null;
        target.fragment = null;
        target.tabLayout = null;
        target.bottomSheetBtn = null;

        super.unbind();
    }
}
