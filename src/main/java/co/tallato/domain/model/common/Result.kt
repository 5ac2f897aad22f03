/*
 * Models an operation's state: loading with optional interim data, success with data, or failure
 * carrying its errors.
 */
package co.tallato.domain.model.common

sealed class Result<T> {
    data class Loading<T>(val data: T?) : Result<T>()
    data class Success<T>(val data: T) : Result<T>()
    data class Failure<T>(val bmError: List<BMError>) : Result<T>()
}
