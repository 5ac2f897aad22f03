package co.tallato.domain.interactor.authentication

import co.tallato.domain.interactor.UseCase

/** The card the account's balance is refunded to; null when none was picked. */
class DeleteAccountUseCaseRequestValue(val creditCardUuid: String?) : UseCase.RequestValues
