/*
 * Looks up trips between two stops in a GtfsDb opened per call on the IO dispatcher, and closes it
 * through use.
 */
package co.tallato.domain.interactor.schedules

import android.app.Application
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.gtfs.DataObjects.Schedule
import co.tallato.gtfs.GtfsDb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date
import javax.inject.Inject

/** The trips from params.originId to params.destinationId on params.date (today when not given). */
class GetSchedules @Inject constructor(
    private val application: Application,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<GTFSRequestValues, List<Schedule>>(bmErrorHandler) {

    /**
     * Runs on Dispatchers.IO because the database is opened and queried here.
     */
    override suspend fun execute(params: GTFSRequestValues): Response<List<Schedule>> =
        withContext(Dispatchers.IO) {
            // use closes the database even if the query throws.
            GtfsDb(application).use {
                // The default Date() is taken when execute runs. A null date therefore means the
                // moment of the call, not when the request value was built.
                Response(data = it.getStopTimesWithDuration(params.originId, params.destinationId, params.date ?: Date()))
            }
        }
}
