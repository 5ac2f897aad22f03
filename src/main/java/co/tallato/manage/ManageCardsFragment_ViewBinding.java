/*
 * Binds the views of the card-carousel fragment to its fields, wires four of them to its click
 * handlers, and undoes both in unbind. The constructor fills each field from the inflated layout.
 * The add-products card, the load-money card and the two arrows are also kept in private fields
 * here, because unbind needs them to remove their listeners after the fragment's own fields are
 * cleared.
 */
package co.tallato.manage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import co.tallato.widgets.IndefinitePagerIndicator;
import co.tallato.widgets.emptystateview.EmptyStateLayout;

import org.ridemetro.qticketing.R;

/**
 * ButterKnife binding of ManageCardsFragment (written by hand in the generated form): the card
 * carousel, its arrows and indicator, the load-money and add-passes entries and the action tabs.
 */
public class ManageCardsFragment_ViewBinding implements Unbinder {
  private ManageCardsFragment target;

  /**
   * Each of these four holds a clickable view only between construction and unbind.
   */
  private View viewLeftArrow;

  private View viewRightArrow;

  private View viewLoadMoney;

  private View viewAddProducts;

  /**
   * The target is final so that the anonymous listeners below can call its handler methods.
   */
  public ManageCardsFragment_ViewBinding(final ManageCardsFragment target, View source) {
    this.target = target;

    target.textAddPasses = Utils.findRequiredViewAsType(source, R.id.textViewAddPasses, "field 'textAddPasses'", TextView.class);
    target.textViewCardDetails = Utils.findRequiredViewAsType(source, R.id.textViewCardDetails, "field 'textViewCardDetails'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.indefinitePagerIndicator = Utils.findRequiredViewAsType(source, R.id.indefinitePagerIndicator, "field 'indefinitePagerIndicator'", IndefinitePagerIndicator.class);
    target.emptyStateLayout = Utils.findRequiredViewAsType(source, R.id.emptyStateLayout, "field 'emptyStateLayout'", EmptyStateLayout.class);
    // The view is found first and cast separately, so the same untyped reference can receive the
    // listener and be kept for unbind. The cast throws if the layout's view is not a CardView.
    View view = Utils.findRequiredView(source, R.id.cardViewAddProducts, "field 'cardViewAddProducts' and method 'onCardViewAddProductsClick'");
    target.cardViewAddProducts = Utils.castView(view, R.id.cardViewAddProducts, "field 'cardViewAddProducts'", CardView.class);
    viewAddProducts = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until the main thread
    // runs its queued reset, so a quick double tap calls onCardViewAddProductsClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardViewAddProductsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardViewLoadMoney, "field 'cardViewLoadMoney' and method 'onCardViewLoadMoneyClick'");
    target.cardViewLoadMoney = Utils.castView(view, R.id.cardViewLoadMoney, "field 'cardViewLoadMoney'", CardView.class);
    viewLoadMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardViewLoadMoneyClick();
      }
    });
    target.imageViewAddPasses = Utils.findRequiredViewAsType(source, R.id.imageViewAddPasses, "field 'imageViewAddPasses'", ImageView.class);
    target.imageViewLoadMoney = Utils.findRequiredViewAsType(source, R.id.imageViewLoadMoney, "field 'imageViewLoadMoney'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.manageCardBottomViewPager, "field 'viewPager'", ViewPager.class);
    // This view is bound without a type check, so any view class may carry this id.
    target.borderLine = Utils.findRequiredView(source, R.id.borderLine, "field 'borderLine'");
    view = Utils.findRequiredView(source, R.id.leftArrow, "field 'leftArrow' and method 'leftArrowClicked'");
    target.leftArrow = Utils.castView(view, R.id.leftArrow, "field 'leftArrow'", AppCompatImageView.class);
    viewLeftArrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftArrowClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rightArrow, "field 'rightArrow' and method 'rightArrowClicked'");
    target.rightArrow = Utils.castView(view, R.id.rightArrow, "field 'rightArrow'", AppCompatImageView.class);
    viewRightArrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightArrowClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ManageCardsFragment target = this.target;
    // A second unbind throws, since target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textAddPasses = null;
    target.textViewCardDetails = null;
    target.recyclerView = null;
    target.indefinitePagerIndicator = null;
    target.emptyStateLayout = null;
    target.cardViewAddProducts = null;
    target.cardViewLoadMoney = null;
    target.imageViewAddPasses = null;
    target.imageViewLoadMoney = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.borderLine = null;
    target.leftArrow = null;
    target.rightArrow = null;

    // Listeners are removed through the views kept here, so those views no longer call back into
    // the unbound fragment.
    viewAddProducts.setOnClickListener(null);
    viewAddProducts = null;
    viewLoadMoney.setOnClickListener(null);
    viewLoadMoney = null;
    viewLeftArrow.setOnClickListener(null);
    viewLeftArrow = null;
    viewRightArrow.setOnClickListener(null);
    viewRightArrow = null;
  }
}
