package co.tallato.domain.model.in_app_messaging

/**
 * The parts of an in-app campaign message that the app's own dialog shows.
 */
data class BMInAppMessage(
    var dialogTitle: String? = null,
    var dialogBody: String? = null,
    var imageUrl: String? = null,
    var primaryButtonText: String? = null
)
