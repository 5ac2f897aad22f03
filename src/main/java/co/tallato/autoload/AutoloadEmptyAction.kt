/*
 * A no-op action for callers that require a () -> Unit.
 */
package co.tallato.autoload

internal object AutoloadEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
