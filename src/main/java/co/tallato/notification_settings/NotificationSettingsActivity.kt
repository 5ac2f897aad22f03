/*
 * Loads all notification settings once in onCreate and hands them to
 * NotificationSettingsGroupAdapter. Each switch change from the adapter saves that one type. On a
 * failed save the message is shown and the whole list is loaded again. Both calls run in a
 * MainScope that onDestroy cancels.
 */
package co.tallato.notification_settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.base.MasterActivity
import co.tallato.domain.interactor.notification_settings.GetNotificationSettingsUseCase
import co.tallato.domain.interactor.notification_settings.UpdateNotificationSettingUseCase
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.notificationSettings.NotificationSettingTypes
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R
import javax.inject.Inject

/**
 * The user's notification settings (menu "notification_settings"): one group per category, one
 * switch per notification type. A switch saves its type on the server at once; when that fails,
 * the settings are loaded again so the switches show what the server holds.
 */
class NotificationSettingsActivity : MasterActivity() {

    @Inject
    lateinit var getNotificationSettings: GetNotificationSettingsUseCase

    @Inject
    lateinit var updateNotificationSetting: UpdateNotificationSettingUseCase

    private val scope = MainScope()
    /**
     * Created with the activity. Each switch change calls save with its type and new value.
     */
    private val adapter = NotificationSettingsGroupAdapter { type, allow -> save(type, allow) }
    private lateinit var messageText: TextView

    override fun getLayoutRes() = R.layout.fragment_notification_settings

    override fun useHamburgerMenu() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the use cases are set before load uses them.
        CustomerMobileApp.appComponent.inject(this)
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.getStringExtra("title") ?: getString(R.string.notification_settings_title))
        messageText = findViewById(R.id.notificationSettingsMessageTextView)
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        load()
    }

    private fun load() {
        scope.launch {
            when (val result = getNotificationSettings(Unit)) {
                is Result.Success -> {
                    // Null data shows an empty list; a success hides any earlier message.
                    adapter.setNotificationSettings(result.data?.notificationSettings.orEmpty())
                    messageText.visibility = View.GONE
                }
                is Result.Failure -> showMessage(result.bmError.first().message)
                else -> Unit
            }
        }
    }

    private fun save(type: NotificationSettingTypes, allow: Boolean) {
        scope.launch {
            val result = updateNotificationSetting(type to allow)
            if (result is Result.Failure) {
                showMessage(result.bmError.first().message)
                // The reload resets the switches to the server's values, undoing the failed change
                // on screen.
                load()
            }
        }
    }

    private fun showMessage(message: String?) {
        messageText.text = message
        messageText.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Cancelling stops pending loads and saves from touching views after the activity is gone.
        scope.cancel()
        super.onDestroy()
    }
}
