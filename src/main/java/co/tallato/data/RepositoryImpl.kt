package co.tallato.data

import co.tallato.data.data_store.remote.RemoteEntityStore
import co.tallato.data.net.manager.NetworkManager

/**
 * Base of the repositories: what a subclass needs to choose between the server and the local
 * cache.
 */
abstract class RepositoryImpl<Rm : RemoteEntityStore, Lc>(
    protected val networkManager: NetworkManager,
    protected val remoteStore: Rm,
    protected val localStore: Lc
)
