/*
 * Shows the signed-in user's notifications in a list and reloads them on each resume. When signed
 * out, the list is cleared and a message shown without any request. When signed in,
 * GetNotificationsUseCase runs in a main-thread coroutine scope tied to the activity, and show
 * replaces the adapter's list and sets the empty-state text. The adapter redraws everything when
 * its list is replaced.
 */
package co.tallato.appnotification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.base.MasterActivity
import co.tallato.domain.interactor.notification.GetNotificationsUseCase
import co.tallato.domain.model.common.Result
import co.tallato.sdk.Notification
import co.tallato.sdk.TallatoSDK
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R
import javax.inject.Inject

/**
 * The user's notifications, newest first (unread ones in bold). Signed out, or with none, it says
 * so instead. The extra INTENT_KEY_EXTRA_SHOW_HAMBURGER_MENU shows the navigation drawer.
 */
class NotificationsActivity : MasterActivity() {

    @Inject
    lateinit var getNotificationsUseCase: GetNotificationsUseCase

    private val scope = MainScope()
    private val adapter = NotificationsAdapter()
    private lateinit var emptyText: TextView

    override fun getLayoutRes() = R.layout.activity_notification

    override fun useHamburgerMenu() = intent.getBooleanExtra("INTENT_KEY_EXTRA_SHOW_HAMBURGER_MENU", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected before super.onCreate, so the use case field is set before anything later in
        // creation can reach it.
        CustomerMobileApp.appComponent.inject(this)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.screen_title_notification))
        emptyText = findViewById(R.id.noNotificationsTextView)
        findViewById<RecyclerView>(R.id.notificationRecyclerView).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
    }

    /**
     * Runs on every return to the screen, so a sign-out or a new notification made elsewhere shows
     * on coming back.
     */
    override fun onResume() {
        super.onResume()
        if (!TallatoSDK.isLoggedIn()) {
            show(emptyList(), getString(R.string.notifications_not_logged_in))
            return
        }
        // MainScope runs on the main thread, so show can touch the views directly after the
        // suspend call.
        scope.launch {
            // Other result kinds change nothing, so the previous list stays.
            when (val result = getNotificationsUseCase(Unit)) {
                is Result.Success -> show(result.data?.notifications.orEmpty(), getString(R.string.notifications_empty))
                is Result.Failure -> show(emptyList(), result.bmError.first().message)
                else -> Unit
            }
        }
    }

    override fun onDestroy() {
        // Cancelling stops a pending load from calling show after the activity is gone.
        scope.cancel()
        super.onDestroy()
    }

    private fun show(notifications: List<Notification>, emptyMessage: String) {
        adapter.notifications = notifications
        // The empty message is always set but shown only when the list is empty. For example, a
        // failure shows its first error's message over an empty list.
        emptyText.text = emptyMessage
        emptyText.visibility = if (notifications.isEmpty()) View.VISIBLE else View.GONE
    }

    class NotificationsAdapter : RecyclerView.Adapter<NotificationsAdapter.Holder>() {
        /**
         * Setting the list redraws every row; there is no per-item diffing.
         */
        var notifications: List<Notification> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.notification_title)
            val text: TextView = view.findViewById(R.id.notification_text)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.notification_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val notification = notifications[position]
            holder.title.text = notification.title
            // Unread titles are bold and read ones normal. Both cases are set because a recycled
            // row may still carry the other style.
            holder.title.setTypeface(null, if (notification.read) android.graphics.Typeface.NORMAL else android.graphics.Typeface.BOLD)
            holder.text.text = notification.message
        }

        override fun getItemCount() = notifications.size
    }
}
