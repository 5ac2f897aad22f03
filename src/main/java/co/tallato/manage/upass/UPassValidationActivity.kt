package co.tallato.manage.upass

import android.os.Bundle
import android.widget.TextView
import co.tallato.base.ToolbarActivity
import co.tallato.domain.model.fare_medium.FareMedium
import org.ridemetro.qticketing.R

/**
 * U-Pass validation of the card of the "fare_media" extra (a card's actions, request 121): the card
 * and whether an institution account holds it yet; the institution validates it.
 */
class UPassValidationActivity : ToolbarActivity() {

    override fun getLayoutRes() = R.layout.activity_upass_validation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.extras?.getString("title"))
        val fareMedium = intent.extras?.getParcelable<FareMedium>("fare_media")
        findViewById<TextView>(R.id.upassValidationText).text = getString(
            if (fareMedium?.institutionAccountId == null) R.string.upass_validation_pending else R.string.upass_validation_done,
            fareMedium?.nickname ?: fareMedium?.printedCardNumber.orEmpty()
        )
    }
}
