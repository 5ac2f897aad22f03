package co.tallato.add_payment_card

import co.tallato.base.ViewModelFactory

/** The card form's view models come from the app's one factory. */
typealias AddPaymentCardViewModelFactory<V> = ViewModelFactory<V>
