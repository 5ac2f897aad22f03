/*
 * Declares the binding for the screen that removes a virtual fare medium, built on the
 * data-binding library rather than plain view binding. It holds typed references to six views and
 * two bindable variables: a view model and its UI configuration. Setting those variables is left
 * to a concrete subclass through abstract setters. inflate hands the layout id to the library,
 * which creates the concrete object.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.tallato.manage.remove_card.virtual.RemoveVirtualFareMediumViewModel;
import co.tallato.widgets.emptystateview.EmptyStateLayout;

import org.ridemetro.qticketing.R;

public abstract class FragmentRemoveVirtualFaremediumBinding extends ViewDataBinding {
  /**
   * Never assigned in this class; getUiConfig returns whatever the subclass stored through
   * setUiConfig.
   */
  protected RemoveVirtualFareMediumViewModel.RemoveCardStateUiConfiguration mUiConfig;

  /**
   * Never assigned in this class; getViewModel returns whatever the subclass stored through
   * setViewModel.
   */
  protected RemoveVirtualFareMediumViewModel mViewModel;

  public final EmptyStateLayout emptyStateLayout;

  public final Button firstButton;

  public final ImageView imageView;

  public final Button secondButton;

  public final TextView textView;

  public final Button thirdButton;

  /**
   * _bindingComponent, _root and _localFieldCount pass to ViewDataBinding unchanged. The views are
   * stored as given, in an order that differs from the field declarations.
   */
  protected FragmentRemoveVirtualFaremediumBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EmptyStateLayout emptyStateLayout, ImageView imageView,
      Button firstButton, Button secondButton, Button thirdButton, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyStateLayout = emptyStateLayout;
    this.imageView = imageView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.textView = textView;
  }

  public abstract void setUiConfig(
      RemoveVirtualFareMediumViewModel.RemoveCardStateUiConfiguration uiConfig);

  public abstract void setViewModel(RemoveVirtualFareMediumViewModel viewModel);

  public RemoveVirtualFareMediumViewModel.RemoveCardStateUiConfiguration getUiConfig() {
    return mUiConfig;
  }

  public RemoveVirtualFareMediumViewModel getViewModel() {
    return mViewModel;
  }

  public static FragmentRemoveVirtualFaremediumBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the library's default binding component, which is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRemoveVirtualFaremediumBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the layout under root, attaching it when attachToRoot is true, and
    // returns the binding object for it. The explicit type argument fixes the result type.
    return ViewDataBinding.<FragmentRemoveVirtualFaremediumBinding>inflateInternal(inflater, R.layout.fragment_remove_virtual_faremedium, root, attachToRoot, component);
  }
}
