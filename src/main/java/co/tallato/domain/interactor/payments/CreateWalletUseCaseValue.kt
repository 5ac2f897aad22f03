package co.tallato.domain.interactor.payments

import co.tallato.domain.interactor.UseCase
import co.tallato.sdk.model.payment_methods.Wallet

/** The wallet to open (its nickname; the server gives the uuid and a zero balance). */
class CreateWalletUseCaseValue(val wallet: Wallet) : UseCase.RequestValues
