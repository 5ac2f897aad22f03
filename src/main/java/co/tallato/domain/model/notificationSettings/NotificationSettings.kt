package co.tallato.domain.model.notificationSettings

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Model class that is used to hold notification settings list
 */
@Parcelize
data class NotificationSettings(@SerializedName("name") var name: String?,
                                @SerializedName("children") var notificationSettingTypes: List<NotificationSettingTypes>? = ArrayList()) : Parcelable
