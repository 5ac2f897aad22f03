/*
 * Carries two sign-in settings: app icon visibility and an optional list of social sign-in names.
 */
package co.tallato.authentication.signin.binding

data class SignInBindingConfig(
    val isAppIconVisible: Boolean,
    val socialSignInList: List<String>?)
