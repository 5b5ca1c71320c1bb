/*
 * The out variance lets Failure, a Result<Nothing>, stand for any Result<T>; ResultDispatcher
 * builds both kinds.
 */
package com.galronor.sports.core

/**
 * The outcome of one call to the app server: Success with the envelope's data, or Failure with what
 * went wrong (the envelope's code and message, or the I/O error).
 */
sealed class Result<out T> {
    data class Success<out T>(val value: T) : Result<T>()

    data class Failure(val error: Any?) : Result<Nothing>()
}
