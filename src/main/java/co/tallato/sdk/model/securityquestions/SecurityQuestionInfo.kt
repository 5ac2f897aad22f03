package co.tallato.sdk.model.securityquestions

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One security question; answer is set when the user has answered it (it travels back to sign-up in
 * an Intent, hence Parcelable).
 */
@Parcelize
data class SecurityQuestionInfo(
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("question") val question: String? = null,
    @SerializedName("answer") var answer: String? = null
) : Parcelable
