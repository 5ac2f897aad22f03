/*
 * Holds the autoload value classes and the UseCaseV2 classes that read, save, update and delete
 * autoloads. Each one forwards in a single step to CoroutineOvertureApi. The fare-medium calls are
 * keyed by the card's id. The wallet calls are keyed by a wallet uuid or carry a
 * CreateWalletAutoload. These classes have no @Inject constructor, so they are built by hand with
 * the api and the error handler, and the handler goes to the UseCaseV2 base.
 */
package co.tallato.domain.interactor.autoload

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.interactor.UseCaseV2
import co.tallato.domain.model.autoload.Autoload
import co.tallato.domain.model.autoload.DeleteAutoload
import co.tallato.domain.model.autoload.FareMediumAutoload
import co.tallato.domain.model.autoload.WalletCalendarAutoload
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.LoadConfig
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.payments.CreateWalletAutoload
import co.tallato.sdk.post_body.Payment
import com.google.gson.annotations.SerializedName

/**
 * Names the card whose autoload is read or deleted.
 */
class GetAutoLoadForFareMediumRequestValue(val fareMediumId: String)

/**
 * Names the wallet whose autoload is read.
 */
class GetAutoLoadForWalletRequestValue(val walletUuid: String)

/**
 * Names the wallet whose autoload is removed.
 */
class DeleteAutoLoadForWalletUseCaseValue(val walletUuid: String)

/**
 * Carries the new wallet autoload for the save call.
 */
class SetAutoLoadForWalletUseCaseValue(val createWalletAutoload: CreateWalletAutoload)

/**
 * Same payload type as the save holder; only the api call it feeds differs.
 */
class UpdateAutoLoadForWalletUseCaseValue(val createWalletAutoload: CreateWalletAutoload)

/** A card's autoload as sent: its payments, the values in cents and where new passes are kept. */
class FareMediaAutoloadRequestValues(
    @SerializedName("payments") val payments: List<Payment>,
    @Transient val fareMediaId: String,
    @SerializedName("request_id") val requestId: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("storage_location") val storageLocation: Int,
    @SerializedName("autoload_threshold_value") val thresholdValue: Int,
    @SerializedName("autoload_value") val autoloadValue: Int,
    @SerializedName("auto_load_value_id") val autoloadValueId: Int?
)

/** The organization's autoload limits (the fare-media autoload configuration). */
class AutoLoadConfigurationUseCase(private val api: CoroutineOvertureApi, bmErrorHandler: BmErrorHandler) :
    UseCaseV2<GetWalletLoadMoneyConfigUseCaseValues, LoadConfig>(bmErrorHandler) {
    /**
     * The request values are never read, because the api call takes no arguments. The result is
     * therefore the same whatever promo code or organization is passed.
     */
    override suspend fun execute(params: GetWalletLoadMoneyConfigUseCaseValues): Response<LoadConfig> = api.getAutoLoadConfig()
}

class GetAutoloadForFareMediumUseCase(private val api: CoroutineOvertureApi, bmErrorHandler: BmErrorHandler) :
    UseCaseV2<GetAutoLoadForFareMediumRequestValue, FareMediumAutoload>(bmErrorHandler) {
    override suspend fun execute(params: GetAutoLoadForFareMediumRequestValue) = api.getFareMediumAutoload(params.fareMediumId)
}

class SaveFareMediumAutoloadUseCase(private val api: CoroutineOvertureApi, bmErrorHandler: BmErrorHandler) :
    UseCaseV2<FareMediaAutoloadRequestValues, Autoload>(bmErrorHandler) {
    override suspend fun execute(params: FareMediaAutoloadRequestValues) = api.saveFareMediumAutoload(params.fareMediaId, params)
}

class UpdateFareMediumAutoloadUseCase(private val api: CoroutineOvertureApi, bmErrorHandler: BmErrorHandler) :
    UseCaseV2<FareMediaAutoloadRequestValues, Autoload>(bmErrorHandler) {
    /**
     * Same body and the same split of the id as the save call; only the api method differs.
     */
    override suspend fun execute(params: FareMediaAutoloadRequestValues) = api.updateFareMediumAutoload(params.fareMediaId, params)
}

class DeleteFareMediumAutoloadUseCase(private val api: CoroutineOvertureApi, bmErrorHandler: BmErrorHandler) :
    UseCaseV2<GetAutoLoadForFareMediumRequestValue, DeleteAutoload>(bmErrorHandler) {
    /**
     * Reuses the read holder, because deleting also needs only the card id.
     */
    override suspend fun execute(params: GetAutoLoadForFareMediumRequestValue) = api.deleteFareMediumAutoload(params.fareMediumId)
}

class GetAutoLoadForWalletUseCase(private val api: CoroutineOvertureApi, bmErrorHandler: BmErrorHandler) :
    UseCaseV2<GetAutoLoadForWalletRequestValue, WalletCalendarAutoload>(bmErrorHandler) {
    override suspend fun execute(params: GetAutoLoadForWalletRequestValue) = api.getWalletAutoload(params.walletUuid)
}

class SaveAutoLoadForWalletUseCase(private val api: CoroutineOvertureApi, bmErrorHandler: BmErrorHandler) :
    UseCaseV2<SetAutoLoadForWalletUseCaseValue, Autoload>(bmErrorHandler) {
    /**
     * Sends the CreateWalletAutoload as given. Unlike the delete call, there is no separate wallet
     * uuid argument.
     */
    override suspend fun execute(params: SetAutoLoadForWalletUseCaseValue) = api.saveWalletAutoload(params.createWalletAutoload)
}

class UpdateAutoLoadForWalletUseCase(private val api: CoroutineOvertureApi, bmErrorHandler: BmErrorHandler) :
    UseCaseV2<UpdateAutoLoadForWalletUseCaseValue, Autoload>(bmErrorHandler) {
    /**
     * Same payload type as the save call, sent through the update method.
     */
    override suspend fun execute(params: UpdateAutoLoadForWalletUseCaseValue) = api.updateWalletAutoload(params.createWalletAutoload)
}

class DeleteAutoLoadForWalletUseCase(private val api: CoroutineOvertureApi, bmErrorHandler: BmErrorHandler) :
    UseCaseV2<DeleteAutoLoadForWalletUseCaseValue, DeleteAutoload>(bmErrorHandler) {
    /**
     * Deletes by wallet uuid alone.
     */
    override suspend fun execute(params: DeleteAutoLoadForWalletUseCaseValue) = api.deleteWalletAutoload(params.walletUuid)
}
