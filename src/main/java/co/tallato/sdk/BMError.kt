package co.tallato.sdk

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One error of an API reply, or one raised by the SDK itself (codes 100-131, see
 * TallatoSDK.ResponseCode).
 */
@Parcelize
data class BMError(
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String?
) : Parcelable
