package co.tallato.domain.model.common

import android.os.Parcelable
import co.tallato.domain.error.TallatoException
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One error as the server reports it in the errors list of a response, or as a failed call is
 * shown to the user. Parcelable, so it can travel in an Intent.
 */
@Parcelize
data class BMError(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("message") val message: String = ""
) : Parcelable {

    companion object {
        /**
         * A TallatoException keeps its status code and user-facing message; anything else becomes
         * code 0 with no message, as the use cases report a thrown failure.
         */
        @JvmStatic
        fun fromThrowable(throwable: Throwable?): BMError =
            if (throwable is TallatoException) {
                BMError(throwable.statusCode, throwable.userFacingMessage.orEmpty())
            } else {
                BMError(0, "")
            }
    }
}
