/*
 * Each call opens a GtfsDb on the IO dispatcher, reads all its stops, and closes it through use.
 * The list is wrapped in a Response.
 */
package co.tallato.domain.interactor.schedules

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.gtfs.Stop
import co.tallato.gtfs.GtfsDb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/** The stops a trip can start from: every stop of the timetable database (GtfsDb). */
class GetOriginStops @Inject constructor(
    private val application: Application,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<UseCase.EmptyRequestValues, List<Stop>>(bmErrorHandler) {

    /**
     * The request values are not read, so every call returns the full stop list of the database.
     */
    override suspend fun execute(params: UseCase.EmptyRequestValues): Response<List<Stop>> =
        withContext(Dispatchers.IO) { GtfsDb(application).use { Response(data = it.stops) } }
}
