// Stand-in for androidx.databinding.DataBinderMapper (data-binding runtime, not served by a registry):
// maps a layout to its binding class; the app's androidx.databinding.DataBinderMapperImpl extends it,
// in the place where the data-binding compiler would generate one.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(Object bindingComponent, View view, int layoutId);
}
