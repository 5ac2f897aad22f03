package co.tallato.widgets.stackview;

import android.content.Context;
import android.database.Observable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that shows the items of an {@link ObservableBaseStackAdapter}; this holds the observer
 * types through which the adapter reports changes.
 */
public class StackViewLayout extends FrameLayout {

  public StackViewLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Told about selections in the stack.
   */
  public interface StackSelectionObserver {
  }

  /**
   * Told when the adapter's data changes, its first list is reset, or a selection is set.
   */
  public abstract static class AdapterDataObserver {
    public void onChanged() {
    }

    public void onTopListReset() {
    }

    public void onSelectionChanged(int section, int position) {
    }
  }

  static class AdapterDataObservable extends Observable<AdapterDataObserver> {
    private StackSelectionObserver selectionObserver;

    void setSelectionObserver(StackSelectionObserver selectionObserver) {
      this.selectionObserver = selectionObserver;
    }

    void notifyChanged() {
      for (int i = mObservers.size() - 1; i >= 0; i--) {
        mObservers.get(i).onChanged();
      }
    }

    void notifyTopListReset() {
      for (int i = mObservers.size() - 1; i >= 0; i--) {
        mObservers.get(i).onTopListReset();
      }
    }

    void setSelection(int section, int position) {
      for (int i = mObservers.size() - 1; i >= 0; i--) {
        mObservers.get(i).onSelectionChanged(section, position);
      }
    }
  }
}
