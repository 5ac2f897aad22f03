/*
 * Each call opens its own GtfsDb on the IO dispatcher, reads the agencies, and closes the database
 * again through use. The list is wrapped in a Response with only data set.
 */
package co.tallato.domain.interactor.schedules

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.gtfs.Agency
import co.tallato.gtfs.GtfsDb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/** The agencies of the timetable database (GtfsDb). */
class GetAgenciesUseCase @Inject constructor(
    private val application: Application,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<UseCase.EmptyRequestValues, List<Agency>>(bmErrorHandler) {

    /**
     * use closes the database before returning, also when reading agencies throws. The exception
     * then propagates to the caller.
     */
    override suspend fun execute(params: UseCase.EmptyRequestValues): Response<List<Agency>> =
        withContext(Dispatchers.IO) { GtfsDb(application).use { Response(data = it.agencies) } }
}
