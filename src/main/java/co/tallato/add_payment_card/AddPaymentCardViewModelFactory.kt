package co.tallato.add_payment_card

/** AddPaymentCardFragment's view-model factory: the one every screen uses (the Dagger graph's view model). */
typealias AddPaymentCardViewModelFactory<V> = co.tallato.base.ViewModelFactory<V>
