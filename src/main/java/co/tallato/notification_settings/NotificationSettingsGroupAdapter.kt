/*
 * Shows notification settings as a two-level list: each group row shows the group's name and hosts
 * a nested list built from that group's setting types. Every toggle in any nested row is forwarded
 * unchanged to the one onClick given to this adapter. Rows come only from setNotificationSettings,
 * which replaces the whole list and redraws all rows.
 */
package co.tallato.notification_settings

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.tallato.databinding.SettingsMenuGroupItemTemplateBinding
import co.tallato.domain.model.notificationSettings.NotificationSettingTypes
import co.tallato.domain.model.notificationSettings.NotificationSettings

class NotificationSettingsGroupAdapter(val onClick: (notificationSettingTypes: NotificationSettingTypes, status: Boolean) -> Unit) : RecyclerView.Adapter<NotificationSettingsGroupAdapter.ViewHolder>() {

    private val notifications: MutableList<NotificationSettings> = ArrayList()

    override fun getItemCount() = notifications.size

    /**
     * A null argument is ignored and the current rows stay. An empty list clears all rows. Each
     * call redraws every row rather than reporting individual changes.
     */
    fun setNotificationSettings(notificationList: List<NotificationSettings>?) {
        notificationList?.let {
            this.notifications.clear()
            this.notifications.addAll(notificationList)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.apply {
            val notificationSettings = notifications[position]
            groupTitle.text = notificationSettings.name
            // A new nested adapter is built on every bind, so a recycled row always shows the
            // current group's types. A group whose types are null gets an empty inner list.
            recyclerView.adapter = NotificationSettingsItemAdapter({ item: NotificationSettingTypes, type: Boolean -> onClick.invoke(item, type) }, notificationSettings.notificationSettingTypes
                    ?: arrayListOf())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewBinding = SettingsMenuGroupItemTemplateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(viewBinding)
    }

    class ViewHolder(val binding: SettingsMenuGroupItemTemplateBinding) : RecyclerView.ViewHolder(binding.root)

}
