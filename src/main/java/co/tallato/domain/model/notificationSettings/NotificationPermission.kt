package co.tallato.domain.model.notificationSettings

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Model class that is used to hold a notification permission
 */
@Parcelize
data class NotificationPermission(	@SerializedName("method") var method: String?,
                                	@SerializedName("allow") var allow: Boolean? = false) : Parcelable
