/*
 * Wraps the inflated fragment_activate_fare view as a ViewDataBinding but wires it directly. The
 * constructor finds the views, gives the list a vertical LinearLayoutManager and routes Activate
 * clicks to the current fragment. The setters apply their value to the views at once, and the
 * getters return the last value set. The views of the included success panel are gathered into a
 * SuccessLayout.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tallato.activate_fare.ActivateFareAdapter;
import co.tallato.activate_fare.ActivateFareFragment;
import co.tallato.widgets.emptystateview.EmptyStateLayout;

import org.ridemetro.qticketing.R;

/**
 * Data binding class for fragment_activate_fare: the adapter fills the list, the flag enables the
 * Activate button, whose click goes to the fragment's onActivateButtonClick. The included
 * success panel is {@link #successLayout}.
 */
public class FragmentActivateFareBinding extends ViewDataBinding {
  public final EmptyStateLayout emptyStateLayout;

  public final RecyclerView recyclerView;

  public final Button activateFareButton;

  public final SuccessLayout successLayout;

  protected ActivateFareFragment mFragment;

  protected ActivateFareAdapter mAdapter;

  protected Boolean mIsActivateButtonEnabled;

  private FragmentActivateFareBinding(View root) {
    // The binding component is null and there are zero observed fields, so the ViewDataBinding
    // base has nothing to track for this class.
    super(null, root, 0);
    emptyStateLayout = root.findViewById(R.id.emptyStateLayout);
    recyclerView = root.findViewById(R.id.recyclerView);
    activateFareButton = root.findViewById(R.id.activateFareButton);
    successLayout = new SuccessLayout(root.findViewById(R.id.successLayout));
    recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
    // The fragment is read at click time, so setFragment may come after construction; until it is
    // set, or after it is set to null, clicks do nothing.
    activateFareButton.setOnClickListener(view -> {
      if (mFragment != null) mFragment.onActivateButtonClick(view);
    });
  }

  public static FragmentActivateFareBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_activate_fare, parent, attachToParent);
    // When attached, inflate returns the parent rather than the new layout, so the layout is taken
    // as the parent's last child, which is the one just added.
    return new FragmentActivateFareBinding(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root);
  }

  public void setFragment(@Nullable ActivateFareFragment fragment) {
    mFragment = fragment;
  }

  @Nullable
  public ActivateFareFragment getFragment() {
    return mFragment;
  }

  public void setAdapter(@Nullable ActivateFareAdapter adapter) {
    mAdapter = adapter;
    recyclerView.setAdapter(adapter);
  }

  @Nullable
  public ActivateFareAdapter getAdapter() {
    return mAdapter;
  }

  public void setIsActivateButtonEnabled(@Nullable Boolean enabled) {
    mIsActivateButtonEnabled = enabled;
    // Only Boolean.TRUE enables the button; null and false both disable it.
    activateFareButton.setEnabled(Boolean.TRUE.equals(enabled));
  }

  @Nullable
  public Boolean getIsActivateButtonEnabled() {
    return mIsActivateButtonEnabled;
  }

  /** The views of the included layout_activate_fare_success. */
  public static final class SuccessLayout {
    public final View successContainer;

    public final LinearLayout successMessageLayout;

    public final TextView titleTv;

    public final TextView descriptionTv;

    public final Button closeBtn;

    /**
     * Lookups here are not checked: an id absent from the included layout leaves its field null
     * instead of throwing.
     */
    SuccessLayout(View root) {
      successContainer = root;
      successMessageLayout = root.findViewById(R.id.successMessageLayout);
      titleTv = root.findViewById(R.id.titleTv);
      descriptionTv = root.findViewById(R.id.descriptionTv);
      closeBtn = root.findViewById(R.id.closeBtn);
    }
  }
}
