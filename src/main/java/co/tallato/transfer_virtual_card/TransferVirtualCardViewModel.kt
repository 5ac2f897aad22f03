package co.tallato.transfer_virtual_card

import androidx.lifecycle.LiveData

import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.fare_medium.GetVirtualCardsUseCase
import co.tallato.domain.interactor.fare_medium.TransferVirtualCardUseCase
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium

import javax.inject.Inject

/**
 * Moving a virtual card to this device: the user's cards held elsewhere, loaded once when first
 * read, and the move of one card by uuid.
 */
class TransferVirtualCardViewModel @Inject constructor(
    private val getVirtualCardsUseCase: GetVirtualCardsUseCase,
    private val transferVirtualCardUseCase: TransferVirtualCardUseCase
) : BaseViewModel() {

    val virtualCards: LiveData<Result<List<FareMedium>?>> by lazy {
        getVirtualCardsUseCase.getLiveData(UseCase.EmptyRequestValues())
    }

    fun transferVirtualCard(fareMediumUuid: String): LiveData<Result<Data>> =
        transferVirtualCardUseCase.getLiveData(TransferVirtualCardUseCase.Value(fareMediumUuid))
}
