/*
 * Mutable holder for the entered email and password, both null until set.
 */
package co.tallato.authentication.signin.binding

data class SignInFields(var email: String? = null, var password: String? = null)
