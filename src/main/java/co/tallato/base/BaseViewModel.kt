/*
 * Base for view models. On construction it has the component held by CustomerMobileApp's companion
 * fill in the application and the two named coroutine scopes. It also offers a lazily created
 * error LiveData, and it cancels both scopes when the view model is cleared.
 */
package co.tallato.base

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.tallato.CustomerMobileApp
import co.tallato.domain.model.common.BMError

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * <h1>Base class for the mvvm view models</h1>
 */

open class BaseViewModel : ViewModel() {
    @Inject
    lateinit var application: Application

    @Inject @field:Named("io")
    lateinit var ioScope: CoroutineScope

    @Inject @field:Named("main")
    lateinit var uiScope: CoroutineScope

    val errorLiveData: MutableLiveData<BMError> by lazy {
        MutableLiveData<BMError>()
    }

    /**
     * This runs in the base constructor, before any subclass initializer, so subclasses can use
     * the injected fields from their own init blocks.
     */
    init {
        with(CustomerMobileApp.Companion) {
            component.inject(this@BaseViewModel)
        }
    }

    /**
     * Resolves a string resource through the application's base context.
     */
    fun getString(stringRes: Int): String {
        return application.baseContext.getString(stringRes)
    }

    public override fun onCleared() {
        ioScope.cancel()
        uiScope.cancel()
    }
}
