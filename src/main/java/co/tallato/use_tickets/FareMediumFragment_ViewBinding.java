/*
 * Binds FareMediumFragment's views and three button clicks when built from the fragment's root
 * view, and undoes all of it in unbind. The constructor looks each view up by id, casts it and
 * stores it in the fragment's field. Each of the three buttons is also kept in a field here, so
 * unbind can remove its listener after the fragment's fields are cleared. unbind may run only once
 * per binding: a second call finds target null and throws.
 */
package co.tallato.use_tickets;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import co.tallato.widgets.swiperefreshlayout.BmSwipeRefreshLayout;
import org.ridemetro.qticketing.R;

/**
 * ButterKnife binding of FareMediumFragment (written by hand in the generated form): its views
 * and the create-or-link, sign-in and transfer-card clicks.
 */
public class FareMediumFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the binding as already cleared.
   */
  private FareMediumFragment target;
  private View viewButtonTransferCard;
  private View viewButtonSignIn;
  private View viewButtonNoFareMedium;

  /**
   * source must contain every id looked up below with the expected view type; otherwise the
   * ButterKnife Utils lookups throw, naming the field from the quoted description.
   */
  public FareMediumFragment_ViewBinding(final FareMediumFragment target, View source) {
    this.target = target;

    // Reused for the three clickable views. Each is stored in both the fragment field and the
    // matching field here before its listener is set.
    View view;
    target.buttonRetry = Utils.findRequiredViewAsType(source, R.id.btn_retry, "field 'buttonRetry'", Button.class);
    view = Utils.findRequiredView(source, R.id.transferVirtualCardButton, "field 'buttonTransferCard' and method 'onTransferVirtualCardClick'");
    target.buttonTransferCard = Utils.castView(view, R.id.transferVirtualCardButton, "field 'buttonTransferCard'", Button.class);
    viewButtonTransferCard = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has moved past the
    // current one, so a quick double tap yields a single onTransferVirtualCardClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTransferVirtualCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_use_tickets_sign_in, "field 'buttonSignIn' and method 'onSignInClick'");
    target.buttonSignIn = Utils.castView(view, R.id.btn_use_tickets_sign_in, "field 'buttonSignIn'", Button.class);
    viewButtonSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_use_tickets_no_fare_medium, "field 'buttonNoFareMedium' and method 'onNoFareMediumClick'");
    target.buttonNoFareMedium = Utils.castView(view, R.id.btn_use_tickets_no_fare_medium, "field 'buttonNoFareMedium'", Button.class);
    viewButtonNoFareMedium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoFareMediumClick();
      }
    });
    // The remaining views only get fields, with no listeners.
    target.fareMediumRecycler = Utils.findRequiredViewAsType(source, R.id.fare_medium_recycler_view, "field 'fareMediumRecycler'", RecyclerView.class);
    target.loginMessage = Utils.findRequiredViewAsType(source, R.id.loginMessage, "field 'loginMessage'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", BmSwipeRefreshLayout.class);
    target.linearLayoutNoLoggedInText = Utils.findRequiredViewAsType(source, R.id.loginLinearLayout, "field 'linearLayoutNoLoggedInText'", LinearLayout.class);
    target.linearLayoutNoVirtualFareMedium = Utils.findRequiredViewAsType(source, R.id.ll_no_virtual_fare_medium, "field 'linearLayoutNoVirtualFareMedium'", LinearLayout.class);
    target.linearLayoutNoNetworkText = Utils.findRequiredViewAsType(source, R.id.ll_no_network_texts, "field 'linearLayoutNoNetworkText'", LinearLayout.class);
    target.linearLayoutNotLoggedIn = Utils.findRequiredViewAsType(source, R.id.loginParentLinearLayout, "field 'linearLayoutNotLoggedIn'", LinearLayout.class);
    target.linearLayoutNetworkDown = Utils.findRequiredViewAsType(source, R.id.ll_network_connectivity_error_view, "field 'linearLayoutNetworkDown'", LinearLayout.class);
    target.imageViewNoFareMedium = Utils.findRequiredViewAsType(source, R.id.imageViewNoFareMedium, "field 'imageViewNoFareMedium'", ImageView.class);
  }

  @Override
  public void unbind() {
    FareMediumFragment target = this.target;
    // target is copied to a local first so this binding can be marked cleared before the
    // fragment's fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonRetry = null;
    target.buttonTransferCard = null;
    target.buttonSignIn = null;
    target.buttonNoFareMedium = null;
    target.fareMediumRecycler = null;
    target.loginMessage = null;
    target.swipeRefreshLayout = null;
    target.linearLayoutNoLoggedInText = null;
    target.linearLayoutNoVirtualFareMedium = null;
    target.linearLayoutNoNetworkText = null;
    target.linearLayoutNotLoggedIn = null;
    target.linearLayoutNetworkDown = null;
    target.imageViewNoFareMedium = null;

    // Listeners are removed through the references kept here, because the fragment's button fields
    // were already nulled above. Doing so also drops the listener objects, which hold target.
    viewButtonTransferCard.setOnClickListener(null);
    viewButtonTransferCard = null;
    viewButtonSignIn.setOnClickListener(null);
    viewButtonSignIn = null;
    viewButtonNoFareMedium.setOnClickListener(null);
    viewButtonNoFareMedium = null;
  }
}
