package co.tallato.data

import co.tallato.CustomerMobileApp
import co.tallato.backend.BackendServer

/**
 * One backend replacement per test class, on a free port of 127.0.0.1, named to the app through
 * the setting it reads at start (CustomerMobileApp.BACKEND_PROPERTY). Start it before the
 * Application is created (@BeforeClass).
 */
object TestBackend {
    fun start(): BackendServer {
        val backend = BackendServer().start(0)
        System.setProperty(CustomerMobileApp.BACKEND_PROPERTY, backend.baseUrl())
        return backend
    }

    fun stop(backend: BackendServer) {
        backend.stop()
        System.clearProperty(CustomerMobileApp.BACKEND_PROPERTY)
    }
}
