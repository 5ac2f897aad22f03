package co.tallato.data.data_store.remote

/**
 * Marks the entity stores that answer from the server (the Retrofit APIs of data.net).
 */
interface RemoteEntityStore
