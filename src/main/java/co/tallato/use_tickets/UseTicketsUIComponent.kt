package co.tallato.use_tickets

import android.app.Activity
import android.content.Intent
import co.tallato.activate_fare.ActivateFareActivity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.showMaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.ridemetro.qticketing.R

/**
 * Pieces the Use Tickets screens share: the notifications badge listener, the offline dialog and
 * the card actions sheet.
 */
class UseTicketsUIComponent {

    /** Told when the number of unread notifications changes (the toolbar badge). */
    interface NotificationsListener {
        fun onUnreadNotificationsCountChanged(count: Int)
    }

    fun showOfflineDialog(activity: Activity, confHelper: ConfHelper) {
        activity.showMaterialDialog(
            title = R.string.you_are_offline_title,
            body = R.string.you_are_offline_body,
            positiveButton = R.string.ok,
            positiveColor = confHelper.accentThemeBacgroundColor
        )
    }

    /** The sheet of a card: its nickname and number. */
    fun setupFareMediumBottomSheet(
        bottomSheetDialog: BottomSheetDialog,
        fragmentActivity: FragmentActivity,
        confHelper: ConfHelper,
        fareMedium: FareMedium
    ) {
        val view = LayoutInflater.from(fragmentActivity).inflate(R.layout.bottom_sheet_fare_medium_actions, null)
        view.findViewById<TextView>(R.id.tv_fare_medium_actions_title).apply {
            text = fareMedium.nickname ?: fareMedium.name
            setTextColor(confHelper.backgroundThemePrimaryTextColor)
        }
        view.findViewById<TextView>(R.id.tv_fare_medium_actions_number).text =
            fareMedium.printedCardNumber ?: fareMedium.fareMediumId
        // Activating a fare on the card (ActivateFareActivity, for this card's uuid).
        view.findViewById<TextView>(R.id.activate_fare).setOnClickListener {
            bottomSheetDialog.dismiss()
            fragmentActivity.startActivity(
                Intent(fragmentActivity, ActivateFareActivity::class.java).putExtra("fare_media_uuid", fareMedium.uuid)
            )
        }
        bottomSheetDialog.setContentView(view)
    }
}
