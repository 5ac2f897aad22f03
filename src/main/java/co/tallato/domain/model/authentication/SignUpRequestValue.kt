package co.tallato.domain.model.authentication

/**
 * The fields of a new account, sent as JSON; an empty text field is sent as null.
 */
data class SignUpRequestValue(val params: MutableMap<String, Any?>)
