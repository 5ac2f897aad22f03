package co.tallato.domain.model.common

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import retrofit2.HttpException
import javax.inject.Inject

/**
 * Turns what a use case throws into the [BMError] that the screens show.
 */
class BmErrorHandler @Inject constructor() {

    /**
     * An HTTP error keeps the first error of the envelope in its body, or else its status code.
     * Other throwables go through [BMError.fromThrowable].
     */
    fun getError(throwable: Throwable): BMError =
        if (throwable is HttpException) {
            errorFromBody(throwable) ?: BMError(throwable.code(), "")
        } else {
            BMError.fromThrowable(throwable)
        }

    private fun errorFromBody(exception: HttpException): BMError? =
        try {
            val body = exception.response()?.errorBody()?.string()
            Gson().fromJson(body, ErrorEnvelope::class.java)?.errors?.firstOrNull()
        } catch (e: JsonSyntaxException) {
            null
        }

    private class ErrorEnvelope(@Suppress("unused") val errors: List<BMError>?)
}
