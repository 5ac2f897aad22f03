/*
 * Binds fragment_open_loop_link_existing_card, a LinearLayout root holding a TabLayout and a
 * ViewPager found by id. bind looks up the tabs first, then the pager, and throws
 * NullPointerException naming whichever is missing first. It does not connect the two views to
 * each other.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_open_loop_link_existing_card: the tabs and their pager.
 */
public final class FragmentOpenLoopLinkExistingCardBinding {
  private final LinearLayout rootView;

  public final TabLayout tabLayout;

  public final ViewPager viewPager;

  private FragmentOpenLoopLinkExistingCardBinding(LinearLayout rootView, TabLayout tabLayout, ViewPager viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentOpenLoopLinkExistingCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params; attachToParent adds the root
    // afterwards.
    View root = inflater.inflate(R.layout.fragment_open_loop_link_existing_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentOpenLoopLinkExistingCardBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root that is not a LinearLayout
      // fails here with ClassCastException, not with the missing-view error.
      return new FragmentOpenLoopLinkExistingCardBinding((LinearLayout) rootView, tabLayout, viewPager);
    }
    // For example, with the tabs present but no pager, id still holds R.id.viewPager here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
