/*
 * Holds optional origin, destination and date values passed to a UseCase, each defaulting to null.
 */
package co.tallato.domain.interactor.schedules

import co.tallato.domain.interactor.UseCase

import java.util.Date

class GTFSRequestValues(
    val originId: String? = null, val destinationId: String? = null,
    val date: Date? = null
) : UseCase.RequestValues
