package co.tallato.domain.model.notificationSettings

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Model class that is used to hold a notification setting type and its permissions
 */
@Parcelize
data class NotificationSettingTypes(@SerializedName("name") var name: String?,
                                    @SerializedName("uuid") var uuid: String?,
                                    @SerializedName("notification_permissions") var notificationPermissions: List<NotificationPermission>? = ArrayList()) : Parcelable
