/*
 * Robolectric tests of the notifications screen, run against a test backend shared by the class.
 * One test sends two notifications to a new account and signs it in. It then calls the activity's
 * use case directly to count the unread entries, lays out the list, and checks that the newest
 * entry comes first and is bold. The other test opens the screen signed out and expects the
 * sign-in message in place of the list.
 */
package co.tallato.appnotification

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.tallato.TestBackend
import co.tallato.backend.BackendServer
import co.tallato.domain.model.common.Result
import co.tallato.sdk.TallatoSDK
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The user's notifications, newest first with the unread ones marked, and the unread count
 * that the badge shows (notifications[].read, as SignInViewModel.loadNotification counts them).
 */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    @After
    fun signOut() {
        TestBackend.signOut()
    }

    @Test
    fun listsTheUsersNotificationsAndCountsTheUnreadOnes() {
        val account = backend.accounts.create("reader@example.com", "secret", "Re", "Ader")
        // Sent in this order, so "Pass expiring" is the newer notification, and it is the one
        // expected first and unread.
        backend.notifications.send(account, "Service change", "Route 2 is detoured", true)
        backend.notifications.send(account, "Pass expiring", "Your day pass ends at midnight", false)
        TallatoSDK.SDKUtility.setAuthToken(RuntimeEnvironment.getApplication(), backend.accounts.issueToken(account))

        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()

        // A second fetch through the activity's own use case, besides the one the screen makes;
        // runBlocking waits for it on the test thread.
        val notifications = (runBlocking { activity.getNotificationsUseCase(Unit) } as Result.Success).data.notifications!!
        assertEquals(1, notifications.count { !it.read })
        val list = activity.findViewById<RecyclerView>(R.id.notificationRecyclerView)
        // The list fills only after the server answers, so the test polls the item count.
        TestBackend.waitUntil("the list") { list.adapter!!.itemCount == 2 }
        // Measure and layout are needed before the first view holder exists to inspect.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.notification_title)
        assertEquals("Pass expiring", first.text)
        // The unread entry's title is shown in bold.
        assertEquals(Typeface.BOLD, first.typeface.style)
        // With entries present, the empty-state text is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.noNotificationsTextView).visibility)
    }

    @Test
    fun signedOutItAsksToSignIn() {
        // The previous test's signOut leaves no token, so this screen opens signed out.
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        val empty = activity.findViewById<TextView>(R.id.noNotificationsTextView)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(activity.getString(R.string.notifications_not_logged_in), empty.text)
    }

    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = TestBackend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = TestBackend.stop(backend)
    }
}
