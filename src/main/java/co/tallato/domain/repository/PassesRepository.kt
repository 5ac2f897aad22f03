package co.tallato.domain.repository

import co.tallato.domain.model.common.Data
import co.tallato.domain.model.credit_pass.CreditPassRequest
import rx.Observable

/**
 * Server-side operations on the user's passes.
 */
interface PassesRepository {
    /** Moves the pass to "device" or "cloud" storage. */
    fun transferPass(passUuid: String, storageLocation: String): Observable<Data>

    fun creditPass(creditPassRequest: CreditPassRequest, userId: String): Observable<Data>
}
