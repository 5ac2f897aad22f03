package co.tallato.appnotification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.base.ToolbarActivity
import co.tallato.sdk.Notification
import co.tallato.sdk.NotificationsDatabaseManager
import co.tallato.sdk.TallatoSDK
import org.ridemetro.qticketing.R

/**
 * The notifications kept on the device for the signed-in (or signed-out) user, newest first.
 */
class NotificationsActivity : ToolbarActivity() {

    override fun getLayoutRes() = R.layout.activity_notifications

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.screen_title_notification))
        val notifications = NotificationsDatabaseManager.getInstance(this, TallatoSDK.isLoggedIn()).notifications
        findViewById<TextView>(R.id.tv_notifications_empty).visibility = if (notifications.isEmpty()) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rv_notifications).apply {
            layoutManager = LinearLayoutManager(this@NotificationsActivity)
            adapter = NotificationsAdapter(notifications)
        }
    }

    private class NotificationsAdapter(private val notifications: List<Notification>) :
        RecyclerView.Adapter<NotificationsAdapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.title.text = notifications[position].title
            holder.message.text = notifications[position].message
        }

        override fun getItemCount() = notifications.size

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.tv_notification_title)
            val message: TextView = view.findViewById(R.id.tv_notification_message)
        }
    }
}
