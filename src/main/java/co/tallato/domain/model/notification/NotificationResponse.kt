package co.tallato.domain.model.notification

import co.tallato.sdk.Notification

/**
 * Model class that is used to hold notification response data
 */
data class NotificationResponse(
        val notifications: List<Notification>? = ArrayList()
)
