/*
 * Rx use case that asks ProductRepository for the wallet load options. Its value holder is also
 * the parameter type of AutoLoadConfigurationUseCase in this package.
 */
package co.tallato.domain.interactor.autoload

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.common.Data
import co.tallato.domain.repository.ProductRepository
import rx.Observable
import rx.Scheduler

/**
 * Both fields may be null.
 */
class GetWalletLoadMoneyConfigUseCaseValues(val promoCode: String?, val organizationUuid: String?) : UseCase.RequestValues

/** The amounts a wallet can be loaded with (data.wallet_load_money_config). */
class GetWalletLoadMoneyConfigUseCase(
    repository: ProductRepository, threadScheduler: Scheduler?, postExecutionScheduler: Scheduler?, application: Application?
) : UseCase<GetWalletLoadMoneyConfigUseCaseValues, Data, ProductRepository>(repository, threadScheduler, postExecutionScheduler, application) {
    /**
     * Both values are passed to the repository unchanged, nulls included. This override does not
     * accept null request values.
     */
    override fun buildObservable(requestValues: GetWalletLoadMoneyConfigUseCaseValues): Observable<Data> =
        repository.getWalletLoadMoneyConfig(requestValues.promoCode, requestValues.organizationUuid)
}
