/*
 * Opens a GtfsDb per call on the IO dispatcher, asks it for destinations of one origin, and closes
 * it through use.
 */
package co.tallato.domain.interactor.schedules

import android.app.Application
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.gtfs.Stop
import co.tallato.gtfs.GtfsDb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/** The stops that some trip reaches after the origin (params.originId). */
class GetDestinationStops @Inject constructor(
    private val application: Application,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<GTFSRequestValues, List<Stop>>(bmErrorHandler) {

    /**
     * Only originId is read from GTFSRequestValues. destinationId and date, which the same type
     * carries for GetSchedules, are ignored here.
     */
    override suspend fun execute(params: GTFSRequestValues): Response<List<Stop>> =
        withContext(Dispatchers.IO) { GtfsDb(application).use { Response(data = it.getDestinations(params.originId)) } }
}
