// Stand-in for androidx.databinding.ViewDataBinding (data-binding runtime, not served by a registry):
// the members the app's hand-written binding classes and their callers use.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

public abstract class ViewDataBinding {
    private final View root;
    protected LifecycleOwner lifecycleOwner;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** Sets a layout variable by its BR id; true when this binding has that variable. */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    /** Writes the variables' values into the views now. */
    public void executePendingBindings() {
    }

    /** Inflates layoutId (attached to parent when asked) and binds it through DataBindingUtil. */
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return DataBindingUtil.bind(bindingComponent, root, layoutId);
    }
}
