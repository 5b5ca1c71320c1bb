package com.galronor.sports.core

/** The outcome of one app-server call (see RequestHelper). */
sealed class RequestResult {
    /** Envelope code 0: the envelope's data. */
    class Success<T>(val data: T) : RequestResult()

    /** The error envelope (HttpResponse, code ≠ 0) or what failed the call (a Throwable). */
    class Failure<T>(val error: Any?) : RequestResult() {
        /** The envelope's code, or -1 when no envelope came back. */
        val code: Int
            get() = (error as? HttpResponse<*>)?.code ?: -1
    }
}
