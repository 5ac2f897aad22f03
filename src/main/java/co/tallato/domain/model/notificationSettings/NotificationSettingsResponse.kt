package co.tallato.domain.model.notificationSettings

/**
 * Model Class to hold notification settings data
 */
data class NotificationSettingsResponse(
        val notificationSettings: List<NotificationSettings>? = ArrayList()
)
