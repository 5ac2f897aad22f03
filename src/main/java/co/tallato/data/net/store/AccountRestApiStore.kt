package co.tallato.data.net.store

import android.app.Application
import co.tallato.data.net.AccountRestApi
import co.tallato.data.net.CoroutineAccountApi
import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.data.net.OvertureRestApi

/**
 * Base of the remote stores that call the account host as well as the ticketing API.
 */
open class AccountRestApiStore(
    application: Application,
    protected val accountRestApi: AccountRestApi,
    overtureRestApi: OvertureRestApi,
    protected val coroutineAccountApi: CoroutineAccountApi,
    coroutineOvertureApi: CoroutineOvertureApi
) : OvertureRestApiStore(application, overtureRestApi, coroutineOvertureApi)
