/*
 * Runs UseCaseV2's invoke path through a fake subclass whose execute either returns a canned
 * Response or throws, and checks the Result the base class builds from each outcome. A response
 * with data becomes Success with that data. A server envelope with errors, a TallatoException, an
 * IOException and a Retrofit HttpException each become a Failure holding a single BMError. The
 * error keeps the code and message of the envelope, the exception or the HTTP error body.
 */
package co.tallato.domain.interactor

import co.tallato.domain.error.TallatoException
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.common.Result
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import java.io.IOException

class UseCaseV2Test {

    /** Answers each call with the given response, or throws the given exception. */
    private class FakeUseCase(private val answer: () -> Response<String?>) :
        UseCaseV2<Unit, String?>(BmErrorHandler()) {
        /**
         * Any throw in answer happens inside execute, so the base class meets it exactly as it
         * would meet a failing network call.
         */
        override suspend fun execute(params: Unit): Response<String?> = answer()
    }

    /**
     * Builds a fresh use case per call and blocks on its invocation, so each assertion compares a
     * finished Result.
     */
    private fun run(answer: () -> Response<String?>) = runBlocking { FakeUseCase(answer)(Unit) }

    @Test
    fun dataBecomesSuccess() {
        assertEquals(Result.Success<String?>("ok"), run { Response(data = "ok") })
    }

    @Test
    fun serverErrorEnvelopeBecomesFailureWithItsError() {
        val result = run { Response(errors = listOf(BMError(50020, "Session expired")), data = null) }
        // The envelope's errors list is passed through unchanged into the Failure, with data left
        // null.
        assertEquals(Result.Failure<String?>(listOf(BMError(50020, "Session expired"))), result)
    }

    @Test
    fun thrownExceptionsBecomeFailures() {
        assertEquals(Result.Failure<String?>(listOf(BMError(50011, "Device lost"))),
            run { throw TallatoException(50011, "Device lost") })
        assertEquals(Result.Failure<String?>(listOf(BMError(0, ""))), run { throw IOException("offline") })
        // The error body uses the same errors-array shape as the server envelope, and the expected
        // error takes its code and message from that body.
        val body = """{"errors":[{"code":401,"message":"Wrong password"}]}""".toResponseBody("application/json".toMediaType())
        assertEquals(Result.Failure<String?>(listOf(BMError(401, "Wrong password"))),
            run { throw HttpException(retrofit2.Response.error<Any>(401, body)) })
    }
}
