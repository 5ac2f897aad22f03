package co.tallato.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A custom Spinner
 *
 * Overrides the [View.sendAccessibilityEvent] method so that selection events are not sent.
 */
class BMSpinner @JvmOverloads constructor(context: Context,
                                          attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0) :
        AppCompatSpinner(context, attrs, defStyleAttr) {
  /**
   * Every event type except TYPE_VIEW_SELECTED still reaches the framework, so only selection
   * announcements are dropped; focus and click events are unchanged.
   */
  override fun sendAccessibilityEvent(eventType: Int) {
    // Ignore TYPE_VIEW_SELECTED
    if (eventType != AccessibilityEvent.TYPE_VIEW_SELECTED) {
      super.sendAccessibilityEvent(eventType)
    }
  }
}
