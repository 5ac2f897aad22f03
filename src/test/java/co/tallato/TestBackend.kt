package co.tallato

import android.os.Looper
import co.tallato.backend.BackendServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Starts the backend replacement for a test class and points the app at it (before Robolectric
 * starts the Application for each test).
 */
object TestBackend {
    fun start(): BackendServer {
        val server = BackendServer().start(0)
        System.setProperty(CustomerMobileApp.BACKEND_PROPERTY, server.baseUrl())
        return server
    }

    fun stop(server: BackendServer) {
        server.stop()
        System.clearProperty(CustomerMobileApp.BACKEND_PROPERTY)
    }

    /**
     * Runs the main looper's queued work until the condition holds (the SDK hands results to the
     * main thread); fails after fifteen seconds (machines under load are slow).
     */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }
}
