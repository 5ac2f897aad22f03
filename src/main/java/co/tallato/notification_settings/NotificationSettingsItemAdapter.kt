/*
 * Renders one row per notification setting type with a switch, and reports each tap, with the
 * switch's new state, to onClick. init asks the app component to fill confHelper before any row is
 * bound, because setSwitchColor reads it for checked tracks.
 */
package co.tallato.notification_settings

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import co.tallato.CustomerMobileApp
import co.tallato.databinding.NotificationSettingsSubCategoryBinding
import co.tallato.domain.model.notificationSettings.NotificationSettingTypes
import co.tallato.helpers.ConfHelper

import javax.inject.Inject

import org.ridemetro.qticketing.R

class NotificationSettingsItemAdapter(private val onClick: (notificationSettingTypes: NotificationSettingTypes, status: Boolean) -> Unit, private val notificationSettings: List<NotificationSettingTypes>) : RecyclerView.Adapter<NotificationSettingsItemAdapter.ViewHolder>() {

    @Inject
    lateinit var confHelper: ConfHelper

    init {
        CustomerMobileApp.component.inject(this)
    }

    /**
     * The thumb is always light gray. The track uses the theme accent when checked and warm grey
     * when unchecked, so this must run after every change to isChecked.
     */
    private fun setSwitchColor(subscribe: SwitchCompat) {
        subscribe.thumbTintList = ColorStateList.valueOf(subscribe.context.resources.getColor(R.color.bt_very_light_gray))
        if (subscribe.isChecked) {
            subscribe.trackTintList = ColorStateList.valueOf(confHelper.accentThemeBacgroundColor)
        } else {
            subscribe.trackTintList = ColorStateList.valueOf(subscribe.context.resources.getColor(R.color.warm_grey))
        }
    }


    override fun getItemCount() = notificationSettings.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.apply {
            val notificationSetting = notificationSettings[position]
            settingName.text = notificationSetting.name
            // Only the first permission entry counts. A null or empty permission list makes
            // firstOrNull return null, so the switch starts unchecked.
            subscribe.isChecked = notificationSetting.notificationPermissions?.firstOrNull()?.allow == true
            // Tints are set on every bind because a recycled view keeps the colours from its
            // previous item.
            setSwitchColor(subscribe)
            // The switch has already toggled isChecked when this listener runs, so the recolour
            // and the callback both use the new state.
            subscribe.setOnClickListener {
                setSwitchColor(subscribe)
                // The name and "true" or "false" are joined with no separator.
                subCategoryLayout.announceForAccessibility("${notificationSetting.name}${subscribe.isChecked}")
                onClick.invoke(notificationSetting, subscribe.isChecked)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewBinding = NotificationSettingsSubCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(viewBinding)
    }

    class ViewHolder(val binding: NotificationSettingsSubCategoryBinding) : RecyclerView.ViewHolder(binding.root)

}
