package co.tallato.domain.interactor.passes

import co.tallato.domain.interactor.UseCase

/**
 * The pass and where it goes: "device" or "cloud".
 */
data class TransferPassUseCaseValue(val passUuid: String, val storageLocation: String) : UseCase.RequestValues
