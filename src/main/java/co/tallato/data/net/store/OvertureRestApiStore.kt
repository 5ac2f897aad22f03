package co.tallato.data.net.store

import android.app.Application
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi
import co.tallato.domain.error.TallatoException
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Response
import rx.Observable

/**
 * Base of the remote stores that call the ticketing API. The Rx replies pass through
 * [responseTransformer] or [dataTransformer], which put a server error on the error path.
 */
open class OvertureRestApiStore(
    application: Application,
    protected val overtureRestApi: OvertureRestApi,
    protected val coroutineOvertureApi: CoroutineOvertureApi
) {

    /** A reply whose errors list is not empty fails with the first error as a TallatoException. */
    val responseTransformer: Observable.Transformer<BMResponse, BMResponse> =
        Observable.Transformer { replies ->
            replies.map { reply ->
                reply.errors.firstOrNull()?.let { throw TallatoException(it.code, it.message) }
                reply
            }
        }

    /** The data of each reply; a server error fails as in [responseTransformer]. */
    protected fun <T> dataTransformer(): Observable.Transformer<Response<T>, T> =
        Observable.Transformer { replies ->
            replies.map { reply ->
                reply.errors.firstOrNull()?.let { throw TallatoException(it.code, it.message) }
                reply.data
            }
        }
}
