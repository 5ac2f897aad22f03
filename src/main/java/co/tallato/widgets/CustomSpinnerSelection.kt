package co.tallato.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A Spinner that reports position `0` as selected while a click is being handled.
 */
class CustomSpinnerSelection @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyle: Int = 0) :
    AppCompatSpinner(context, attrs, defStyle) {
  /** The selection (position) is enabled */
  private var selectionEnabled: Boolean = true

  /**
   * If [selectionEnabled] is `false`, the position returned by default is `0`
   */
  override fun getSelectedItemPosition() = if (selectionEnabled) super.getSelectedItemPosition() else 0

  override fun performClick(): Boolean {
    // Report position 0 while the click is handled
    selectionEnabled = false
    // `also` restores the flag only after super returns. Any getSelectedItemPosition call made
    // while the click is handled therefore returns 0.
    return super.performClick().also { selectionEnabled = true }
  }
}
