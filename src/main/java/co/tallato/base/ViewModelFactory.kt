package co.tallato.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp

/**
 * Makes the view model of one class: the one the Dagger graph provides
 * (AppComponent.viewModels) when it has it, else a new instance from the no-argument constructor
 * (such view models inject themselves, as BaseViewModel does).
 */
class ViewModelFactory<V : ViewModel>(private val viewModelClass: Class<V>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(viewModelClass)) { "$modelClass is not made by this factory" }
        val viewModel = CustomerMobileApp.appComponent.viewModels()[viewModelClass]?.get()
            ?: viewModelClass.getDeclaredConstructor().newInstance()
        return modelClass.cast(viewModel)!!
    }
}
