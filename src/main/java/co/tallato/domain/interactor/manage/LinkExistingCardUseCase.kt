package co.tallato.domain.interactor.manage

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.manage.AddSmartCard
import com.google.gson.annotations.SerializedName
import javax.inject.Inject

/** A physical (smart) card to link: the number printed on it, a nickname and its security code. */
data class LinkExistingCardUseCaseValue(
    @SerializedName("card_number") val cardNumber: String,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("security_code") val securityCode: String
)

/** Links a physical card to the signed-in user's account. */
class LinkExistingCardUseCase @Inject constructor(
    private val api: CoroutineOvertureApi,
    bmErrorHandler: BmErrorHandler
) : UseCaseV2<LinkExistingCardUseCaseValue, AddSmartCard>(bmErrorHandler) {

    override suspend fun execute(params: LinkExistingCardUseCaseValue): Response<AddSmartCard> = api.linkExistingCard(params)
}
