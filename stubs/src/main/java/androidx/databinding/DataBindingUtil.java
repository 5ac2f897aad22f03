// Stand-in for androidx.databinding.DataBindingUtil (data-binding runtime, not served by a registry):
// the default component, and binding an inflated layout through the app's DataBinderMapperImpl.
package androidx.databinding;

import android.view.View;

public final class DataBindingUtil {
    private static Object defaultComponent;
    private static DataBinderMapper mapper;

    private DataBindingUtil() {
    }

    public static Object getDefaultComponent() {
        return defaultComponent;
    }

    public static void setDefaultComponent(Object bindingComponent) {
        defaultComponent = bindingComponent;
    }

    /** The binding of [root], an inflated layoutId, made by the app's mapper. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(Object bindingComponent, View root, int layoutId) {
        if (mapper == null) {
            try {
                mapper = (DataBinderMapper) Class.forName("androidx.databinding.DataBinderMapperImpl")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No DataBinderMapperImpl in the app", e);
            }
        }
        return (T) mapper.getDataBinder(bindingComponent, root, layoutId);
    }
}
