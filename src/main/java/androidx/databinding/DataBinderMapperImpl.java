package androidx.databinding;

import android.view.View;

import co.tallato.databinding.FragmentRemoveVirtualFaremediumBindingImpl;

import org.ridemetro.qticketing.R;

/**
 * The app's layouts with data binding and their binding implementations (what the data-binding
 * compiler would generate here); DataBindingUtil asks it by name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(Object bindingComponent, View view, int layoutId) {
    if (layoutId == R.layout.fragment_remove_virtual_faremedium) {
      return new FragmentRemoveVirtualFaremediumBindingImpl(bindingComponent, view);
    }
    return null;
  }
}
