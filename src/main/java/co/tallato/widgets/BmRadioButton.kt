/*
 * Configures a radio button in code with font-scaled size and margins, centred text, no standard
 * indicator, and a drawable background and color state list for its text.
 */
package co.tallato.widgets

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import co.tallato.widgets.util.Util
import org.ridemetro.qticketing.R

class BmRadioButton(context: Context) : AppCompatRadioButton(context) {

  init {
    // Sizes scale with fontScale, so at 1.3 the 48 by 36 dp box becomes 62.4 by 46.8 dp before
    // conversion to pixels.
    layoutParams = BmRadioGroup.LayoutParams(
        Util.dpToPx(48.0 * resources.configuration.fontScale),
        Util.dpToPx(36.0 * resources.configuration.fontScale)).apply {
      val margin = Util.dpToPx(2.0 * resources.configuration.fontScale)
      setMargins(margin, margin, margin, margin)
    }
    gravity = Gravity.CENTER
    setButtonDrawable(StateListDrawable())
    background = ContextCompat.getDrawable(context, R.drawable.selector_background_radio_button_amount)
    setTextColor(ContextCompat.getColorStateList(context, R.color.selector_text_color_radio_button_amount))
  }
}
