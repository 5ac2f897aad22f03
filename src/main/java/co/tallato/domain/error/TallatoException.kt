package co.tallato.domain.error

/**
 * A call that the server answered with an error: its code and the message to show the user.
 */
class TallatoException(
    val statusCode: Int,
    val userFacingMessage: String?
) : RuntimeException(userFacingMessage)
