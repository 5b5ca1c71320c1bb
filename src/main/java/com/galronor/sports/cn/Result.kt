package com.galronor.sports.cn

/** The outcome of one app-server request: its data, or the error (server code or exception). */
sealed class Result<out T> {
    data class Success<T>(val data: T) : Result<T>()

    data class Failure(val error: Any?) : Result<Nothing>()
}
