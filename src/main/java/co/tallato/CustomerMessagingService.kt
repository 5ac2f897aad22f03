package co.tallato

import co.tallato.sdk.TallatoSDK
import com.google.firebase.messaging.FirebaseMessagingService

/**
 * Receives the push (FCM) token and registers this device with the backend.
 */
class CustomerMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        TallatoSDK.sendRegistrationToServer(token)
    }
}
