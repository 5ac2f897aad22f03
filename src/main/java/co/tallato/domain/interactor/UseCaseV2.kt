package co.tallato.domain.interactor

import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.common.Result
import kotlin.coroutines.cancellation.CancellationException

/**
 * Base of the coroutine use cases: a subclass makes the call in [execute], and [invoke] turns its
 * response into a [Result].
 */
abstract class UseCaseV2<P, R>(private val bmErrorHandler: BmErrorHandler) {

    abstract suspend fun execute(params: P): Response<R>

    /**
     * Success with the response data, or Failure with the response's error (see
     * Response.getErrorIfAny) or with the error that [BmErrorHandler] makes of a thrown exception.
     */
    suspend operator fun invoke(params: P): Result<R> =
        try {
            val response = execute(params)
            val error = response.getErrorIfAny()
            if (error != null) Result.Failure(listOf(error)) else Result.Success(response.data)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.Failure(listOf(bmErrorHandler.getError(e)))
        }
}
